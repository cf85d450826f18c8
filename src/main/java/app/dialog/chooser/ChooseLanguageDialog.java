/*
 * Shows a list of languages for the user to pick from. onCreate loads the names from a
 * string-array resource. onViewCreated runs after it and feeds them to a LanguageAdapter in a
 * vertical RecyclerView, together with the language saved in shared preferences, so the adapter
 * can mark the current choice.
 */
package app.dialog.chooser;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.picstextphotoeditor.addtextonphoto.R;

import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.ui.dialog.BaseDialog;
import app.ui.dialog.DeferredShowTask;
import app.ui.picker.LanguageAdapter;

public class ChooseLanguageDialog extends BaseDialog implements LanguageAdapter.LanguageListener {

    public String [] languages;
    public RecyclerView languageList;
    public LanguageListener listener;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogGray);
        // Loaded here so the array is already filled when onViewCreated builds the adapter from
        // it.
        languages = getResources().getStringArray(R.array.list_language);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Queued on the view's message queue, so DeferredShowTask runs only after onViewCreated
        // has returned.
        view.post(new DeferredShowTask(this));
        languageList = view.findViewById(R.id.rv_language);
        Context context = getContext();
        languageList.setLayoutManager(new LinearLayoutManager(context));
        String [] datas = languages;
        // Falls back to ScreenUtils.getDefaultLanguage() while no language has been saved. The
        // adapter receives this value as the current selection.
        String current = PrefsStore.instance.prefs.getString("pref_setting_app_language", ScreenUtils.getDefaultLanguage());
        LanguageAdapter adapter = new LanguageAdapter(datas, current, this);
        languageList.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_choose_language_layout;
    }

    public interface LanguageListener {
    }
}
