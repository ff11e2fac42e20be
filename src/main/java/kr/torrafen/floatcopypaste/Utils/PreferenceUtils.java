package kr.torrafen.floatcopypaste.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import kr.torrafen.floatcopypaste.R;

public class PreferenceUtils {
	
	/**
	 * nKeyId is a string resource id that resolves to the real preference key.
	 */
	public static String getString(Context context, int nKeyId, String strDefaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String strRetValue = sp.getString(context.getResources().getString(nKeyId), strDefaultValue);
		
		return strRetValue;
	}
	
	public static boolean getBoolean(Context context, int nKeyId, boolean bDefaultValue)
	{
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		boolean bRetValue = sp.getBoolean(context.getResources().getString(nKeyId), bDefaultValue);
		
		return bRetValue;
	}
	
	public static int getMaxRowNumbers(Context context)
	{
		String strNumbers = getString(context, R.string.set_max_row_numbers_key, "15");
		// The value is stored as text. A non-numeric value makes parseInt throw
		// NumberFormatException.
		int nNumbers = Integer.parseInt(strNumbers);
		return nNumbers;
	}
	
	/**
	 * Returns the selected language code (default "en") only when custom language is enabled,
	 * otherwise null.
	 */
	public static String getLanguage(Context context) {
	   boolean customLanguage = getBoolean(context, R.string.customer_language_key, false);

	   	if (customLanguage) {
		    String customLang = getString(context, R.string.select_language_key, "en");
		    return customLang;
	   	}
		else {
			return null;
	   	}
	}
}
