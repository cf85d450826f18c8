/*
 * Defines the SQLite schema for the app's local store. SQLiteOpenHelper calls onCreate on a new
 * database file, and onCreate builds thirteen tables through createTable. It calls onUpgrade when
 * the stored version is below the one given to the constructor. createTable turns parallel arrays
 * of column names and definitions into one create statement and runs it on the database passed in.
 * onUpgrade drops two named tables and then reruns onCreate, so creation and upgrade share one
 * table list.
 */
package app.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.cache.table.BackgroundTable;
import app.cache.table.CachedImageFileTable;
import app.cache.table.DownloadedFontTable;
import app.cache.table.FontAddedDao;
import app.cache.table.ImageTable;
import app.cache.table.MyQuoteDao;
import app.cache.table.ProjectTable;
import app.cache.table.RecentAppShareDao;
import app.cache.table.RecentBackgroundDao;
import app.cache.table.RecentStickerDao;
import app.cache.table.RecentTypographyDao;
import app.cache.table.SavedStickerTable;
import app.cache.table.SubFontDownloadedDao;
import app.common.util.helper.MessageBuilder;

public class TextArtDatabaseHelper extends SQLiteOpenHelper
{
    public static final Object lock = new Object();
    public static TextArtDatabaseHelper instance;
    public SQLiteDatabase database;

    public TextArtDatabaseHelper(Context context)
    {
        // The file name and version 1 decide which database SQLiteOpenHelper opens. Raising the
        // version is what makes it call onUpgrade where an older file exists. The null argument
        // selects the default cursor factory.
        super(context, "text_art_database.db", null, 1);
    }

    // Builds "create table name(col1 type1,col2 type2,...)" from parallel column/type arrays.
    public final void createTable(SQLiteDatabase sQLiteDatabase, String name,
                                  String[] columns, String[] columnTypes)
    {
        // Gathers one "name definition," piece per index. columnTypes must be at least as long as
        // columns, or the loop throws ArrayIndexOutOfBoundsException.
        String column = "";
        for (int i = 0; i < columns.length; i++)
        {
            column = MessageBuilder.start(column).append(String.format("%s %s", columns[i],
                    MessageBuilder.concat(new StringBuilder(), columnTypes[i], ","))).toString();
        }
        // The guard keeps substring from being called with an end of -1 when columns is empty,
        // which would throw. With no columns the statement runs as "create table name();".
        if (!column.trim().isEmpty())
        {
            // Cuts the comma left after the last definition. For columns {a, b} and types {T1,
            // T2}, the text "a T1,b T2," becomes "a T1,b T2".
            column = column.substring(0, column.length() - 1);
        }
        sQLiteDatabase.execSQL(String.format("create table %s(%s);",
                name, column));
    }

    /**
     * Each definition comes from a constant on the matching table class. The first definition of
     * each table gets " primary key", which makes the first column the key. The exception is
     * tbl_recently_app_share, whose single column has no key constraint and so can hold repeated
     * values.
     */
    @Override
    public void onCreate(SQLiteDatabase database)
    {
        createTable(database, "tbl_image_file_cached",
                new String[]{"path", "url"},
                new String[]{MessageBuilder.concat(new StringBuilder(), CachedImageFileTable.PATH, " primary " +
                        "key"), CachedImageFileTable.URL});
        createTable(database, "tbl_my_image",
                new String[]{"path", "time", "name"},
                new String[]{MessageBuilder.concat(new StringBuilder(), ImageTable.PATH, " primary key"),
                        ImageTable.TIME, ImageTable.NAME});
        createTable(database, "tbl_project",
                new String[]{"id", "name", "file", "param", "imgage_folder"},
                new String[]{MessageBuilder.concat(new StringBuilder(), ProjectTable.ID,
                        " primary key"), ProjectTable.NAME, ProjectTable.FILE,
                        ProjectTable.PARAM, ProjectTable.IMAGE_FOLDER});
        createTable(database, "tbl_font_added",
                new String[]{"path", "name"},
                new String[]{MessageBuilder.concat(new StringBuilder(), FontAddedDao.PATH,
                        " primary key"), FontAddedDao.NAME});
        createTable(database, "tbl_recently_sticker",
                new String[]{"path"},
                new String[]{MessageBuilder.concat(new StringBuilder(), RecentStickerDao.textType, " primary key")});
        createTable(database, "tbl_sticker_saved",
                new String[]{"url", "path"},
                new String[]{MessageBuilder.concat(new StringBuilder(), SavedStickerTable.URL, " primary " +
                        "key"), SavedStickerTable.PATH});
        createTable(database, "tbl_font_downloaded",
                new String[]{"url", "path", "name"},
                new String[]{MessageBuilder.concat(new StringBuilder(), DownloadedFontTable.URL,
                        " primary key"), DownloadedFontTable.PATH, DownloadedFontTable.NAME});
        createTable(database, "tbl_recently_background",
                new String[]{"path"},
                new String[]{MessageBuilder.concat(new StringBuilder(), RecentBackgroundDao.textType,
                        " primary key")});
        createTable(database, "tbl_downloaded_background",
                new String[]{"url", "path"},
                new String[]{MessageBuilder.concat(new StringBuilder(), BackgroundTable.URL, " primary key"),
                        BackgroundTable.PATH});
        createTable(database, "tbl_recently_app_share",
                new String[]{"package"},
                new String[]{RecentAppShareDao.textType});
        createTable(database, "tbl_my_quote",
                new String[]{"quote"},
                new String[]{MessageBuilder.concat(new StringBuilder(), MyQuoteDao.textType, " primary key")});
        createTable(database, "tbl_recently_typography",
                new String[]{"path"},
                new String[]{MessageBuilder.concat(new StringBuilder(), RecentTypographyDao.textType,
                        " primary key")});
        createTable(database, "tbl_sub_font_downloaded",
                new String[]{"url", "path", "name"},
                new String[]{MessageBuilder.concat(new StringBuilder(), SubFontDownloadedDao.URL,
                        " primary key"), SubFontDownloadedDao.PATH, SubFontDownloadedDao.NAME});
    }

    /**
     * Logs the version change, drops tbl_my_image and tbl_image_file_cached, and rebuilds through
     * onCreate. Rows in those two tables are lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        Log.w(
                "TaskDBAdapter",
                new StringBuilder()
                        .append("Upgrading from version ")
                        .append(oldVersion)
                        .append(" to ")
                        .append(newVersion)
                        .append(", which will destroy all old data")
                        .toString());
        String droppedTables[] = new String[2];
        droppedTables[0] = "tbl_my_image";
        droppedTables[1] = "tbl_image_file_cached";
        String tables[] = droppedTables;
        for (String table : tables)
        {
            // IF EXISTS keeps the drop from throwing when a table is absent.
            db.execSQL(new StringBuilder().append("DROP TABLE IF EXISTS ").append(table).toString());
        }
        onCreate(db);
    }
}
