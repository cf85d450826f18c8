/*
 * Records added fonts as path and name rows, keyed by path (LabelPair.second). syncEntries applies
 * a batch in one transaction. It adds each current entry that is missing and removes each stale
 * entry that is present, reusing the single-row lookups, inserts and deletes of the base class on
 * the shared database.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.List;

import app.storage.model.LabelPair;

/**
 * Keyed by path (second). first is stored in the name column.
 */
public class FontAddedTable extends BaseTable<LabelPair>
		implements FontAddedDao {
		public FontAddedTable(Context context) {
			super(context);
		}
		
		@Override
		public String getKey(LabelPair item) {
			return item.second;
		}
		
		@Override
		public boolean contains(String path) {
			// A null or empty path returns false without querying.
			return path != null
					&&
					!path.isEmpty()
					&&
					findByKey(path) != null;
		}
		
		@Override
		public void syncEntries(List<LabelPair> list,
		                        List<LabelPair> stales) {
			try {
				// All inserts and deletes below commit together or not at all.
				getDatabase().beginTransaction();
				for (LabelPair pair : list) {
					// Paths already present are skipped, so repeated syncs do not duplicate rows.
					insertIfNotExists(pair);
				}
				for (LabelPair pair : stales) {
					// Stale entries are deleted only if a row for their path exists.
					if (findByKey(pair.second) != null)
						deleteByKey(pair.second);
				}
				// Reached only if both loops finish. If anything throws, the catch drops the
				// exception, endTransaction rolls everything back, and the caller gets no signal.
				getDatabase().setTransactionSuccessful();
			} catch (Exception e) {
			} finally {
				getDatabase().endTransaction();
			}
		}
		
		@Override
		public boolean insertIfNotExists(LabelPair pair) {
			// Returns false both for an existing path and for a failed insert.
			return findByKey(pair.second) == null
					&&
					insert(pair) != -1;
		}
		
		@Override
		public boolean deleteIfExists(LabelPair pair) {
			// Returns false when no row has this path, without issuing a delete.
			if (findByKey(pair.second) != null)
				return deleteByKey(pair.second);
			return false;
		}
		
		@Override
		public String getTableName() {
			return "tbl_font_added";
		}
		
		@Override
		public String getKeyColumn() {
			return "path";
		}
		
		@Override
		public ContentValues toContentValues(LabelPair entry) {
			ContentValues cv = new ContentValues();
			cv.put("path", entry.second);
			cv.put("name", entry.first);
			return cv;
		}
		
		@Override
		public LabelPair fromCursor(Cursor c) {
			int pathIndex = c.getColumnIndex("path");
			int nameIndex = c.getColumnIndex("name");
			LabelPair item = new LabelPair();
			item.second = c.getString(pathIndex);
			item.first = c.getString(nameIndex);
			return item;
		}
		
		@Override
		public boolean usesAutoKey() {
			return false;
		}
		
	}
