package app.download;

import app.source.image.ImageEntry;

/**
 * The font list of the font store.
 */
public interface FontListCallback extends ListCallback<ImageEntry> {
}
