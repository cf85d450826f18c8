package app.editor.myinput;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.menu.MenuCallback;
import app.storage.QualityLevel;

import com.example.textart.activities.EnterTextScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import notify.toast.ToastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Page of texts the user has added, newest first, with an empty-state view shown until the first
 * one is added.
 */
public class MyInputTextFragment extends Fragment implements View.OnClickListener, EnterTextScreenActivity.TextPageListener {
    public String title;
    public LinearLayout emptyLayout;
    public String currentText;
    public MenuCallback host;
    public TextView addButton;
    public InputTextEntry inputItem;
    public List<String> savedTexts = new ArrayList<>();
    public RecyclerView itemList;

    @Override
    public void O(@Nullable Bundle savedInstanceState) {
        D = true;
        // A host is kept only when the activity implements MenuCallback. Without one, clicks skip
        // the onDismiss2 callback.
        if (r() instanceof MenuCallback) {
            host = (MenuCallback) r();
            host.onResult(this);
            if (host != null) {
                savedTexts.clear();
                inputItem = host.getStyle();
                throw null;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_my_input_text_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        itemList = view.findViewById(R.id.item_my_input_text_rv);
        emptyLayout = view.findViewById(R.id.item_my_input_text_empty_layout);
        addButton = view.findViewById(R.id.enter_text_btn_add);
        addButton.setOnClickListener(this);
        // The title is optional and stays null when no arguments are set.
        Bundle args = this.g_4;
        if (args != null) {
            title = args.getString("MY_INPUT_TEXT_ITEM_FRAGMENT_TITLE");
        }
    }

    @Override
    public void onClick(View v) {
        // Duplicates are found with TextUtils.equals, so two null texts also count as equal. A
        // repeat only shows a toast.
        if (v == addButton) {
            for(String savedText : savedTexts){
                if(TextUtils.equals(savedText, currentText)){
                    ToastHelper.showToast(QualityLevel.NORMAL, I(R.string.toast_quote_has_been_added));
                    return;
                }
            }
            if (host != null) {
                host.onDismiss2();

            }
            // Inserted at index 0 so the newest text comes first.
            savedTexts.add(0,currentText);
            // INVISIBLE hides the empty view but keeps its layout space.
            if(emptyLayout.getVisibility() == View.VISIBLE){
                emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
