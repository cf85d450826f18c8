/*
 * Stores quote strings in tbl_my_quote. PathHolder.path holds the quote text, which is also the
 * only column and the key, so each distinct quote appears at most once when added through
 * insertIfNotExists.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.PathHolder;

public class MyQuoteTable extends BaseTable<PathHolder>
		implements MyQuoteDao {
	public MyQuoteTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(PathHolder holder) {
		// String.valueOf keeps the key a String for the base class's update.
		return String.valueOf(holder.path);
	}
	
	@Override
	public boolean insertIfNotExists(PathHolder holder) {
		// A quote that is already stored is not inserted again, and the call returns false.
		return findByKey(holder.path) == null
				&&
				insert(holder) != -1;
	}
	
	@Override
	public String getTableName() {
		return "tbl_my_quote";
	}
	
	@Override
	public String getKeyColumn() {
		return "quote";
	}
	
	@Override
	public ContentValues toContentValues(PathHolder holder) {
		ContentValues values = new ContentValues();
		values.put("quote", holder.path);
		return values;
	}
	
	@Override
	public PathHolder fromCursor(Cursor c) {
		PathHolder holder = new PathHolder();
		int quoteIndex = c.getColumnIndex("quote");
		holder.path = c.getString(quoteIndex);
		return holder;
	}
	
	@Override
	public boolean usesAutoKey() {
		return false;
	}
}
