package app.camera.menu;

import com.example.textart.activities.EnterTextScreenActivity;

import app.editor.myinput.InputTextEntry;

/**
 * setTextPageListener receives the page that follows the typed text; saveToMyQuotes stores that
 * text and deleteFromMyQuotes removes one; getQuoteLists supplies an InputTextEntry on request.
 */
public interface MenuCallback {
    void setTextPageListener(EnterTextScreenActivity.TextPageListener listener);

    void saveToMyQuotes();

    void deleteFromMyQuotes(String text);

    InputTextEntry getQuoteLists();
}
