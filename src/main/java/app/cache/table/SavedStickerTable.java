package app.cache.table;

import app.storage.model.KeyValueRecord;

/**
 * Saved stickers: url (key) to local path (value).
 */
public interface SavedStickerTable extends TableDao<KeyValueRecord> {
	String URL = ColumnType.TEXT.name();
	String PATH = ColumnType.TEXT.name();
	
	boolean insertIfAbsent(KeyValueRecord stickerModel);
}
