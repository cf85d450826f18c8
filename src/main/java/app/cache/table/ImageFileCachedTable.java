package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.NamePair;

/**
 * Here the key is the local path (first) and the url (second) is the stored value, the
 * opposite of the downloaded tables.
 */
public class ImageFileCachedTable
		extends BaseTable<NamePair>
		implements CachedImageFileTable {
	
	public ImageFileCachedTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(NamePair item) {
		return item.first;
	}
	
	@Override
	public String getTableName() {
		return "tbl_image_file_cached";
	}
	
	@Override
	public String getKeyColumn() {
		return "path";
	}
	
	@Override
	public ContentValues toContentValues(NamePair e) {
		ContentValues cv = new ContentValues();
		cv.put("path", e.first);
		cv.put("url", e.second);
		return cv;
	}
	
	@Override
	public NamePair fromCursor(Cursor c) {
		int pathIndex = c.getColumnIndex("path");
		int urlIndex = c.getColumnIndex("url");
		NamePair item = new NamePair();
		item.first = c.getString(pathIndex);
		item.second = c.getString(urlIndex);
		return item;
	}
	
	/**
	 * False keeps path, the key, in the insert values.
	 */
	@Override
	public boolean usesAutoKey() {
		return false;
	}
}
