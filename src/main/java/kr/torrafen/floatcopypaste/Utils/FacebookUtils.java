/*
 * Stores and reads string values by key in a private shared-preferences file named FacebookCon,
 * which both helpers share.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class FacebookUtils {
	/**
	 * Both methods use the same private "FacebookCon" file.
	 */
	private void setAppPreferences(Activity c, String key, String value)
	{
		// save sharedPreferences values
		SharedPreferences mPrefs = c.getSharedPreferences("FacebookCon", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mPrefs.edit();
		editor.putString(key, value);
		// commit writes synchronously before returning.
		editor.commit();
	}

	private String getAppPreferences(Activity c, String key)
	{
		// get sharedPreferences values
		SharedPreferences mPrefs = c.getSharedPreferences("FacebookCon", Context.MODE_PRIVATE);
		// A missing key yields an empty string, not null.
		return mPrefs.getString(key, "" );
	}
		
}
