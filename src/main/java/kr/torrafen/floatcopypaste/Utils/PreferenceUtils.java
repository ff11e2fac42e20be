/*
 * Reads app settings from the default shared preferences, turning string resource ids into key
 * names, and derives the row limit and the chosen language from them.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.torrafen.floatcopypaste.R;

public class PreferenceUtils {
	
	public static String getString(Context context, int nKeyId, String strDefaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getString(context.getResources().getString(nKeyId), strDefaultValue);
	}
	
	public static boolean getBoolean(Context context, int nKeyId, boolean bDefaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(context.getResources().getString(nKeyId), bDefaultValue);
	}
	
	public static int getMaxRowNumbers(Context context)
	{
		String strNumbers = getString(context, R.string.set_max_row_numbers_key, "15");
		// A stored value that is not a whole number makes parseInt throw NumberFormatException. If
		// no value is stored, the limit is 15.
		return Integer.parseInt(strNumbers);
	}
	
	public static String getLanguage(Context context) {
	   boolean customLanguage = getBoolean(context, R.string.customer_language_key, false);

	   	// Returns null when no custom language is set. Otherwise returns the saved language code,
	   	// which defaults to en.
	   	if (customLanguage) {
		    return getString(context, R.string.select_language_key, "en");
	   	}
		else {
			return null;
	   	}
	}
}
