/*
 * Stores only the file path of each ImageFileRef in tbl_recently_sticker, using the path as the
 * key. replaceEntry deletes then reinserts by that path. fromCursor rebuilds a FileImageSource
 * only for files that still exist on disk and returns null otherwise, so findByKey and findAll can
 * yield null for a stored row.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.io.File;

import app.source.image.FileImageSource;
import app.source.image.ImageFileRef;

public class RecentStickerTable extends BaseTable<ImageFileRef>
		implements RecentStickerDao {
	public RecentStickerTable(Context context) {
		super(context);
	}
	
	@Override
	public String getKey(ImageFileRef item) {
		// Returns label, which fromCursor sets to the file's absolute path.
		return item.label;
	}
	
	@Override
	public boolean replaceEntry(ImageFileRef source) {
		// Matching uses the path from fileSource, not getKey's label. This is the same value
		// toContentValues writes.
		if (findByKey(source.fileSource.getPathOrEmpty()) != null) {
			deleteByKey(source.fileSource.getPathOrEmpty());
		}
		return findByKey(source.fileSource.getPathOrEmpty()) == null
				&&
				insert(source) != -1;
	}
	
	@Override
	public String getTableName() {
		return "tbl_recently_sticker";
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
	public ImageFileRef fromCursor(Cursor c) {
		ImageFileRef item = null;
		int pathIndex = c.getColumnIndex("path");
		File f = new File(c.getString(pathIndex));
		// A row whose file no longer exists maps to null instead of an ImageFileRef.
		if (f.exists()) {
			FileImageSource source = new FileImageSource(f.getAbsolutePath());
			item = new ImageFileRef();
			item.fileSource = source;
			// label and name both receive the absolute path, so getKey on a loaded item gives that
			// path.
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
