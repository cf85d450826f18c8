/*
 * Keeps a process-wide record of which tracked items have been seen, stored as category-plus-label
 * strings in the shared ControlIds tag set, alongside a list of view ids. addTag records a key and
 * then synchronously calls each registered listener, while isNew and containsId only read.
 * getInstance builds the single instance lazily with fresh ControlIds.
 */
package app.storage;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ChangeTracker {

    public enum TrackerCategory {
        BORDER, LINES, TYPOGRAPHY, STICKER
    }

    public interface Listener {
        void onChanged();
    }

    public static ChangeTracker instance;
    public ControlIds ctrlIds;
    public List<Listener> listeners = new ArrayList<>();


    public ChangeTracker(ControlIds ctrlIds) {
        this.ctrlIds = ctrlIds;
    }

    /**
     * The first call creates the instance; later calls return that same object and ignore any
     * tracker built directly with the public constructor.
     */
    public static ChangeTracker getInstance() {
        if (instance == null) {
            ControlIds ctrlIds = new ControlIds();
            instance = new ChangeTracker(ctrlIds);
        }
        return instance;
    }

    /**
     * Returns true when id appears in ctrlIds.idList, found by a linear scan that stops at the
     * first match.
     */
    public boolean containsId(int id) {
        boolean isNew = false;
        for (int idNew : ctrlIds.idList) {
            if (id == idNew) {
                isNew = true;
                break;
            }
        }
        return isNew;
    }

    /**
     * The key is the category name with the label appended and no separator, so BORDER with label
     * "1" is looked up as "BORDER1". The method returns true only when no stored tag equals that
     * key.
     */
    public boolean isNew(TrackerCategory category, String label) {
        boolean isNew = true;
        for (String key : ctrlIds.tags) {
            if (TextUtils.equals(key, category.name() + label)) {
                isNew = false;
                break;
            }
        }
        return isNew;
    }

    /**
     * Because tags is a HashSet, adding a key already present leaves the set unchanged, but
     * listeners are still notified.
     */
    public void addTag(TrackerCategory category, String label) {
        ctrlIds.tags.add(category.name() + label);
        notifyListeners();
    }

    /**
     * Listeners run in registration order on the calling thread.
     */
    public final void notifyListeners() {

        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }

}
