/*
 * Wraps the app's private SharedPreferences file "textartref" in a static instance created by
 * init. ImageStorage.folderFor reads prefs directly for the picture folder.
 */
package app.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public static PrefsStore instance;
    public SharedPreferences prefs;


    public PrefsStore(Context context) {
        prefs = context.getSharedPreferences("textartref", Context.MODE_PRIVATE);
    }

    /**
     * Only the first call creates the store; later calls keep the first context's preferences.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
    }

    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

}
