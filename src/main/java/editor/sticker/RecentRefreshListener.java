/*
 * Callback that asks a sticker view to reload its recent stickers.
 */
package editor.sticker;

public interface RecentRefreshListener {
    void refreshRecent();
}
