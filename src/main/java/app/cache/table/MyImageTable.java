/*
 * Stores TimestampedPair rows in tbl_my_image. The item's name field goes into the path column,
 * which is the key, and its path field goes into the name column. upsert looks up the row by name,
 * then either inserts it or copies the new path and time onto the stored row and updates it.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.TimestampedPair;

public class MyImageTable extends BaseTable<TimestampedPair>
		implements ImageTable {
	public MyImageTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(TimestampedPair o) {
		return o.name;
	}
	
	@Override
	public boolean upsert(TimestampedPair p) {
		// The lookup uses p.name because toContentValues writes name into the key column.
		TimestampedPair o = findByKey(p.name);
		boolean set = false;
		if (o == null) {
			set = insert(p) != -1;
		} else {
			// The key (name) is kept from the stored row, and only path and time change.
			o.path = p.path;
			o.time = p.time;
			// update matches the row by getKey(o), which is o.name, and leaves the key column
			// unchanged.
			set = update(o);
		}
		return set;
	}
	
	@Override
	public String getTableName() {
		return "tbl_my_image";
	}
	
	@Override
	public String getKeyColumn() {
		return "path";
	}
	
	@Override
	public ContentValues toContentValues(TimestampedPair triple) {
		ContentValues cv = new ContentValues();
		// Fields and columns are crossed here, name into path and path into name. fromCursor
		// reverses the same mapping, so a stored item reads back with the same fields.
		cv.put("path", triple.name);
		cv.put("name", triple.path);
		cv.put("time", triple.time);
		return cv;
	}
	
	@Override
	public TimestampedPair fromCursor(Cursor c) {
		int pathIndex = c.getColumnIndex("path");
		int timeIndex = c.getColumnIndex("time");
		int nameIndex = c.getColumnIndex("name");
		TimestampedPair p = new TimestampedPair();
		p.name = c.getString(pathIndex);
		p.time = c.getLong(timeIndex);
		p.path = c.getString(nameIndex);
		return p;
	}
	
	@Override
	public boolean usesAutoKey() {
		return false;
	}
	
}
