/*
 * Generic SQLite access for one table. Each subclass supplies the table name, the key column, how
 * to read the key from an item, and how to map an item to ContentValues and back from a Cursor.
 * The base class turns these into key lookups, inserts, updates, deletes and full scans. Every
 * operation first calls getDatabase, so all tables share one helper and one writable database
 * handle. Key values are always passed as bound text arguments, never spliced into SQL.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import app.storage.database.TextArtDatabaseHelper;
import app.common.util.helper.MessageBuilder;

public abstract class BaseTable<T>
		implements TableDao<T> {
		
		/**
		 * Used only the first time getDatabase has to build the shared helper.
		 */
		public Context context;
		
		// Creates the shared helper on first use and reopens the writable database if it was closed.
		public SQLiteDatabase getDatabase() {
			Context ctx = context;
			if (TextArtDatabaseHelper.instance == null) {
				synchronized (TextArtDatabaseHelper.lock) {
					// The second null check runs under the lock, so two threads racing here cannot
					// both create a helper.
					if (TextArtDatabaseHelper.instance == null) {
						TextArtDatabaseHelper.instance = new TextArtDatabaseHelper(ctx);
					}
				}
			}
			TextArtDatabaseHelper helper = TextArtDatabaseHelper.instance;
			SQLiteDatabase db = helper.database;
			// A handle that exists but has been closed is treated like a missing one and replaced.
			if (db == null || !db.isOpen()) {
				synchronized (TextArtDatabaseHelper.lock) {
					SQLiteDatabase current = helper.database;
					if (current == null || !current.isOpen()) {
						helper.database = helper.getWritableDatabase();
					}
				}
			}
			return helper.database;
		}
		
		public abstract String getTableName();
		
		public abstract String getKeyColumn();
		
		public abstract ContentValues toContentValues(T o);
		
		public abstract T fromCursor(Cursor c);
		
		public abstract String getKey(T item);
		
		/**
		 * When true, insert drops the key column so the database assigns it. Tables whose key is a
		 * natural value, such as a url or path, override this to return false.
		 */
		public boolean usesAutoKey() {
			return true;
		}
		
		public BaseTable(Context context) {
			this.context = context;
		}
			
		@Override
		public T findByKey(String key) {
			T out = null;
			// A null key returns null without touching the database.
			if (key == null) return null;
			String selection = String.format("%s=?", getKeyColumn());
			String[] args = {key};
			Cursor c = getDatabase().query(
					getTableName(), null,
					selection,
					args,
					null, null, null);
			if (c != null) {
				try {
					// Only the first matching row is mapped, and any further matches are ignored.
					if (c.getCount() > 0) {
						c.moveToFirst();
						out = fromCursor(c);
					}
				} finally {
					// The cursor is closed in finally, so it is released even if fromCursor
					// throws.
					if (!c.isClosed())
						c.close();
				}
			}
			return out;
		}
		
		@Override
		public boolean update(T o) {
			String where = String.format("%s=?", getKeyColumn());
			String[] args = {String.valueOf(getKey(o))};
			ContentValues cv = toContentValues(o);
			// The key column is removed from the new values, so an update only rewrites the other
			// columns of the row matched by the where clause.
			cv.remove(getKeyColumn());
			long row = getDatabase().update(
					getTableName(),
					cv,
					where,
					args
			);
			// SQLiteDatabase.update returns the number of rows changed, so a key with no row gives
			// false.
			return row > 0;
		}
		
		@Override
		public long insert(T o) {
			long out;
			ContentValues values = toContentValues(o);
			if (usesAutoKey())
				values.remove(getKeyColumn());
			// SQLiteDatabase.insert returns the new row id, or -1 on failure. Callers in this
			// package test for -1.
			out = getDatabase().insert(
					getTableName(),
					null,
					values);
			return out;
		}
		
		@Override
		public boolean deleteById(long id) {
			// The numeric id is matched as text against the key column, for example 42 becomes
			// "42".
			return deleteByKey(String.valueOf(id));
		}
		
		@Override
		public boolean deleteByKey(String key) {
			String selection = String.format("%s=?", getKeyColumn());
			String[] args = {key};
			long count = getDatabase().delete(
					getTableName(),
					selection,
					args);
			return count > 0;
		}
		
		@Override
		public List<T> findAll() {
			// Builds a query of the form "select * from tbl_name" with no filter or ordering.
			String sql = MessageBuilder.start("select * from ")
					.append(getTableName())
					.toString();
			Cursor c = getDatabase().rawQuery(sql, null);
			List<T> items = new ArrayList<>();
			if (c != null) {
				try {
					// moveToFirst is false for an empty result, so an empty table yields an empty
					// list rather than null.
					if (c.moveToFirst()) {
						while (!c.isAfterLast()) {
							// Whatever fromCursor returns is added as is. Tables in this package
							// whose fromCursor can return null therefore put nulls in this list.
							T item = fromCursor(c);
							items.add(item);
							c.moveToNext();
						}
					}
				} finally {
					if (!c.isClosed())
						c.close();
				}
			}
			return items;
		}
	}
