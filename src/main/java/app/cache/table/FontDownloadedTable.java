package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.StringTriple;

/**
 * Rows are keyed by url (firstValue). path goes in secondValue and name in thirdValue.
 */
public class FontDownloadedTable extends BaseTable<StringTriple>
		implements DownloadedFontTable {

	public FontDownloadedTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(StringTriple triple) {
		return triple.firstValue;
	}
	
	@Override
	public boolean insertIfNotExists(StringTriple triple) {
		// Inserts only a new url. Returns false both for a duplicate and for an insert that
		// returns -1.
		return findByKey(triple.firstValue) == null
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
		values.put("url", triple.firstValue);
		values.put("path", triple.secondValue);
		values.put("name", triple.thirdValue);
		return values;
	}
	
	@Override
	public StringTriple fromCursor(Cursor c) {
		StringTriple triple = new StringTriple();
		int urlIndex = c.getColumnIndex("url");
		int pathIndex = c.getColumnIndex("path");
		int nameIndex = c.getColumnIndex("name");
		triple.firstValue = c.getString(urlIndex);
		triple.secondValue = c.getString(pathIndex);
		triple.thirdValue = c.getString(nameIndex);
		return triple;
	}

	/**
	 * False so that the url key stays in the values passed to insert.
	 */
	@Override
	public boolean usesAutoKey() {
		return false;
	}
}
