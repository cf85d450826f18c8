/*
 * Recent-typography contract: base operations plus replaceEntry.
 */
package app.cache.table;

import app.source.image.ImageFileRef;

public interface RecentTypographyDao extends TableDao<ImageFileRef> {
	boolean replaceEntry(ImageFileRef entry);
	
	String textType = ColumnType.TEXT.name();
}
