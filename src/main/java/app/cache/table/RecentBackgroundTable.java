/*
 * Stores TextHolder.text in the path column of tbl_recently_background, which is the key.
 * replaceEntry deletes any existing row for the text and then inserts it again, so each text is
 * held in one row.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.TextHolder;

public class RecentBackgroundTable extends BaseTable<TextHolder>
		implements RecentBackgroundDao {
	public RecentBackgroundTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(TextHolder holder) {
		return holder.text;
	}
	
	@Override
	public boolean replaceEntry(TextHolder holder) {
		// Any existing row is removed first, so the insert below does not collide with it.
		if (findByKey(holder.text) != null) {
			deleteByKey(holder.text);
		}
		// Checks again that the row is gone before inserting. Returns true only when the insert
		// succeeded.
		return findByKey(holder.text) == null
				&&
				insert(holder) != -1;
	}
	
	@Override
	public String getTableName() {
		return "tbl_recently_background";
	}
	
	@Override
	public String getKeyColumn() {
		return "path";
	}
	
	@Override
	public ContentValues toContentValues(
			TextHolder holder) {
		ContentValues values

				= new ContentValues();
		values.put("path", holder.text);
		return values;
	}
	
	@Override
	public TextHolder fromCursor(Cursor c) {
		TextHolder holder = new TextHolder();
		int pathIndex = c.getColumnIndex("path");
		holder.text = c.getString(pathIndex);
		return holder;
	}
	
	@Override
	public boolean usesAutoKey() {
		return false;
	}
}
