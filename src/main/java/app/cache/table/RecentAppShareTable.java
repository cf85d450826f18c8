/*
 * Stores plain strings in the single package column of tbl_recently_app_share. Each string is both
 * the row and its key.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

public class RecentAppShareTable extends BaseTable<String>
		implements RecentAppShareDao {
	public RecentAppShareTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(String item) {
		// The item is its own key, so findByKey returns the same string it was given when a row
		// exists.
		return item;
	}
	
	@Override
	public String getTableName() {
		return "tbl_recently_app_share";
	}
	
	@Override
	public String getKeyColumn() {
		return "package";
	}
	
	@Override
	public ContentValues toContentValues(String pack) {
		ContentValues values = new ContentValues();
		values.put("package", pack);
		return values;
	}
	
	@Override
	public String fromCursor(Cursor c) {
		int packIndex = c.getColumnIndex("package");
		return c.getString(packIndex);
	}
	
	@Override
	public boolean usesAutoKey() {
		// The string is the key and must be kept on insert.
		return false;
	}
}
