/*
 * Stores url to local path pairs in tbl_downloaded_background, with the url as the key column, so
 * findByKey(url) returns the saved path. Because usesAutoKey is false, the url is written on
 * insert instead of being dropped.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.StringPair;

/**
 * Maps a url (first) to a local path (second). The url column is the lookup key.
 */
public class DownloadedBackgroundTable extends BaseTable<StringPair>
        implements BackgroundTable {
	public DownloadedBackgroundTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(StringPair item) {
		return item.first;
	}
	
	@Override
	public boolean insertIfNotExists(StringPair entry) {
		// Returns true only when no row had this url and the insert succeeded. An existing url
		// leaves its row, including its old path, untouched and returns false.
		return findByKey(entry.first) == null
				&&
				insert(entry) != -1;
	}
	
	@Override
	public String getTableName() {
		return "tbl_downloaded_background";
	}
	
	@Override
	public String getKeyColumn() {
		return "url";
	}
	
	@Override
	public ContentValues toContentValues(StringPair entry) {
		ContentValues values = new ContentValues();
		values.put("url", entry.first);
		values.put("path", entry.second);
		return values;
	}
	
	@Override
	public StringPair fromCursor(Cursor c) {
		// Columns are looked up by name, so their order in the table does not matter.
		int pathIndex = c.getColumnIndex("path");
		int urlIndex  = c.getColumnIndex("url");
		StringPair item = new StringPair();
		item.first = c.getString(urlIndex);
		item.second = c.getString(pathIndex);
		return item;
	}
	
	@Override
	public boolean usesAutoKey() {
		return false;
	}
	
}
