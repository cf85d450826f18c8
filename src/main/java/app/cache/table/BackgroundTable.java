package app.cache.table;

import app.storage.model.StringPair;

/**
 * Downloaded backgrounds: url (first) to local path (second).
 */
public interface BackgroundTable extends TableDao<StringPair> {
	String URL = ColumnType.TEXT.name();
	String PATH = ColumnType.TEXT.name();
	
	boolean insertIfNotExists(StringPair entry);
}
