/*
 * Process-wide holder of one DAO per table, all built with the application context. init creates
 * the singleton at most once, using a lock with a second null check. getInstance throws until init
 * has run. tableByName maps a table name string to the matching DAO.
 */
package app.cache.table;

import android.content.Context;

public class TableManager {
	/**
	 * Guards creation of instance in init.
	 */
	public static final Object lock = new Object();
	public static TableManager instance;
	
	public final ProjectTable           projectDao;
	public final FontAddedDao           fontAddedDao;
	public final RecentBackgroundDao    recentBackgroundDao;
	public final BackgroundTable        downloadedBackgroundDao;
	public final DownloadedFontTable    fontDownloadedDao;
	public final SubFontDownloadedDao   subFontDownloadedDao;
	public final RecentStickerDao       recentStickerDao;
	public final ImageTable             myImageDao;
	public final RecentAppShareDao      recentAppShareDao;
	public final MyQuoteDao             myQuoteDao;
	public final SavedStickerTable      stickerSavedDao;
	public final RecentTypographyDao    recentTypographyDao;
	public final CachedImageFileTable   imageFileCachedDao;
	public Context context;
	
	public TableManager(Context context) {
		super();
		// The application context lives as long as the process, so keeping it here does not retain
		// a shorter-lived component such as an Activity.
		this.context = context.getApplicationContext();
		imageFileCachedDao = new ImageFileCachedTable(this.context);
		myImageDao = new MyImageTable(this.context);
		projectDao = new ProjectTable2(this.context);
		recentStickerDao = new RecentStickerTable(this.context);
		fontAddedDao = new FontAddedTable(this.context);
		stickerSavedDao = new SavedStickerTable2(this.context);
		fontDownloadedDao = new FontDownloadedTable(this.context);
		recentBackgroundDao = new RecentBackgroundTable(this.context);
		downloadedBackgroundDao =
				new DownloadedBackgroundTable(this.context);
		recentAppShareDao = new RecentAppShareTable(this.context);
		myQuoteDao = new MyQuoteTable(this.context);
		recentTypographyDao = new RecentTypographyTable(this.context);
		subFontDownloadedDao = new SubFontDownloadedTable(this.context);
	}
	
	public static void init(Context context) {
		// Once an instance exists, later calls do nothing and the new context is ignored.
		if (instance == null) {
			synchronized (lock) {
				if (instance == null) {
					instance = new TableManager(context);
				}
			}
		}
	}
	
	public static TableManager getInstance() {
		// Calling this before init throws a RuntimeException instead of returning null.
		if (instance == null)
			throw new RuntimeException(
					"you must call the create function before calling this parse function");
		return instance;
	}
	
	/**
	 * Returns a raw TableDao, for example "tbl_my_quote" gives myQuoteDao. An unknown name throws
	 * IllegalArgumentException, and a null name throws NullPointerException from the string
	 * switch.
	 */
	public TableDao tableByName(String name) {
		TableDao dao;
		switch (name) {
			case "tbl_project":
				dao = projectDao;
				break;
			case "tbl_font_added":
				dao = fontAddedDao;
				break;
			case "tbl_recently_background":
				dao = recentBackgroundDao;
				break;
			case "tbl_sticker_saved":
				dao = stickerSavedDao;
				break;
			case "tbl_downloaded_background":
				dao = downloadedBackgroundDao;
				break;
			case "tbl_font_downloaded":
				dao = fontDownloadedDao;
				break;
			case "tbl_sub_font_downloaded":
				dao = subFontDownloadedDao;
				break;
			case "tbl_recently_sticker":
				dao = recentStickerDao;
				break;
			case "tbl_my_image":
				dao = myImageDao;
				break;
			case "tbl_recently_app_share":
				dao = recentAppShareDao;
				break;
			case "tbl_my_quote":
				dao = myQuoteDao;
				break;
			case "tbl_recently_typography":
				dao = recentTypographyDao;
				break;
			case "tbl_image_file_cached":
				dao = imageFileCachedDao;
				break;
			default:
				throw new IllegalArgumentException(
						String.format("not %s table in database",
								name));
		}
		return dao;
	}
}
