/*
 * Recent-background contract: base operations plus replaceEntry.
 */
package app.cache.table;

import app.storage.model.TextHolder;

public interface RecentBackgroundDao extends TableDao<TextHolder> {
	String textType = ColumnType.TEXT.name();
	
	boolean replaceEntry(TextHolder holder);
}
