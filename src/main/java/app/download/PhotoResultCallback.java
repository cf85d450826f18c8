package app.download;

import app.source.image.ImageFileRef;

/**
 * A page of border images.
 */
public interface PhotoResultCallback extends ListCallback<ImageFileRef> {
}
