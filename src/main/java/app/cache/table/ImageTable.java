package app.cache.table;

import app.storage.model.TimestampedPair;

/**
 * The user's saved images with the time they were saved.
 */
public interface ImageTable extends TableDao<TimestampedPair> {
	String PATH = ColumnType.TEXT.name();
	String NAME = ColumnType.TEXT.name();
	String TIME = ColumnType.LONG.name();
	
	boolean upsert(TimestampedPair p);
}
