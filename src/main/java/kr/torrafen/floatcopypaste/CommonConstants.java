package kr.torrafen.floatcopypaste;

/**
 * Preference keys, extras and market settings shared by the app.
 */
public class CommonConstants {
	// CPSharedPreference keys of the head photo ids
	public static final String LEFT_ID = "left_id";
	public static final String RIGHT_ID = "right_id";

	// Start of a screenshot entry's content; the rest is the image path. Used with replaceAll, so
	// it holds no regex metacharacters.
	public static final String SCREENSHOT_PREFIX = "screenshot:";

	public static final String PREF_POPUP_BG_FIRST = "popup_bg_first";
	public static final String PREF_POPUP_BG_COLOR = "popup_bg_color";

	// Text the floating head shows in its bubble
	public static final String EXTRA_MSG = "extra_msg";

	// 0 = Google Play, 1 = T store, 2 = Naver store
	public static final int MARKET = 0;
	// Review page of the market, set by MyDialog
	public static String MARKET_REVIEW_URL = null;
}
