package app.cache.table;

import app.storage.model.StringTriple;

/**
 * Downloaded fonts: url (first), path (second) and name (third).
 */
public interface DownloadedFontTable extends TableDao<StringTriple> {
	String URL = ColumnType.TEXT.name();
	String PATH = ColumnType.TEXT.name();
	String NAME = ColumnType.TEXT.name();
	
	boolean insertIfNotExists(StringTriple triple);
}
