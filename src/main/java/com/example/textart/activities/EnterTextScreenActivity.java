/*
 * Lets the user type text and pick quotes from a tabbed pager, then sends the text back to the
 * editor screen. setupData pre-fills the field from the intent and parses a status JSON asset,
 * chosen by the language preference, into statusData with Gson. It then posts EnterTextLoadTask,
 * which gets this activity. textWatcher pushes each change of the field into the fragment
 * registered through setTextPageListener. Save and back both pop the screen-state stack to the
 * editor state, but only when this screen's state is on top. Quote inserts and deletes run on the
 * background handler against the my-quote table.
 */
package com.example.textart.activities;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.example.textart.common.BaseApplication;
import com.google.android.material.tabs.TabLayout;
import com.picstextphotoeditor.addtextonphoto.R;

import app.permission.BaseActivity;
import app.camera.menu.MenuCallback;
import app.screen.handler.ScreenStateManager;
import app.screen.handler.EnterTextLoadTask;
import app.source.image.ScreenState;
import app.storage.PrefsStore;
import app.storage.ScreenUtils;
import app.storage.model.PathHolder;
import app.cache.table.MyQuoteDao;
import app.cache.table.TableManager;
import app.editor.myinput.InputTextEntry;
import app.editor.myinput.MyInputTextFragment;

import com.google.gson.Gson;

import java.io.IOException;

public class EnterTextScreenActivity extends BaseActivity implements MenuCallback, View.OnClickListener {
    public static final int DEFAULT_POSITION = 0;
    public ImageView backButton;
    public ImageView saveButton;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * Parsed asset data returned by getQuoteLists. It is null until setupData parses the asset.
     */
    public InputTextEntry statusData;
    /**
     * The table is looked up when the activity is constructed. saveToMyQuotes and
     * deleteFromMyQuotes do nothing when it is null.
     */
    public MyQuoteDao myQuoteTable = ((MyQuoteDao) TableManager.getInstance().tableByName("tbl_my_quote"));
    /**
     * textWatcher casts this listener to MyInputTextFragment, so any listener passed to
     * setTextPageListener must be that class.
     */
    public TextPageListener pageListener;
    public EditText inputField;

    /**
     * Declares no methods and serves only as the type of the registered page listener.
     */
    public interface TextPageListener{}

    @Override
    public int getLayoutResId() {
        return R.layout.activity_enter_text_screen;
    }

    @Override
    public void setupViews() {
        this.backButton = (ImageView) findViewById(R.id.enter_text_back_btn);
        this.saveButton = (ImageView) findViewById(R.id.enter_text_save_btn);
        this.viewPager = (ViewPager) findViewById(R.id.enter_text_viewpager);
        this.tabLayout = (TabLayout) findViewById(R.id.enter_text_tablayout);
        this.inputField = (EditText) findViewById(R.id.enter_text_edt);
    }

    @Override
    public void setupData() {
        this.inputField.addTextChangedListener(this.textWatcher);
        this.backButton.setOnClickListener(this);
        this.saveButton.setOnClickListener(this);
        if (getIntent() != null) {
            String text = getIntent().getStringExtra("ENTER_TEXT_SCREEN_TEXT_INPUT");
            if (!TextUtils.isEmpty(text)) {
                this.inputField.setText(text);
                // The whole pre-filled text is selected, so typing replaces it.
                this.inputField.setSelection(0, this.inputField.getText().length());
            }
        }
        try {
            String file = "status_english.json";
            PrefsStore prefsStore = PrefsStore.instance;
            String defaultLanguage = ScreenUtils.getDefaultLanguage();
            // The preference falls back to the default language. Only the value "vi" picks the
            // Vietnamese file, and any other value keeps the English one.
            if ("vi".equals(prefsStore.prefs.getString("pref_setting_app_language", defaultLanguage))) {
                file = "status_vietnamese.json";
            }
            this.statusData = (InputTextEntry) new Gson().fromJson(ScreenUtils.readAssetFile(this, file), InputTextEntry.class);
            // Posted only after the asset parses. On IOException no load task runs and getQuoteLists()
            // returns null.
            getBackgroundHandler().post(new EnterTextLoadTask(this));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public InputTextEntry getQuoteLists() {
        return this.statusData;
    }

    @Override
    public void setTextPageListener(TextPageListener listener) {
        this.pageListener = listener;
        // Setting the same text again fires textWatcher, which syncs the newly attached fragment's
        // currentText and add button with the current text. The cursor then moves to the end.
        this.inputField.setText(this.inputField.getText());
        this.inputField.setSelection(this.inputField.getText().length());
    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then exitScreen pops the state stack only if this
        // screen's state is on top.
        super.onBackPressed();
        exitScreen();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_text_back_btn:
                exitScreen();
                return;
            case R.id.enter_text_save_btn:
                // Save does nothing for empty text. Text of only spaces is not empty, so it passes
                // this check.
                if (this.inputField != null && !TextUtils.isEmpty(this.inputField.getText().toString())) {
                    String selectedInputText = this.inputField.getText().toString();
                    ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
                    if (stateManager.currentState() == ScreenState.EDITOR_ENTER_TEXT_SCREEN_STATE) {
                        // The stack is popped to the editor state before EditorScreenActivity is
                        // started with the text extra and the input-changed action.
                        stateManager.popViewStateTo(ScreenState.EDITOR_SCREEN_STATE);
                        Intent intent = new Intent(this, EditorScreenActivity.class);
                        intent.setAction("EDITOR_INPUT_TEXT_CHANGED_ACTION");
                        intent.putExtra("EDITOR_INPUT_TEXT_KEY", selectedInputText);
                        intent.addFlags(67108864);
                        startActivity(intent);
                    }
                    // The state is logged whether or not the state matched.
                    stateManager.logState("enterTextOnSave");
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Finishes only when this screen's state is on top, after popping to the editor state. The
     * state is logged either way.
     */
    public final void exitScreen() {
        ScreenStateManager stateManager = (ScreenStateManager) BaseApplication.appConfig;
        if (stateManager.currentState() == ScreenState.EDITOR_ENTER_TEXT_SCREEN_STATE) {
            stateManager.popViewStateTo(ScreenState.EDITOR_SCREEN_STATE);
            finish();
        }
        stateManager.logState("enterTextOnBack");
    }

    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            if (EnterTextScreenActivity.this.pageListener == null) {
                return;
            }
            MyInputTextFragment fragment = (MyInputTextFragment) EnterTextScreenActivity.this.pageListener;
            fragment.currentText = charSequence.toString();
            // Alpha stays 0.5 unless the text has a character other than a space. For example, "
            // " disables the add button at 0.5, while " a" enables it at 1.0.
            float alpha = 0.5F;
            if (charSequence.length() != 0) {
                // The button is enabled only when the text holds something other than spaces
                boolean onlySpaces = true;
                for (int index = 0; index < charSequence.length(); index++) {
                    if (charSequence.charAt(index) != ' ') {
                        onlySpaces = false;
                        break;
                    }
                }
                boolean hasText = !onlySpaces;
                fragment.addButton.setEnabled(hasText);
                if (hasText) {
                    alpha = 1.0F;
                }
            } else {
                // Empty text disables the button and keeps alpha at 0.5.
                fragment.addButton.setEnabled(false);
            }
            fragment.addButton.setAlpha(alpha);
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };

    @Override
    public void saveToMyQuotes() {
        if (this.myQuoteTable != null) {
            final PathHolder holder = new PathHolder();
            // The text is read on the main thread before posting, so edits made before the task
            // runs do not change what is inserted.
            holder.path = this.inputField.getText().toString();
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    EnterTextScreenActivity.this.myQuoteTable.insertIfNotExists(holder);
                    // notifyDataLoaded runs on the background handler after the insert.
                    EnterTextScreenActivity.this.notifyDataLoaded();
                }
            });
        }
    }

    @Override
    public void deleteFromMyQuotes(final String text) {
        if (this.myQuoteTable != null) {
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    EnterTextScreenActivity.this.myQuoteTable.deleteByKey(text);
                    EnterTextScreenActivity.this.notifyDataLoaded();
                }
            });
        }
    }
}
