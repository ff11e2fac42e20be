package kr.torrafen.floatcopypaste.Utils.Kakao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

/**
 * Sends a link or an app link to KakaoTalk through its "kakaolink://sendurl" intent.
 */
public class KakaoLink {
	private static final String LINK_URI = "kakaolink://sendurl";

	private Context mContext;

	private KakaoLink(Context context) {
		mContext = context;
	}

	public static KakaoLink getLink(Context context) {
		return new KakaoLink(context);
	}

	/* true when an installed activity answers the kakaolink intent */
	public boolean isAvailableIntent() {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK_URI));
		// MATCH_DEFAULT_ONLY keeps only activities that would answer an implicit startActivity,
		// which is how the intent is later sent.
		return !mContext.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public void openKakaoLink(Activity activity, String url, String message, String appId,
			String appVer, String appName, String encoding) {
		open(activity, "link", url, message, appId, appVer, appName, encoding, null);
	}

	public void openKakaoAppLink(Activity activity, String url, String message, String appId,
			String appVer, String appName, String encoding, ArrayList<Map<String, String>> metaInfo) {
		// Each map becomes one JSON object: one map with os=android gives [{"os":"android"}].
		JSONArray array = new JSONArray();
		for (Map<String, String> info : metaInfo) {
			array.put(new JSONObject(info));
		}
		open(activity, "app", url, message, appId, appVer, appName, encoding, array.toString());
	}

	private void open(Activity activity, String type, String url, String message, String appId,
			String appVer, String appName, String encoding, String metaInfo) {
		try {
			// Parameters go in this order, type first. encoding is a charset name such as "UTF-8";
			// a name the platform does not know raises UnsupportedEncodingException, which is
			// printed, and no activity is started.
			StringBuilder uri = new StringBuilder(LINK_URI)
					.append("?type=").append(type)
					.append("&url=").append(URLEncoder.encode(url, encoding))
					.append("&msg=").append(URLEncoder.encode(message, encoding))
					.append("&appid=").append(URLEncoder.encode(appId, encoding))
					.append("&appver=").append(URLEncoder.encode(appVer, encoding))
					.append("&appname=").append(URLEncoder.encode(appName, encoding));
			// The plain link passes null, so its URI has no metainfo parameter.
			if (metaInfo != null)
				uri.append("&metainfo=").append(URLEncoder.encode(metaInfo, encoding));
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString())));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
