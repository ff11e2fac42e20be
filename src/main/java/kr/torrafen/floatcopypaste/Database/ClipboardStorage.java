/*
 * SQLiteOpenHelper that owns the single clipboard table. getClipboardStorage returns a shared
 * helper bound to the application context. Reads come back as cursors ordered newest first, and
 * writes stamp the time column with the current time unless the caller supplies one.
 */
package kr.torrafen.floatcopypaste.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * SQLite store of the clipboard entries. Columns: guid, time (epoch millis), content, caption.
 */
public class ClipboardStorage extends SQLiteOpenHelper {
	private static final String DB_NAME = "clipboard.db";
	private static final int DB_VERSION = 1;
	private static final String TABLE = "clipboard";

	private static ClipboardStorage mInstance = null;
	private Context mContext;

	private ClipboardStorage(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		mContext = context;
	}

	/**
	 * One instance per application.
	 */
	public static synchronized ClipboardStorage getClipboardStorage(Context context) {
		Context app = context.getApplicationContext();
		// A new helper is built only when none exists or the cached one holds a different
		// application context.
		if (mInstance == null || mInstance.mContext != app) {
			mInstance = new ClipboardStorage(app);
		}
		return mInstance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT keeps guid values from being reused after deletes, so guid order follows
		// insert order.
		db.execSQL("CREATE TABLE " + TABLE + " (guid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "time INTEGER, content TEXT, caption TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/* newest first */
	public Cursor getAllEntries() {
		// Ties on time are broken by guid, so of two entries saved in the same millisecond the
		// later insert comes first.
		return getReadableDatabase().query(TABLE, new String[] { "guid", "time", "content", "caption" },
				null, null, null, null, "time DESC, guid DESC");
	}

	/* the columns of the older format */
	public Cursor getAllEntriesOld() {
		// Same rows and order as getAllEntries, but with columns guid, content, time and no
		// caption.
		return getReadableDatabase().query(TABLE, new String[] { "guid", "content", "time" },
				null, null, null, null, "time DESC, guid DESC");
	}

	public boolean isExistEntry(String content) {
		// Exact, case-sensitive match on content; true when at least one row has it.
		Cursor c = getReadableDatabase().query(TABLE, new String[] { "guid" }, "content = ?",
				new String[] { content }, null, null, null);
		boolean exist = c.getCount() > 0;
		c.close();
		return exist;
	}

	public long insertEntry(String content, String caption) {
		// Returns the new row id, or -1 when SQLite rejects the insert.
		return getWritableDatabase().insert(TABLE, null, values(System.currentTimeMillis(), content, caption));
	}

	public int updateEntry(String id, String content, String caption) {
		// Restamps time with the current time, so the edited entry moves to the top of
		// getAllEntries.
		return update(id, System.currentTimeMillis(), content, caption);
	}

	/* keeps the given time */
	public int updateEntryOld(String id, long time, String content, String caption) {
		return update(id, time, content, caption);
	}

	/* keeps the given time */
	public int updateEntryDrag(String id, long time, String content, String caption) {
		return update(id, time, content, caption);
	}

	public int deleteEntry(String id) {
		// Returns the number of rows removed, 0 when no row has that guid.
		return getWritableDatabase().delete(TABLE, "guid = ?", new String[] { id });
	}

	public int deleteAllEntry() {
		// A null where clause deletes every row; the return value is the number removed.
		return getWritableDatabase().delete(TABLE, null, null);
	}

	private int update(String id, long time, String content, String caption) {
		return getWritableDatabase().update(TABLE, values(time, content, caption), "guid = ?", new String[] { id });
	}

	private ContentValues values(long time, String content, String caption) {
		ContentValues cv = new ContentValues();
		cv.put("time", time);
		cv.put("content", content);
		cv.put("caption", caption);
		return cv;
	}
}
