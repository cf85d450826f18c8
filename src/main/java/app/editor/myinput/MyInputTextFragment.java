/*
 * Lists one tab's texts and, on the "mine" tab, lets the user add the current text and delete
 * saved ones. onViewCreated binds the views and reads the tab title from the arguments.
 * onActivityCreated, which the fragment lifecycle calls afterwards, fetches the shared
 * InputTextEntry from the MenuCallback host, copies this tab's texts into savedTexts and attaches
 * the adapter. Every add or delete is applied both to savedTexts and to the host's category list,
 * and the host is told through saveToMyQuotes or deleteFromMyQuotes.
 */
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.camera.menu.MenuCallback;
import app.storage.QualityLevel;
import app.ui.dialog.ConfirmDialog;
import app.util.compat.AndroidUtils;

import com.example.textart.activities.EnterTextScreenActivity;
import com.picstextphotoeditor.addtextonphoto.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of texts: the "mine" tab holds the texts the user has added, newest first, with an
 * empty-state view shown until the first one is added; the other tabs hold one quote category.
 */
public class MyInputTextFragment extends Fragment implements View.OnClickListener, EnterTextScreenActivity.TextPageListener {
    public String title;
    public LinearLayout emptyLayout;
    /**
     * The text the add button stores; nothing in this class assigns it.
     */
    public String currentText;
    public MenuCallback host;
    public TextView addButton;
    public InputTextEntry inputItem;
    /**
     * The list passed to the adapter, so each change to it is followed by a notify call.
     */
    public List<String> savedTexts = new ArrayList<>();
    public RecyclerView itemList;
    public MyInputTextAdapter adapter;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A host is kept only when the activity implements MenuCallback. Without one, clicks skip
        // the saveToMyQuotes callback.
        if (getActivity() instanceof MenuCallback) {
            host = (MenuCallback) getActivity();
            // Only the "mine" tab follows the typed text, since only it can add it.
            if (isMinePage()) {
                host.setTextPageListener(this);
            }
            if (host != null) {
                savedTexts.clear();
                inputItem = host.getQuoteLists();
                // This copies the texts instead of sharing the host's list, which is why the add
                // and delete paths update both lists. An unknown title yields a fresh empty list,
                // and the empty view is shown.
                savedTexts.addAll(inputItem.getTexts(title));
                adapter = new MyInputTextAdapter(this, savedTexts);
                itemList.setLayoutManager(new LinearLayoutManager(getContext()));
                itemList.setAdapter(adapter);
                // INVISIBLE rather than GONE, so the empty view keeps its layout space.
                emptyLayout.setVisibility(savedTexts.isEmpty() ? View.VISIBLE : View.INVISIBLE);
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
        Bundle args = getArguments();
        if (args != null) {
            title = args.getString("MY_INPUT_TEXT_ITEM_FRAGMENT_TITLE");
        }
        addButton.setVisibility(isMinePage() ? View.VISIBLE : View.GONE);
    }

    public boolean isMinePage() {
        // A null title gives false here, so a tab without arguments counts as a quote tab.
        return TextUtils.equals(title, getString(R.string.mine));
    }

    // A tapped text replaces the input, with the cursor at its end
    public void onTextPicked(String text) {
        if (getActivity() instanceof EnterTextScreenActivity) {
            EnterTextScreenActivity activity = (EnterTextScreenActivity) getActivity();
            activity.inputField.setText(text);
            activity.inputField.setSelection(activity.inputField.getText().length());
        }
    }

    // Only the user's own texts can be deleted, after a confirmation
    public void onTextLongPressed(final String text) {
        if (!isMinePage() || host == null) {
            return;
        }
        final ConfirmDialog dialog = ConfirmDialog.newInstance("", getString(R.string.enter_text_txt_confirm_delete_quote));
        dialog.callback = new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                // The position is looked up when the user confirms, not when they press. If the
                // text is gone by then, nothing changes; if it appears twice, only the first copy
                // is removed.
                int position = savedTexts.indexOf(text);
                if (position < 0) {
                    return;
                }
                savedTexts.remove(position);
                // If the host has no category with this title, getTexts returns a throwaway list
                // and this removal has no effect.
                inputItem.getTexts(title).remove(text);
                adapter.notifyItemRemoved(position);
                host.deleteFromMyQuotes(text);
                if (savedTexts.isEmpty()) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
            }
        };
        dialog.show(getChildFragmentManager(), "ConfirmDialog");
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // The duplicate test is an exact, case-sensitive match: "Hi" is refused when "Hi" is
            // stored, but "hi" is still added.
            for(String savedText : savedTexts){
                if(TextUtils.equals(savedText, currentText)){
                    AndroidUtils.showToast(QualityLevel.NORMAL, getString(R.string.toast_quote_has_been_added));
                    return;
                }
            }
            // The host is notified first, but the local lists are updated even when there is no
            // host.
            if (host != null) {
                host.saveToMyQuotes();

            }
            // Inserting at index 0 keeps the newest text first; the scroll below brings it into
            // view.
            savedTexts.add(0,currentText);
            if (inputItem != null) {
                inputItem.getTexts(title).add(0, currentText);
            }
            if (adapter != null) {
                adapter.notifyItemInserted(0);
                itemList.scrollToPosition(0);
            }
            if(emptyLayout.getVisibility() == View.VISIBLE){
                emptyLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
