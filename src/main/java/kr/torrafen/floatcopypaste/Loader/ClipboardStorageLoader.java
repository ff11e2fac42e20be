/*
 * Loads the full list of clipboard entries from ClipboardStorage as a Cursor.
 */
package kr.torrafen.floatcopypaste.Loader;

import android.content.Context;
import android.database.Cursor;

import kr.torrafen.floatcopypaste.Database.ClipboardStorage;

public class ClipboardStorageLoader extends SimpleCursorLoader {
	private static final String TAG = "ClipboardStorageLoader";
	private ClipboardStorage mDB;
	
	public ClipboardStorageLoader(Context context) {
		super(context);
		mDB = ClipboardStorage.getClipboardStorage(context);
	}
	
	/* 백그라운드 스레드에서 비동기적으로 DB에서 Cursor를 가져오는 메서드 */
    @Override
    public Cursor loadInBackground() {
    	// The storage handle is fetched once in the constructor and reused on every reload.
    	return mDB.getAllEntries();
    }

}
