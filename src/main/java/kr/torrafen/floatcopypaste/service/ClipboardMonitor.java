/*
 * Runs as a started service that listens to the system clipboard from onCreate to onDestroy; each
 * change is read as text, filtered, written to ClipboardStorage and then announced. Static state
 * links it to the rest of the app: mStarted tells whether the listener is installed, and mLoader
 * is the one loader, set by bindActivity, that hears of new entries.
 */
package kr.torrafen.floatcopypaste.service;

import android.app.Service;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.IBinder;

import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Loader.ClipboardStorageLoader;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.ClipboardUtils;

/**
 * Stores every new copied text as an entry (caption ""). While the floating head is on
 * ("serviceBool"), the text is also sent to ServiceFloating for its bubble.
 */
public class ClipboardMonitor extends Service {
	private static boolean mStarted = false;
	/**
	 * Static and single: a second bindActivity replaces the first loader, and unbindActivity stops
	 * the notices.
	 */
	private static ClipboardStorageLoader mLoader = null;

	private ClipboardManager mClipboard;
	private ClipboardStorage mDB;

	public static boolean isStarted() {
		return mStarted;
	}

	/* the loader is told onContentChanged() when an entry is added */
	public static void bindActivity(ClipboardStorageLoader loader) {
		mLoader = loader;
	}

	public static void unbindActivity() {
		mLoader = null;
	}

	private ClipboardManager.OnPrimaryClipChangedListener mListener = new ClipboardManager.OnPrimaryClipChangedListener() {
		@Override
		public void onPrimaryClipChanged() {
			String text = ClipboardUtils.getCurrentClipContent(ClipboardMonitor.this);
			// Empty text and text already stored are dropped, so copying the same text twice adds
			// one entry and sends no second bubble.
			if (text == null || text.length() == 0 || mDB.isExistEntry(text)) return;

			mDB.insertEntry(text, "");
			// The loader is told after the insert, so a reload it starts sees the new row.
			if (mLoader != null) mLoader.onContentChanged();

			// Read on each change, so turning the floating head on or off takes effect at the next
			// copy.
			if (CPSharedPreference.getInstance(ClipboardMonitor.this).getPrefBool("serviceBool", false)) {
				Intent intent = new Intent(ClipboardMonitor.this, ServiceFloating.class);
				intent.putExtra(CommonConstants.EXTRA_MSG, text);
				startService(intent);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		mDB = ClipboardStorage.getClipboardStorage(this);
		mClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		mClipboard.addPrimaryClipChangedListener(mListener);
		mStarted = true;
	}

	@Override
	public void onDestroy() {
		// Unregisters the listener so clipboard changes no longer reach this service once it is
		// destroyed.
		mClipboard.removePrimaryClipChangedListener(mListener);
		mStarted = false;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// No binding: the service runs only through startService.
		return null;
	}
}
