package app.editor.myinput;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The quote lists parsed from the status asset: one category per tab, each with its texts.
 * host.getQuoteLists() returns it in MyInputTextFragment.
 */
public class InputTextEntry {
    public List<Category> categories = new ArrayList<>();

    public static class Category {
        public String title;
        public List<String> items = new ArrayList<>();
    }

    // The texts of the category with this title, or an empty list when there is none
    public List<String> getTexts(String title) {
        for (Category category : categories) {
            if (TextUtils.equals(category.title, title)) {
                return category.items;
            }
        }
        return new ArrayList<>();
    }
}
