/*
 * Recent-sticker contract: base operations plus replaceEntry.
 */
package app.cache.table;

import app.source.image.ImageFileRef;

public interface RecentStickerDao extends TableDao<ImageFileRef> {
	boolean replaceEntry(ImageFileRef source);
	
	String textType = ColumnType.TEXT.name();
}
