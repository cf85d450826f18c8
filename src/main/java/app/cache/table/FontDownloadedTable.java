/*
 * Stores downloaded fonts as url, path and name rows in tbl_font_downloaded, keyed by url
 * (StringTriple.first). insertIfNotExists adds a font only once per url, and fromCursor rebuilds
 * the triple by column name.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.StringTriple;

/**
 * Rows are keyed by url (first). path goes in second and name in third.
 */
public class FontDownloadedTable extends BaseTable<StringTriple>
		implements DownloadedFontTable {

	public FontDownloadedTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(StringTriple triple) {
		return triple.first;
	}
	
	@Override
	public boolean insertIfNotExists(StringTriple triple) {
		// An existing url keeps its old path and name and returns false. True means a new row was
		// written.
		return findByKey(triple.first) == null
				&&
				insert(triple) != -1;
	}
	
	@Override
	public String getTableName() {
		return "tbl_font_downloaded";
	}
	
	@Override
	public String getKeyColumn() {
		return "url";
	}
	
	@Override
	public ContentValues toContentValues(StringTriple triple) {
		ContentValues values = new ContentValues();
		values.put("url", triple.first);
		values.put("path", triple.second);
		values.put("name", triple.third);
		return values;
	}
	
	@Override
	public StringTriple fromCursor(Cursor c) {
		StringTriple triple = new StringTriple();
		// Columns are read by name, so their order in the table does not matter.
		int urlIndex = c.getColumnIndex("url");
		int pathIndex = c.getColumnIndex("path");
		int nameIndex = c.getColumnIndex("name");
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
