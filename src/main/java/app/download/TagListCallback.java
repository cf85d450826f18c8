package app.download;

import app.source.image.LogMessage;

/**
 * The decoration group names, one LogMessage each.
 */
public interface TagListCallback extends ListCallback<LogMessage> {
}
