/*
 * Orders folder names with a Collator for the current default locale at primary strength, so case
 * and accent differences do not change the order; the adapter argument is ignored.
 */
package app.ui.picker;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

public class PathNameComparator implements Comparator {

    public PathNameComparator(FolderListAdapter adapter) {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        String str1 = (String) obj1;
        String str2 = (String) obj2;
        Collator comparator = Collator.getInstance(Locale.getDefault());
        comparator.setStrength(Collator.PRIMARY);
        return comparator.compare(str1, str2);
    }
}
