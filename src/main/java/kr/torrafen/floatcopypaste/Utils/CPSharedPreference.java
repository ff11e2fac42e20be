/*
 * Wraps two preference stores: instance methods read and write a private file named after the
 * class's simple name, while the static helpers use the app's default preferences, where
 * ImageViewPreference saves the head photo URI and getHeadPhoto reads it back. Every setter
 * commits synchronously before returning.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.torrafen.floatcopypaste.CommonConstants;

public class CPSharedPreference {

	private SharedPreferences m_pref;
	/**
	 * Created by the first getInstance call; later calls return this same object whatever context
	 * they pass.
	 */
	private static CPSharedPreference m_instance;
	
	public static final String KEY_HEAD_PHOTO = "pref_photo";
	
	public CPSharedPreference (Context context) {
		
		// The file name comes from getClass(), so it is the simple name of the runtime class.
		m_pref = context.getSharedPreferences(getClass().getSimpleName(), Context.MODE_PRIVATE);
	}
	
	public static CPSharedPreference getInstance (Context context) {
		
		if (m_instance == null) {
			m_instance = new CPSharedPreference(context);
		}
		
		return m_instance;
	}
	
	public void putLeftId(String id) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putString(CommonConstants.LEFT_ID, id);
		editor.commit();
	}
	
	public String getLeftId(){
		
		// Returns null when no left id is stored; removeLeftId deletes the key rather than storing
		// null.
		return m_pref.getString(CommonConstants.LEFT_ID, null);
	}
	
	public void removeLeftId(){
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.remove(CommonConstants.LEFT_ID);
		editor.commit();
	}
	
	public void putRightId(String id) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putString(CommonConstants.RIGHT_ID, id);
		editor.commit();
	}
	
	public String getRightId(){
		
		return m_pref.getString(CommonConstants.RIGHT_ID, null);
	}
	
	public void removeRightId(){
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.remove(CommonConstants.RIGHT_ID);
		editor.commit();
	}
	
	// key(String), value(String)
	public void setPrefString(String key, String value) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putString(key, value);
		editor.commit();
	}
	
	public String getPrefString(String key) {
		
		// A missing key comes back as an empty string, unlike the id getters, which return null.
		return m_pref.getString(key, "");
	}

	// (key(String), value(boolean))
	public void setPrefBool(String key, boolean value) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	public boolean getPrefBool(String key, boolean bDef) {
		
		return m_pref.getBoolean(key, bDef);
	}
	
	// (key(String), value(int))
	public void setPrefInt(String key, int value) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putInt(key, value);
		editor.commit();
	}
	
	public int getPrefInt(String key) {
		
		// A missing key reads as 0, as in getPrefLong and getPrefFloat; a key stored under another
		// type makes SharedPreferences throw ClassCastException.
		return m_pref.getInt(key, 0);
	}

	// (key(String), value(long))
	public void setPrefLong(String key, long value) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putLong(key, value);
		editor.commit();
	}
	
	public long getPrefLong(String key) {
		
		return m_pref.getLong(key, 0);
	}	

	// (key(String), value(float))
	public void setPrefFloat(String key, float value) {
		
		SharedPreferences.Editor editor = m_pref.edit();
		editor.putFloat(key, value);
		editor.commit();
	}
	
	public float getPrefFloat(String key) {
		
		return m_pref.getFloat(key, 0);
	}	
	
	public static String getHeadPhoto(Context context) {
		// Reads the default preferences, not m_pref, so it sees the URI written through getEditor;
		// returns null if none is stored.
		return getSharedPreferences(context).getString(KEY_HEAD_PHOTO, null);
	}

	private static SharedPreferences getSharedPreferences(Context context) {
		return PreferenceManager
				.getDefaultSharedPreferences(context);
	}
	
	/**
	 * The caller must call commit or apply on the returned editor for its changes to persist.
	 */
	public static SharedPreferences.Editor getEditor(Context context) {
		return getSharedPreferences(context).edit();
	}
}
