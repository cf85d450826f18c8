package app.cache.table;

import app.storage.model.NamePair;

/**
 * Cached image files: local path (first) to url (second).
 */
public interface CachedImageFileTable extends TableDao<NamePair> {
	String PATH = ColumnType.TEXT.name();
	String URL = ColumnType.TEXT.name();
}
