/*
 * Stores only the file path of each ImageFileRef in tbl_recently_typography, keyed by that path.
 * replaceEntry deletes then reinserts by the fileSource path. fromCursor returns an ImageFileRef
 * only when the file still exists, else null, and the base class's findByKey and findAll pass that
 * null through.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;

public class RecentTypographyTable extends BaseTable<ImageFileRef>
		implements RecentTypographyDao {
	public RecentTypographyTable(Context c) {
		super(c);
	}
	
	@Override
	public String getKey(ImageFileRef item) {
		// Returns label, which fromCursor fills with the absolute file path.
		return item.label;
	}
	
	@Override
	public boolean replaceEntry(ImageFileRef entry) {
		// Looks up and deletes by the fileSource path, the same value that toContentValues stores.
		if (findByKey(entry.fileSource.getPathOrEmpty()) != null) {
			deleteByKey(entry.fileSource.getPathOrEmpty());
		}
		return findByKey(entry.fileSource.getPathOrEmpty()) == null
				&&
				insert(entry) != -1;
	}
	@Override
	public String getTableName() {
		return "tbl_recently_typography";
	}
	
	@Override
	public String getKeyColumn() {
		return "path";
	}
	
	@Override
	public ContentValues toContentValues(ImageFileRef entry) {
		ContentValues values = new ContentValues();
		values.put("path", entry.fileSource.getPathOrEmpty());
		return values;
	}
	
	@Override
	public ImageFileRef fromCursor(Cursor e) {
		ImageFileRef item = null;
		int pathIndex = e.getColumnIndex("path");
		File f = new File(e.getString(pathIndex));
		// A missing file gives null, so rows for deleted files read back as null.
		if (f.exists()) {
			FileImageSource source = new FileImageSource(f.getAbsolutePath());
			item = new ImageFileRef();
			item.fileSource = source;
			// label and name both take the absolute path, so getKey on a loaded item returns it.
			item.label = f.getAbsolutePath();
			item.name = f.getAbsolutePath();
		}
		return item;
	}
	
	@Override
	public boolean usesAutoKey() {
		return false;
	}
}
