/*
 * Stores sub-font downloads in tbl_sub_font_downloaded as url, path and name rows keyed by url.
 * insertIfNotExists writes a row only for a url not yet present, and fromCursor reads the three
 * columns back by name into a StringTriple.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.StringTriple;

/**
 * Rows are keyed by url (first); path (second) and name (third) are stored as plain
 * columns alongside it.
 */
public class SubFontDownloadedTable extends BaseTable<StringTriple>
        implements SubFontDownloadedDao {
	public SubFontDownloadedTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(StringTriple triple) {
		return triple.first;
	}
	
	@Override
	public boolean insertIfNotExists(StringTriple triple) {
		// An existing url is left unchanged and returns false. True means a new row was inserted.
		return findByKey(triple.first) == null && insert(triple) != -1;
	}
	
	@Override
	public String getTableName() {
		return "tbl_sub_font_downloaded";
	}
	
	@Override
	public String getKeyColumn() {
		return "url";
	}
	
	@Override
	public ContentValues toContentValues(StringTriple triple) {
		ContentValues cv = new ContentValues();
		cv.put("url", triple.first);
		cv.put("path", triple.second);
		cv.put("name", triple.third);
		return cv;
	}
	
	@Override
	public StringTriple fromCursor(Cursor c) {
		// Lookup by column name makes the mapping independent of column order.
		int urlIndex = c.getColumnIndex("url");
		int pathIndex = c.getColumnIndex("path");
		int nameIndex = c.getColumnIndex("name");
		StringTriple triple = new StringTriple();
		triple.first = c.getString(urlIndex);
		triple.second = c.getString(pathIndex);
		triple.third = c.getString(nameIndex);
		return triple;
	}
	
	@Override
	public boolean usesAutoKey() {
		return false;
	}
}
