package app.download;

import app.source.image.ImageFileRef;

/**
 * A page of line images.
 */
public interface SearchCallback extends ListCallback<ImageFileRef> {
}
