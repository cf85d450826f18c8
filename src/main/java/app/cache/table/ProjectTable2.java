/*
 * Maps DownloadRecord to tbl_project columns: progress to id (the key), filePath to param,
 * fileName to file, url to name, and status to imgage_folder. hasName counts rows whose name
 * column equals the given text. usesAutoKey is not overridden here, so it stays true and insert
 * drops id, leaving the database to assign it.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.DownloadRecord;

public class ProjectTable2 extends BaseTable<DownloadRecord>
            implements ProjectTable {
    public ProjectTable2(Context context) {
        super(context);
    }

    @Override
    public Boolean hasName(String name) {
        // Produces "SELECT COUNT(*) FROM tbl_project WHERE name =?" with the name bound as an
        // argument.
        String sql = String.format("SELECT COUNT(*)" +
                        " FROM %s WHERE %s =?",
                "tbl_project", "name");
        Cursor c = getDatabase().rawQuery(sql, new String[]{name});
        if (c != null) {
            try {
                // COUNT(*) always returns exactly one row, so moveToFirst lands on the count.
                c.moveToFirst();
                Integer count = c.getInt(0);
                return count > 0;
            } finally {
                if (!c.isClosed())
                    c.close();
            }
        }
        return false;
    }

    @Override
    public String getKey(DownloadRecord record) {
        // The key is the progress value as text, for example 7 becomes "7". update uses it to
        // match the id column.
        return String.valueOf(record.progress);
    }

    @Override
    public String getTableName() {
        return "tbl_project";
    }

    @Override
    public String getKeyColumn() {
        return "id";
    }

    @Override
    public ContentValues toContentValues(DownloadRecord record) {
        ContentValues cv = new ContentValues();
        // On insert, the base class removes this id because usesAutoKey is true. On update it is
        // removed too, and used only in the where clause.
        cv.put("id", record.progress);
        cv.put("param", record.filePath);
        cv.put("file", record.fileName);
        cv.put("name", record.url);
        cv.put("imgage_folder", record.status);
        return cv;
    }

    @Override
    public DownloadRecord fromCursor(Cursor c) {
        int idIndex = c.getColumnIndex("id");
        int paramIndex = c.getColumnIndex("param");
        int fileIndex = c.getColumnIndex("file");
        int nameIndex = c.getColumnIndex("name");
        int folderIndex = c.getColumnIndex("imgage_folder");

        DownloadRecord item = new DownloadRecord();
        item.progress = c.getInt(idIndex);
        item.url = c.getString(nameIndex);
        item.filePath = c.getString(paramIndex);
        item.fileName = c.getString(fileIndex);
        item.status = c.getString(folderIndex);

        return item;
    }
}
