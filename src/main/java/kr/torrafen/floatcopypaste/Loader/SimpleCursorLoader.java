/*
 * AsyncTaskLoader that caches the last cursor it delivered and owns its closing. Results are
 * handed over only while started, an older cursor is closed once replaced, and reset or cancel
 * closes what the client will not get.
 */
package kr.torrafen.floatcopypaste.Loader;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Cursor loader without a ContentProvider: subclasses return the cursor from loadInBackground.
 * onContentChanged() makes a started loader load again.
 */
public abstract class SimpleCursorLoader extends AsyncTaskLoader<Cursor> {
	private Cursor mCursor;

	public SimpleCursorLoader(Context context) {
		super(context);
	}

	@Override
	public abstract Cursor loadInBackground();

	@Override
	public void deliverResult(Cursor cursor) {
		// After reset no client will take the cursor, so it is closed instead of delivered.
		if (isReset()) {
			if (cursor != null) cursor.close();
			return;
		}
		Cursor old = mCursor;
		mCursor = cursor;
		if (isStarted()) super.deliverResult(cursor);
		// The old cursor is closed only after the new one is delivered, so the client never holds
		// a closed cursor while switching.
		if (old != null && old != cursor && !old.isClosed()) old.close();
	}

	@Override
	protected void onStartLoading() {
		// A cached cursor is delivered again at once when loading restarts.
		if (mCursor != null) deliverResult(mCursor);
		// Reloads when a change was flagged while stopped or nothing is cached yet.
		if (takeContentChanged() || mCursor == null) forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		// A cursor from a cancelled load is never delivered, so it is closed here.
		if (cursor != null && !cursor.isClosed()) cursor.close();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		// Closes the cached cursor and clears it so a later start loads fresh.
		if (mCursor != null && !mCursor.isClosed()) mCursor.close();
		mCursor = null;
	}
}
