/*
 * Registers the device with the push server and turns push reception on or off, keeping its state
 * in the app's default SharedPreferences under the keys TOKEN, APPKEY, IDX, key_reg and ENABLE.
 * initPush and setPush each check four inputs, store the credentials through GCMConstants, and
 * then pick a request from the stored keys: a full registration with setDevice, a token change
 * with chgDeviceToken, or a reception toggle with setBePushApp. Each NetworkUtility callback
 * updates those keys and then passes the result to the caller's listener, which may be null.
 * setPush only toggles reception once a setDevice call has completed and set key_reg.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;

public class GCMDeviceRegistration {

	private Context context;
	private SharedPreferences preference;

	protected GCMDeviceRegistration(Context context) {
		this.context = context;
		preference = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * A validated token never equals an absent TOKEN, which reads as an empty string, so the first
	 * call always registers.
	 */
	protected void initPush(String appKey, String appSecretKey,
			String projectId, String token,
			final NetworkUtility.NetworkDataListener listener) {

		// Inputs are checked in the order app key, secret, project ID, token, giving codes 904,
		// 903, 902, 901. A value of only whitespace counts as missing, and nothing is stored when
		// a check fails.
		if (appKey == null || appKey.trim().equals("")) {
			if (listener != null) {
				listener.onError("904", "AppKey 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		if (appSecretKey == null || appSecretKey.trim().equals("")) {
			if (listener != null) {
				listener.onError("903", "AppSecretKey 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		if (projectId == null || projectId.trim().equals("")) {
			if (listener != null) {
				listener.onError("902", "구글 프로젝트 아이디 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		if (token == null || token.trim().equals("")) {
			if (listener != null) {
				listener.onError("901", "Push 토근 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		// The credentials are stored before the comparison, so sendAPIkey and changeToken read
		// these new values, and they stay stored even when the result is 504.
		GCMConstants.setProjectToken(context, token);
		GCMConstants.setProjectID(context, projectId);
		GCMConstants.setPushAppId(context, appKey);
		GCMConstants.setPushAppSecretKey(context, appSecretKey);

		saveApplicationPreference(GCMConstants.vibKey, GCMConstants.vibYes);

		// Example with stored TOKEN "a" and APPKEY "k": token "a" with key "k" reports 504 through
		// onError and makes no request; token "b" with key "k" and IDX present calls changeToken;
		// any other app key, or no IDX, calls sendAPIkey.
		if (getApplicationPreference("TOKEN").equals(token)
				&& getApplicationPreference("APPKEY").equals(appKey)) {
			GCMConstants.showLog("이미이미");
			if (listener != null) {
				listener.onError("504", "이미 등록된 토큰입니다.");
			}
		} else if (preference.contains("IDX")
				&& getApplicationPreference("APPKEY").equals(appKey)
				&& !getApplicationPreference("TOKEN").equals(token)) {
			GCMConstants.showLog("change token");
			changeToken(listener);
		} else {
			GCMConstants.showLog("set device");
			sendAPIkey(listener);
		}
	}

	protected void setPush(String appKey, String appSecretKey,
			String projectId, String token, boolean push_enable,
			final NetworkUtility.NetworkDataListener listener) {

		if (appKey == null || appKey.trim().equals("")) {
			if (listener != null) {
				listener.onError("904", "AppKey 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		if (appSecretKey == null || appSecretKey.trim().equals("")) {
			if (listener != null) {
				listener.onError("903", "AppSecretKey 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		if (projectId == null || projectId.trim().equals("")) {
			if (listener != null) {
				listener.onError("902", "구글 프로젝트 아이디 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		if (token == null || token.trim().equals("")) {
			if (listener != null) {
				listener.onError("901", "Push 토근 정보가 없거나 잘못되었습니다.");
			}
			return;
		}
		GCMConstants.setProjectToken(context, token);
		GCMConstants.setProjectID(context, projectId);
		GCMConstants.setPushAppId(context, appKey);
		GCMConstants.setPushAppSecretKey(context, appSecretKey);

		saveApplicationPreference(GCMConstants.vibKey, GCMConstants.vibYes);

		GCMConstants.showLog("" + push_enable);
		GCMConstants.showLog("" + getApplicationPreference("ENABLE", false));
		GCMConstants.showLog("" + preference.contains("ENABLE"));
		// 저장된 수신 설정과 같으면 서버에 다시 보내지 않음
		if (preference.contains("ENABLE")
				&& push_enable == getApplicationPreference("ENABLE", false)) {
			// An unchanged setting is reported through onError with code 201, not through
			// onComplete.
			if (listener != null) {
				listener.onError("201", "이미 등록되어 있습니다.");
			}
		} else {
			setAPIkey(push_enable, listener);
		}
	}

	/**
	 * Sends the stored app key, secret and token to setDevice, and on success records the IDX the
	 * server returns together with the registered token and app key.
	 */
	private void sendAPIkey(final NetworkUtility.NetworkDataListener listener) {

		GCMConstants.showLog("projectId ::: "
				+ GCMConstants.getProjectID(context));
		GCMConstants.showLog("token ::: "
				+ GCMConstants.getProjectToken(context));
		GCMConstants.showLog("appId ::: "
				+ GCMConstants.getPushAppId(context));
		GCMConstants.showLog("appSecret ::: "
				+ GCMConstants.getPushAppSecretKey(context));

		NetworkUtility networkUtility = new NetworkUtility(context);
		networkUtility.setDevice(GCMConstants.getPushAppId(context),
				GCMConstants.getPushAppSecretKey(context),
				GCMConstants.getProjectToken(context),
				new NetworkUtility.NetworkDeviceListener() {

					@Override
					public void onError(String errCode, String errMsg) {
						// Clearing key_reg on any error makes a later setAPIkey try a full
						// registration again rather than a toggle.
						saveApplicationPreference("key_reg", false);
						if (listener != null) {
							listener.onError(errCode, errMsg);
						}
					}

					@Override
					public void onComplete(String code, String msg, String idx) {
						// key_reg becomes true on any completion, whatever the code, but IDX,
						// TOKEN and APPKEY are stored only for codes 200, 201 and 504.
						saveApplicationPreference("key_reg", true);
						if (code.equals("200") || code.equals("201")
								|| code.equals("504")) {
							saveApplicationPreference("IDX", idx);
							saveApplicationPreference("TOKEN",
									GCMConstants.getProjectToken(context));
							saveApplicationPreference("APPKEY",
									GCMConstants.getPushAppId(context));
							// Removing ENABLE means the next setPush call cannot be skipped as a
							// duplicate.
							removeApplicationPreference("ENABLE");
						}
						if (listener != null) {
							// setDevice returns no list or paging, so the listener gets null and
							// -1 for page and total.
							listener.onComplete(code, msg, null, -1, -1);
						}
					}

					@Override
					public void onCancel() {
						if (listener != null) {
							listener.onCancel();
						}
					}
				});
	}

	/**
	 * Sends the new token to chgDeviceToken together with the stored IDX; IDX, APPKEY and key_reg
	 * are left unchanged.
	 */
	private void changeToken(final NetworkUtility.NetworkDataListener listener) {

		GCMConstants.showLog("token ::: "
				+ GCMConstants.getProjectToken(context));
		GCMConstants.showLog("appId ::: "
				+ GCMConstants.getPushAppId(context));
		GCMConstants.showLog("appSecret ::: "
				+ GCMConstants.getPushAppSecretKey(context));
		GCMConstants.showLog("idx ::: " + getApplicationPreference("IDX"));

		NetworkUtility networkUtility = new NetworkUtility(context);
		networkUtility.chgDeviceToken(GCMConstants.getPushAppId(context),
				GCMConstants.getPushAppSecretKey(context),
				GCMConstants.getProjectToken(context),
				getApplicationPreference("IDX"), new NetworkUtility.NetworkDeviceListener() {

					@Override
					public void onError(String errCode, String errMsg) {
						if (listener != null) {
							listener.onError(errCode, errMsg);
						}
					}

					@Override
					public void onComplete(String code, String msg, String idx) {
						// TOKEN is updated only for 200 or 201; after any other result the stored
						// token still differs, so the next initPush with the same token tries the
						// change again.
						if (code.equals("200") || code.equals("201")) {
							saveApplicationPreference("TOKEN",
									GCMConstants.getProjectToken(context));
						}
						if (listener != null) {
							listener.onComplete(code, msg, null, -1, -1);
						}
					}

					@Override
					public void onCancel() {
						if (listener != null) {
							listener.onCancel();
						}
					}
				});
	}

	private void setAPIkey(final boolean pushEnable,
			final NetworkUtility.NetworkDataListener listener) {

		GCMConstants.showLog("projectId ::: "
				+ GCMConstants.getProjectID(context));
		GCMConstants.showLog("token ::: "
				+ GCMConstants.getProjectToken(context));
		GCMConstants.showLog("appId ::: "
				+ GCMConstants.getPushAppId(context));
		GCMConstants.showLog("appSecret ::: "
				+ GCMConstants.getPushAppSecretKey(context));

		// If registration never completed, enabling runs a full registration, which clears ENABLE
		// instead of saving it; disabling returns at once and the listener gets no callback.
		if (!getApplicationPreference("key_reg", false)) { // 등록 안됬으면
			if (pushEnable) {
				sendAPIkey(listener);
			}
			return;
		} else { // 등록 됬으면
			NetworkUtility networkUtility = new NetworkUtility(context);
			networkUtility.setBePushApp(GCMConstants.getPushAppId(context),
					GCMConstants.getPushAppSecretKey(context),
					GCMConstants.getProjectToken(context), pushEnable,
					new NetworkUtility.NetworkDataListener() {

						@Override
						public void onError(String errCode, String errMsg) {
							if (listener != null) {
								listener.onError(errCode, errMsg);
							}
						}

						@Override
						public void onComplete(String code, String msg,
								ArrayList<?> list, Integer page, Integer total) {
							// ENABLE is saved only for 200, so any other result leaves the old
							// value and a repeated setPush contacts the server again.
							if (code.equals("200")) {
								saveApplicationPreference("ENABLE",
										pushEnable);
							}
							if (listener != null) {
								listener.onComplete(code, msg, list, page,
										total);
							}
						}

						@Override
						public void onCancel() {
							if (listener != null) {
								listener.onCancel();
							}
						}
					});
		}
	}

	/**
	 * 값의 타입(Integer, Boolean, String)에 맞춰 환경설정에 저장한다.
	 */
	protected final void saveApplicationPreference(String key, Object value) {
		// A blank key or a null value is ignored. Any value that is neither Integer nor Boolean is
		// cast to String, so other types throw ClassCastException. commit writes synchronously.
		if (key != null && !key.trim().equals("")) {
			if (value == null) {
				return;
			}
			if (value instanceof Integer) {
				preference.edit().putInt(key, (Integer) value).commit();
			} else if (value instanceof Boolean) {
				preference.edit().putBoolean(key, (Boolean) value).commit();
			} else {
				preference.edit().putString(key, (String) value).commit();
			}
		}
	}

	/**
	 * Returns an empty string when the key is absent; initPush compares TOKEN and APPKEY against
	 * this.
	 */
	protected final String getApplicationPreference(String key) {
		return preference.getString(key, "");
	}

	protected final long getApplicationPreference(String key, long defaultValue) {
		return preference.getLong(key, defaultValue);
	}

	/**
	 * key_reg and ENABLE are read with false as the default, so an absent key counts as not
	 * registered or disabled.
	 */
	protected final boolean getApplicationPreference(String key,
			boolean defaultValue) {
		return preference.getBoolean(key, defaultValue);
	}

	protected final int getApplicationPreference(String key, int defaultValue) {
		return preference.getInt(key, defaultValue);
	}

	protected final void removeApplicationPreference(String key) {
		// After the synchronous removal, the log shows whether the key is still present, which
		// should be false.
		preference.edit().remove(key).commit();
		GCMConstants.showLog("saving pref " + preference.contains(key));
	}

}
