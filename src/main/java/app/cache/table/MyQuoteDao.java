/*
 * Quote table contract: base operations plus insert-if-absent.
 */
package app.cache.table;

import app.storage.model.PathHolder;

public interface MyQuoteDao extends TableDao<PathHolder> {
	String textType = ColumnType.TEXT.name();
	
	boolean insertIfNotExists(PathHolder holder);
	
}
