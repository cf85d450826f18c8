/*
 * Maps KeyValueRecord pairs to rows of tbl_sticker_saved, with the record key in the url column
 * and its value in the path column. It supplies BaseTable with the two conversions, the table
 * name, url as the key column and no auto key. insertIfAbsent adds a check for an existing url
 * before each insert.
 */
package app.cache.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import app.storage.model.KeyValueRecord;

public class SavedStickerTable2 extends BaseTable<KeyValueRecord> implements SavedStickerTable
{
    public static final String COL_2_PATH = "path";

    public static final String COL_1_URL = "url";

    /**
     * Returns false when a row with this url already exists, and also when insert reports -1. The
     * lookup and the insert are separate steps.
     */
    @Override
    public boolean insertIfAbsent(KeyValueRecord stickerModel) {
        if (findByKey(stickerModel.key) != null) {
            return false;
        }
        return insert(stickerModel) != -1;
    }

    @Override
    public ContentValues toContentValues(KeyValueRecord stickerModel) {
        ContentValues values = new ContentValues();
        values.put(COL_1_URL, stickerModel.key);
        values.put(COL_2_PATH, stickerModel.value);
        return values;
    }

    @Override
    public KeyValueRecord fromCursor(Cursor cursor) {
        // Columns are found by name, so their order in the cursor does not matter; url becomes the
        // record key again and path its value.
        String path = cursor.getString(cursor.getColumnIndex(COL_2_PATH));
        String url = cursor.getString(cursor.getColumnIndex(COL_1_URL));
        return new KeyValueRecord(url, path);
    }

    /**
     * Returns the same field that toContentValues writes to the url column, so keys agree with
     * getKeyColumn.
     */
    @Override
    public String getKey(KeyValueRecord stickerModel) {
        return stickerModel.key;
    }

    public SavedStickerTable2(Context context) {
        super(context);
    }

    @Override
    public String getTableName() {
        return "tbl_sticker_saved";
    }

    @Override
    public String getKeyColumn() {
        return COL_1_URL;
    }

    @Override
    public boolean usesAutoKey() {
        return false;
    }
}
