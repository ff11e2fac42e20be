package kr.co.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * 어플리케이션의 정보를 기억하기 위해 SharePreference를 이용한 클래스
 *
 */

public class SPUtility {
	/** SharePreference를 이용하기 위한 싱글톤 */
	private static SPUtility singleton;
	/** SharePreference (getDefaultSharedPreferences) */
	private SharedPreferences preference;

	/**
	 * 싱글톤 생성
	 *
	 * @param context 지금의 클라스가 쓰이는 클라스의 정보
	 *
	 */
	protected static SPUtility getInstance(Context context) {
		// The first context wins: later calls return the same preferences whatever context they
		// pass.
		if (singleton == null) {
			singleton = new SPUtility(context);
		}
		return singleton;
	}

	/**
	 * 생성자
	 *
	 * @param context 지금의 클라스가 쓰이는 클라스의 정보
	 */
	private SPUtility(Context context) {
		preference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * SharedPreference에 정보를 저장
	 *
	 * @param name 저장할 key값
	 * @param value 저장할 value값
	 */
	protected final void saveApplicationPreference(String name, Object value) {
		// Blank names and null values are ignored. Only Integer and Boolean get typed storage; any
		// other value is cast to String, so a Long, for example, fails with ClassCastException.
		if (name != null && !name.trim().equals("") && value != null) {
			if (value instanceof Integer) {
				// commit writes synchronously before returning.
				preference.edit().putInt(name, (Integer) value).commit();
			} else if (value instanceof Boolean) {
				preference.edit().putBoolean(name, (Boolean) value).commit();
			} else {
				preference.edit().putString(name, (String) value).commit();
			}
		}
	}

	/**
	 * SharedPreference에서 값을 가져옴, String으로 받음
	 *
	 * @param name Get 할 key값
	 * @return 지정한 이름에서 value값 String
	 */

	protected final String getApplicationPreference(String name) {
		// A missing key returns "", which callers compare against directly.
		return preference.getString(name, "");
	}

	/**
	 * SharedPreference에서 값을 가져옴, long으로 받음
	 *
	 * @param name Get 할 key값
	 * @param defaultValue 디폴드 값(value값)
	 * @return 지정한 이름에서 value값 long
	 */

	protected final long getApplicationPreference(String name, long defaultValue) {
		return preference.getLong(name, defaultValue);
	}

	/**
	 * SharedPreference에서 값을 가져옴, boolen으로 받음
	 *
	 * @param name Get 할 key값
	 * @param defaultValue 디폴드 값(value값)
	 * @return 지정한 이름에서 value값 boolean
	 */
	protected final boolean getApplicationPreference(String name, boolean defaultValue) {
		return preference.getBoolean(name, defaultValue);
	}

	/**
	 * SharedPreference에서 값을 가져옴, int로 받음
	 *
	 * @param name Get 할 key값
	 * @param defaultValue 디폴드 값(value값)
	 * @return 지정한 이름에서 value값 int
	 */
	protected final int getApplicationPreference(String name, int defaultValue) {
		return preference.getInt(name, defaultValue);
	}

}
