package app.cache.table;

import app.storage.model.DownloadRecord;

/**
 * Saved projects. id is an INTEGER key, so insert lets SQLite assign it.
 */
public interface ProjectTable extends TableDao<DownloadRecord> {
	String ID = ColumnType.INTEGER.name();
	String NAME = ColumnType.TEXT.name();
	String FILE = ColumnType.TEXT.name();
	String PARAM = ColumnType.TEXT.name();
	String IMAGE_FOLDER = ColumnType.TEXT.name();
	
	Boolean hasName(String name);
}
