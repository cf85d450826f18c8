/*
 * Describes one share target: a label, a package name, a drawable resource id for the icon, and a
 * flag for the generic share entry.
 */
package app.ui.sharing.model;

public class ShareAppInfo {

    public String label;
    public String packageName;
    public int iconUrl;
    public boolean useGenericShare = false;

    public ShareAppInfo(String label, String packageName, int iconUrl) {
        this.label = label;
        this.packageName = packageName;
        this.iconUrl = iconUrl;
    }
}
