/*
 * Wraps the HTTP calls of the push server for an Android app. Each protected method picks an
 * endpoint URL from GCMConstants, a Reply adapter and a flat list of form names and values, and
 * hands them to request. request does the network work on AsyncTask's thread pool and parses the
 * reply there. It then posts one runnable to the main-thread handler, which calls either the
 * adapter or the listener's onError. The adapters turn the JSON into the argument shape of each
 * listener type. The handler is the only shared state, so calls may overlap and complete in any
 * order.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import kr.co.belnovex.android.dataset.DeviceInfo;
import kr.co.belnovex.android.dataset.PushContent;
import kr.co.belnovex.android.dataset.PushList;
import kr.co.belnovex.android.dataset.TagList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸쉬 서버 통신. Each call posts its form parameters to one GCMConstants URL on a background
 * thread and hands the reply to its listener on the main thread. Replies are JSON
 * {"code", "message", payload}; codes 200, 201 (same state) and 504 (already registered) complete,
 * any other code and any failure (code "") reach onError. An image reply is passed on as a Bitmap.
 */
public class NetworkUtility {

	/**
	 * Failure half shared by every listener type; request delivers onError on the main thread.
	 */
	public interface NetworkListener {
		void onError(String code, String msg);

		void onCancel();
	}

	public interface NetworkDataListener extends NetworkListener {
		/**
		 * list is null from data(), a PushList list from pushList() and a DeviceInfo list from
		 * getDeviceInfo; page and total are -1 when not supplied.
		 */
		void onComplete(String code, String msg, ArrayList<?> list, Integer page, Integer total);
	}

	public interface NetworkDeviceListener extends NetworkListener {
		/**
		 * idx is the reply's "idx" as text, or "" when the key is missing.
		 */
		void onComplete(String code, String msg, String idx);
	}

	public interface NetworkArrayListener extends NetworkListener {
		/**
		 * array is null when the reply lacks the requested key.
		 */
		void onComplete(String code, String msg, JSONArray array, Integer page, Integer total);
	}

	public interface NetworkObjectListener extends NetworkListener {
		void onComplete(String code, String msg, JSONObject object, Integer page, Integer total);
	}

	public interface NetworkObjectContentListener extends NetworkListener {
		/**
		 * content is null when the reply has no push-content object.
		 */
		void onComplete(String code, String msg, JSONObject content);
	}

	public interface NetworkContentListener extends NetworkListener {
		/**
		 * content is null when the reply has no push-content object; otherwise its missing fields
		 * are "".
		 */
		void onComplete(String code, String msg, PushContent content);
	}

	public interface NetworkBitmapListener extends NetworkListener {
		/**
		 * bitmap is null when the body bytes cannot be decoded as an image.
		 */
		void onComplete(String code, String msg, Bitmap bitmap);
	}

	/** Runs on the main thread with a completed reply; json is null for an image. */
	private interface Reply {
		/**
		 * Declared to throw JSONException so adapters can use strict getters; request reports such
		 * a throw as onError with code "".
		 */
		void onReply(String code, String msg, JSONObject json, byte[] body) throws JSONException;
	}

	/**
	 * Bound to the main looper when the object is built, so listeners run on the UI thread
	 * whichever thread made this instance.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	protected NetworkUtility(Context context) {
	}

	protected void setDevice(String appId, String appSecret, String deviceToken, final NetworkDeviceListener listener) {
		request(GCMConstants.WEB_SETDEVICE_URL, listener, idx(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken);
	}

	protected void chgDeviceToken(String appId, String appSecret, String deviceToken, String idx, final NetworkDeviceListener listener) {
		request(GCMConstants.WEB_CHGDEVICETOKEN_URL, listener, idx(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "idx", idx);
	}

	protected void setBePushApp(String appId, String appSecret, String deviceToken, boolean bePush, final NetworkDataListener listener) {
		// The flag is sent as "Y" for true and "N" for false.
		request(GCMConstants.WEB_SETBEPUSH_URL, listener, data(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "bepush", bePush ? "Y" : "N");
	}

	protected void getPushList(String appId, String appSecret, String deviceToken, final NetworkDataListener listener) {
		request(GCMConstants.WEB_GETPUSHLIST_URL, listener, pushList(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken);
	}

	/**
	 * Same request as the overload above, but the listener gets the raw array plus page and total
	 * instead of PushList objects.
	 */
	protected void getPushList(String appId, String appSecret, String deviceToken, final NetworkArrayListener listener) {
		request(GCMConstants.WEB_GETPUSHLIST_URL, listener, array(listener, PushList.PUSHLIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken);
	}

	protected void getPushListPage(String appId, String appSecret, String deviceToken, int offset, int limit, final NetworkDataListener listener) {
		// offset and limit go out as decimal text; offset 20 and limit 10 add "offset=20&limit=10"
		// to the form.
		request(GCMConstants.WEB_GETPUSHLISTPAGE_URL, listener, pushList(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken,
				"offset", "" + offset, "limit", "" + limit);
	}

	protected void getPushListPage(String appId, String appSecret, String deviceToken, int offset, int limit, final NetworkArrayListener listener) {
		request(GCMConstants.WEB_GETPUSHLISTPAGE_URL, listener, array(listener, PushList.PUSHLIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken,
				"offset", "" + offset, "limit", "" + limit);
	}

	protected void getPushContent(String appId, String appSecret, String deviceToken, String msgTag, String mode, final NetworkContentListener listener) {
		request(GCMConstants.WEB_GETPUSHCONTENT_URL, listener, new Reply() {
					public void onReply(String code, String msg, JSONObject json, byte[] body) {
						// The whole content stays null when the key is absent; absent fields
						// inside the object become "" through optString.
						JSONObject object = json.optJSONObject(PushContent.PUSHCONTENT);
						PushContent content = null;
						if (object != null) {
							content = new PushContent();
							content.msgTag = object.optString(PushContent.MSGTAG);
							content.date = object.optString(PushContent.DATE);
							content.title = object.optString(PushContent.TITLE);
							content.content = object.optString(PushContent.CONTENT);
							content.type = object.optString(PushContent.TYPE);
							content.opened = object.optString(PushContent.OPENED);
							content.imgUrl = object.optString(PushContent.IMGURL);
							content.link = object.optString(PushContent.LINK);
							content.mode = object.optString(PushContent.MODE);
							content.lngt_message = object.optString(PushContent.LNGT);
						}
						listener.onComplete(code, msg, content);
					}
				}, "appid", appId, "app_secret", appSecret, "device_token", deviceToken, "msg_tag", msgTag, "mode", mode);
	}

	protected void getPushContent(String appId, String appSecret, String deviceToken, String msgTag, String mode, final NetworkObjectContentListener listener) {
		request(GCMConstants.WEB_GETPUSHCONTENT_URL, listener, new Reply() {
					public void onReply(String code, String msg, JSONObject json, byte[] body) {
						// Passes the object unparsed; it is null when the key is missing.
						listener.onComplete(code, msg, json.optJSONObject(PushContent.PUSHCONTENT));
					}
				}, "appid", appId, "app_secret", appSecret, "device_token", deviceToken, "msg_tag", msgTag, "mode", mode);
	}

	protected void checkPush(String appId, String appSecret, String deviceToken, String deviceType, String msgTag, String mode, final NetworkDataListener listener) {
		request(GCMConstants.WEB_CHECKPUSH_URL, listener, data(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken,
				"device_type", deviceType, "msg_tag", msgTag, "mode", mode);
	}

	protected void getDeviceInfo(String appId, String appSecret, String deviceToken, final NetworkDataListener listener) {
		request(GCMConstants.WEB_GETDEVICEINFO_URL, listener, new Reply() {
					public void onReply(String code, String msg, JSONObject json, byte[] body) {
						// The reply holds a single object, so the list has one DeviceInfo, or none
						// when the key is missing.
						JSONObject object = json.optJSONObject(DeviceInfo.DEVICEINFO_LIST);
						ArrayList<DeviceInfo> list = new ArrayList<DeviceInfo>();
						if (object != null) {
							DeviceInfo info = new DeviceInfo();
							info.appkey = object.optString(DeviceInfo.APPKEY);
							info.device_type = object.optString(DeviceInfo.DEVICE_TYPE);
							info.activity = object.optString(DeviceInfo.ACTIVITY);
							info.identity = object.optString(DeviceInfo.IDENTITY);
							list.add(info);
						}
						listener.onComplete(code, msg, list, -1, -1);
					}
				}, "appid", appId, "app_secret", appSecret, "device_token", deviceToken);
	}

	protected void getDeviceInfo(String appId, String appSecret, String deviceToken, final NetworkObjectListener listener) {
		request(GCMConstants.WEB_GETDEVICEINFO_URL, listener, object(listener, DeviceInfo.DEVICEINFO_LIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken);
	}

	protected void getPushImage(String appId, String appSecret, String deviceToken, String imgTag, final NetworkBitmapListener listener) {
		// An image/ content type makes request report code "200" with json null, which is what
		// bitmap() needs.
		request(GCMConstants.WEB_ATTACHEDIMAGE_URL, listener, bitmap(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "img_tag", imgTag);
	}

	/** A plain GET of the message's imgUrl. */
	protected void getPushImageURL(String url, final NetworkBitmapListener listener) {
		// No params are passed, so request sends a GET and writes no body.
		request(url, listener, bitmap(listener));
	}

	protected void setTag(String appId, String appSecret, String deviceToken, String tag, final NetworkArrayListener listener) {
		// setTag, removeTag and getTagList all hand back the tag-list array from the reply.
		request(GCMConstants.WEB_SETTAG_URL, listener, array(listener, TagList.TAGLIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "tag", tag);
	}

	protected void removeTag(String appId, String appSecret, String deviceToken, String tag, final NetworkArrayListener listener) {
		request(GCMConstants.WEB_REMOVETAG_URL, listener, array(listener, TagList.TAGLIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "tag", tag);
	}

	protected void getTagList(String appId, String appSecret, String deviceToken, String tagType, final NetworkArrayListener listener) {
		request(GCMConstants.WEB_GETTAGLIST_URL, listener, array(listener, TagList.TAGLIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "tag_type", tagType);
	}

	protected void setIdentity(String appId, String appSecret, String deviceToken, String identity, final NetworkObjectListener listener) {
		request(GCMConstants.WEB_SETIDENTITY_URL, listener, object(listener, DeviceInfo.DEVICEINFO_LIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "identity", identity);
	}

	protected void removeIdentity(String appId, String appSecret, String deviceToken, final NetworkObjectListener listener) {
		request(GCMConstants.WEB_REMOVEIDENTITY_URL, listener, object(listener, DeviceInfo.DEVICEINFO_LIST),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken);
	}

	protected void getAppInfo(String appId, String appSecret, final NetworkObjectListener listener) {
		// getAppInfo and getAppReport both read their payload from the "info" key.
		request(GCMConstants.WEB_GETAPPINFO_URL, listener, object(listener, "info"),
				"appid", appId, "app_secret", appSecret);
	}

	protected void getAppReport(String appId, String appSecret, final NetworkObjectListener listener) {
		request(GCMConstants.WEB_GETAPPREPORT_URL, listener, object(listener, "info"),
				"appid", appId, "app_secret", appSecret);
	}

	protected void setOpenApp(String appId, String appSecret, String deviceToken, String deviceType, String date, final NetworkDataListener listener) {
		// date is sent exactly as given; no formatting is applied here.
		request(GCMConstants.WEB_OPENAPP_URL, listener, data(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "device_type", deviceType, "date", date);
	}

	protected void setCloseApp(String appId, String appSecret, String deviceToken, String deviceType, String date, final NetworkDataListener listener) {
		request(GCMConstants.WEB_CLOSEAPP_URL, listener, data(listener),
				"appid", appId, "app_secret", appSecret, "device_token", deviceToken, "device_type", deviceType, "date", date);
	}

	/**
	 * Adapter that passes only the reply's "idx" string to a device listener.
	 */
	private Reply idx(final NetworkDeviceListener listener) {
		return new Reply() {
			public void onReply(String code, String msg, JSONObject json, byte[] body) {
				listener.onComplete(code, msg, json.optString("idx"));
			}
		};
	}

	/**
	 * Adapter that ignores any payload: list is null and page and total are -1.
	 */
	private Reply data(final NetworkDataListener listener) {
		return new Reply() {
			public void onReply(String code, String msg, JSONObject json, byte[] body) {
				listener.onComplete(code, msg, null, -1, -1);
			}
		};
	}

	private Reply pushList(final NetworkDataListener listener) {
		return new Reply() {
			public void onReply(String code, String msg, JSONObject json, byte[] body) throws JSONException {
				JSONArray array = json.optJSONArray(PushList.PUSHLIST);
				ArrayList<PushList> list = new ArrayList<PushList>();
				// A missing array is checked in the loop condition, so the listener gets an empty
				// list rather than null.
				for (int i = 0; array != null && i < array.length(); i++) {
					// getJSONObject is strict: an element that is not an object throws
					// JSONException, and the listener gets onError with code "".
					JSONObject object = array.getJSONObject(i);
					PushList item = new PushList();
					item.msgTag = object.optString(PushList.MSGTAG);
					item.date = object.optString(PushList.DATE);
					item.title = object.optString(PushList.TITLE);
					item.content = object.optString(PushList.CONTENT);
					item.type = object.optString(PushList.TYPE);
					item.opened = object.optString(PushList.OPENED);
					item.link = object.optString(PushList.LINK);
					item.mode = object.optString(PushList.MODE);
					list.add(item);
				}
				// page and total default to -1 when the reply omits them.
				listener.onComplete(code, msg, list, json.optInt("page", -1), json.optInt("total", -1));
			}
		};
	}

	private Reply array(final NetworkArrayListener listener, final String key) {
		return new Reply() {
			public void onReply(String code, String msg, JSONObject json, byte[] body) {
				// Used by both list endpoints and the tag endpoints; key picks which array of the
				// reply is passed on.
				listener.onComplete(code, msg, json.optJSONArray(key), json.optInt("page", -1), json.optInt("total", -1));
			}
		};
	}

	private Reply object(final NetworkObjectListener listener, final String key) {
		return new Reply() {
			public void onReply(String code, String msg, JSONObject json, byte[] body) {
				// Object replies carry no paging, so page and total are always -1.
				listener.onComplete(code, msg, json.optJSONObject(key), -1, -1);
			}
		};
	}

	private Reply bitmap(final NetworkBitmapListener listener) {
		return new Reply() {
			public void onReply(String code, String msg, JSONObject json, byte[] body) {
				// decodeByteArray returns null for bytes it cannot decode, for example a JSON
				// reply with a completing code.
				listener.onComplete(code, msg, BitmapFactory.decodeByteArray(body, 0, body.length));
			}
		};
	}

	/**
	 * POSTs params (name, value, name, value, ...) as a form, or GETs the url when there are none,
	 * off the main thread. The reply goes to reply, or to listener.onError, on the main thread.
	 */
	private void request(final String url, final NetworkListener listener, final Reply reply, final String... params) {
		// Runs on the shared pool, so several requests can be in flight at once and finish out of
		// order.
		AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
			public void run() {
				// code stays "" if anything below throws; "" is not a completing code, so the
				// listener gets onError.
				String code = "";
				String msg = "";
				JSONObject json = null;
				byte[] body = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					// Connect and read each give up after 10 seconds, and the resulting exception
					// goes to onError.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					if (params.length > 0) {
						StringBuilder form = new StringBuilder();
						// params alternate name, value, so i steps by 2; an odd count would index
						// past the end and throw inside the try.
						for (int i = 0; i < params.length; i += 2) {
							// Names go in as they are and values are UTF-8 URL-encoded: ("tag", "a
							// b&c") becomes "tag=a+b%26c". A null value throws here and ends in
							// onError.
							form.append(i == 0 ? "" : "&").append(params[i]).append('=')
									.append(URLEncoder.encode(params[i + 1], "UTF-8"));
						}
						// Enabling output makes HttpURLConnection send a POST instead of the
						// default GET.
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(form.toString().getBytes("UTF-8"));
						out.close();
					}
					// For an HTTP error status (400 and above) this throws, so such replies reach
					// onError with code "".
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					// Reads until read returns -1 at end of stream, collecting the whole body in
					// memory.
					for (int n; (n = in.read(buffer)) > 0; ) {
						bytes.write(buffer, 0, n);
					}
					in.close();
					body = bytes.toByteArray();
					// String.valueOf turns a null content type into "null", which sends the reply
					// down the JSON branch.
					if (String.valueOf(conn.getContentType()).startsWith("image/")) {
						// Image replies carry no JSON code, so "200" is set to reach the
						// completing branch; msg stays "" and json stays null.
						code = "200";
					} else {
						// A body that is not a JSON object throws JSONException here and is
						// reported with code "".
						json = new JSONObject(new String(body, "UTF-8"));
						code = json.optString("code");
						msg = json.optString("message");
					}
					conn.disconnect();
				} catch (Exception e) {
					msg = e.toString();
				}
				// Final copies, because the anonymous Runnable below can only capture final
				// locals.
				final String fCode = code;
				final String fMsg = msg;
				final JSONObject fJson = json;
				final byte[] fBody = body;
				handler.post(new Runnable() {
					public void run() {
						// 201 and 504 also reach onComplete with their own code, so a listener
						// must check code to tell them from 200.
						if (fCode.equals("200") || fCode.equals("201") || fCode.equals("504")) {
							try {
								reply.onReply(fCode, fMsg, fJson, fBody);
							} catch (JSONException e) {
								// A strict getter failing inside an adapter is reported like a
								// transport failure, with code "".
								listener.onError("", e.toString());
							}
						} else {
							// Any other server code, e.g. "400" in the JSON, is passed on with the
							// server's message.
							listener.onError(fCode, fMsg);
						}
					}
				});
			}
		});
	}
}
