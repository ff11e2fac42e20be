/*
 * Builds the server endpoint URLs and holds preference key and value names, and stores the project
 * token, project ID, app key and app secret through SPUtility so that GCMDeviceRegistration can
 * save them before a network call and read them back when building the request. The base domain
 * comes from the system property "belnovex.domain" when set. Logging goes through showLog, which
 * writes only while isLogView is true.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.util.Log;

public class GCMConstants {

	/**
	 * The property is read once, when the class is initialized, and every URL below is
	 * concatenated at that same moment, so setting the property later, or reassigning WEB_Domain,
	 * does not change any of them.
	 */
	protected static String WEB_Domain = System.getProperty("belnovex.domain", "https://www.belnovex.com");
	/**
	 * Every endpoint is the domain, then /rest/v2/, then a script name; for example,
	 * WEB_SETDEVICE_URL ends in /rest/v2/setDevice.jsp.
	 */
	protected static String WEB_URL = WEB_Domain + "/rest/v2/";
	protected static String WEB_SETDEVICE_URL = WEB_URL + "setDevice.jsp";
	protected static String WEB_GETPUSHLIST_URL = WEB_URL + "getPushList.jsp";
	protected static String WEB_GETPUSHCONTENT_URL = WEB_URL
			+ "getPushContent.jsp";
	protected static String WEB_CHECKPUSH_URL = WEB_URL + "checkPush.jsp";
	protected static String WEB_OPENAPP_URL = WEB_URL + "openApp.jsp";
	protected static String WEB_CLOSEAPP_URL = WEB_URL + "closeApp.jsp";
	protected static String WEB_SETBEPUSH_URL = WEB_URL + "setBePush.jsp";
	protected static String WEB_GETDEVICEINFO_URL = WEB_URL + "getDeviceInfo.jsp";
	protected static String WEB_ATTACHEDIMAGE_URL = WEB_URL + "getPushImg.jsp";
	protected static String WEB_SETTAG_URL = WEB_URL + "setTag.jsp";
	protected static String WEB_REMOVETAG_URL = WEB_URL + "removeTag.jsp";
	protected static String WEB_GETTAGLIST_URL = WEB_URL + "getTagList.jsp";
	protected static String WEB_SETIDENTITY_URL = WEB_URL + "setIdentity.jsp";
	protected static String WEB_GETPUSHLISTPAGE_URL = WEB_URL + "getPushListPage.jsp";
	protected static String WEB_REMOVEIDENTITY_URL = WEB_URL + "removeIdentity.jsp";
	protected static String WEB_GETAPPINFO_URL	= WEB_URL + "getAppInfo.jsp";
	protected static String WEB_GETAPPREPORT_URL = WEB_URL + "getAppReport.jsp";
	protected static String WEB_CHGDEVICETOKEN_URL = WEB_URL + "chgDeviceToken.jsp";

	/**
	 * initPush and setPush in GCMDeviceRegistration store vibYes under vibKey on every call that
	 * passes validation.
	 */
	protected static final String vibKey = "GCM_VIB_RECEIVE";
	protected static final String pushKey = "GCM_PUSH_RECEIVE";
	protected static final String pushKey_init = "GCM_PUSH_RECEIVE_INIT";

	protected static final String pushYes = "GCM_YES";
	protected static final String pushNo = "GCM_NO";
	protected static final String pushYes_init = "GCM_YES_INIT";
	protected static final String vibYes = "GCM_VIB_YES";
	protected static final String vibNo = "GCM_VIB_NO";

	// Log cat
	protected static final String GCM_TAG = "GCMService";

	/**
	 * SPUtility storage keys behind the four setter and getter pairs; each getter returns whatever
	 * SPUtility holds under its key.
	 */
	private static final String PROJECT_TOKEN = "belnovex_project_token";
	private static final String PROJECT_ID = "belnovex_project_id";
	private static final String APP_KEY = "belnovex_app_key";
	private static final String APP_SECRET = "belnovex_app_secret";

	private static boolean isLogView = false;
	private static String TAG = "Belnovex Log TAB";

	/**
	 * GCMDeviceRegistration calls this and the other three setters before it chooses a request, so
	 * the getters then return the values from the latest call.
	 */
	public static void setProjectID(Context context, String projectID) {
		SPUtility.getInstance(context).saveApplicationPreference(PROJECT_ID,
				projectID);
	}

	public static String getProjectID(Context context) {
		return SPUtility.getInstance(context).getApplicationPreference(
				PROJECT_ID);
	}

	public static void setProjectToken(Context context, String projectToken) {
		SPUtility.getInstance(context).saveApplicationPreference(PROJECT_TOKEN,
				projectToken);
	}

	public static String getProjectToken(Context context) {
		return SPUtility.getInstance(context).getApplicationPreference(
				PROJECT_TOKEN);
	}

	public static void setPushAppId(Context context, String appId) {
		SPUtility.getInstance(context).saveApplicationPreference(APP_KEY, appId);
	}

	public static String getPushAppId(Context context) {
		return SPUtility.getInstance(context).getApplicationPreference(APP_KEY);
	}

	public static void setPushAppSecretKey(Context context, String appSecretKey) {
		SPUtility.getInstance(context).saveApplicationPreference(APP_SECRET,
				appSecretKey);
	}

	public static String getPushAppSecretKey(Context context) {
		return SPUtility.getInstance(context).getApplicationPreference(
				APP_SECRET);
	}

	/**
	 * Writes at error level under TAG rather than GCM_TAG, and only when isLogView is true;
	 * otherwise the message is dropped.
	 */
	public static void showLog(final String logMsg) {
		if (isLogView) {
			Log.e(TAG, logMsg);
		}
	}
}
