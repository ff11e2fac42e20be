package kr.co.belnovex.android;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;

import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import kr.co.belnovex.android.NetworkUtility.NetworkArrayListener;
import kr.co.belnovex.android.NetworkUtility.NetworkBitmapListener;
import kr.co.belnovex.android.NetworkUtility.NetworkContentListener;
import kr.co.belnovex.android.NetworkUtility.NetworkDataListener;
import kr.co.belnovex.android.NetworkUtility.NetworkObjectContentListener;
import kr.co.belnovex.android.NetworkUtility.NetworkObjectListener;
import kr.co.belnovex.android.dataset.PushList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 푸쉬를 관리할 수 있는 공통 클래스
 *
 */
public class GCMBelnoVexManager {

    /**
     * Tag 관리 시 분류할 분류값
     * device(개별관리)
     * app(전체관리)
     */
    public enum TagType {device, app};
    /**
     * Shared instance returned by getInstance. The deprecated public constructor creates separate
     * instances that still share the static context and keys below.
     */
    private static GCMBelnoVexManager singleton;
    /**
     * Static, so every instance uses whichever context was passed last to getInstance or to the
     * deprecated constructor.
     */
    private static Context context;
    /**
     * Filled from BelnoVex.properties by GetProperties. It stays empty when the file or the key
     * is missing.
     */
    private static String APP_KEY = "";
    private static String APP_SECRET = "";
    private static String GOOGLE_API_KEY = "";
    private static String GOOGLE_PROJECT_ID = "";
    private SharedPreferences preference;
    /**
     * Starts false. The first poll that finds the app in the background reports a stop, and a
     * start is reported only after a stop has been recorded.
     */
    protected static boolean isStopFlag;
    private NetworkInfo networkInfo;
    /**
     * A Handler built without a Looper binds to the constructing thread, so the manager must be
     * created on a thread that has one, normally the main thread.
     */
    private Handler stopApp_handler = new Handler(){
        public void handleMessage(Message msg) {
            // Keeps polling every 2 seconds while the app is in front. The first poll that finds
            // it gone reports the stop inside isActivityTop and ends the loop.
            if(isActivityTop()) {
                stopApp_handler.sendEmptyMessageDelayed(0, 2000);
            }
        };
    };
    private Handler startApp_handler = new Handler(){
        public void handleMessage(Message msg) {
            // Mirror of the stop loop: polls every 2 seconds until the app is in front, where
            // isActivityTop reports the start.
            if(!isActivityTop()) {
                startApp_handler.sendEmptyMessageDelayed(0, 2000);
            }
        };
    };
    private Handler mHandler = new Handler();
    /**
     * Set after the first reg() call so GCM registration is requested only once per instance, even
     * though setDevice reschedules itself.
     */
    private boolean CallRes = false;

    /**
     * 생성자
     *
     * @param context 전체 정보
     */

    @Deprecated
    public GCMBelnoVexManager(Context context) {
        // Writes the shared static context and rereads the properties on every construction.
        this.context = context;
        GetProperties();
    }

    public GCMBelnoVexManager() {
    }

    public static GCMBelnoVexManager getInstance(Context context) {
        // The context is replaced on every call, but the properties are read only when the
        // singleton is first created.
        GCMBelnoVexManager.context = context;
        if(singleton == null) {
            singleton = new GCMBelnoVexManager();
            GetProperties();
        }
        return singleton;
    }

    /**
     * 개행, 역슬래쉬, 따옴표 변환
     * <br> ==> \n
     * <bs> ==> \
     * <quat> ==> "
     *
     * @param text 받아온 TEXT, TITLE, TICKER에 해당하는 텍스트
     * @return String 변환된 텍스트
     */
    public String getText(String text) {
        // Replacements run in this order with no escaping, e.g. "a<br>b<quat>c<quat>" becomes a,
        // newline, b"c".
        text = text.replace("<br>", "\n");
        text = text.replace("<bs>", "\\");
        text = text.replace("<quat>", "\"");
        return text;
    }

    /**
     * 푸쉬에서 전달되어 오는 메세지 코드
     *
     * @param msg 받아온 DATA
     * @return JSONObject - CD, PT, IM 에 해당하는 키값
     */
    public JSONObject getReceiveCode(String msg){
        // Parses a URL-encoded "KEY:VALUE;KEY:VALUE" string, e.g. "CD:1;IM:0;PT:2" gives
        // {"CD":"1","IM":"0","PT":"2"}.
        JSONObject jsonObj = new JSONObject();
        String cd[] = null;
        String im[] = null;
        String pt[] = null;
        try {
            String enc_msg = URLDecoder.decode(msg, "UTF-8");
            String d[] = enc_msg.split(";");
            for(int i=0; i<d.length; i++) {
                // Matching is by substring, checked in CD, IM, PT order. A segment containing both
                // CD and IM is treated as CD, and a later segment with the same key replaces an
                // earlier one.
                if(d[i].contains("CD")){
                    GCMConstants.showLog("CD ::: " + d[i]);
                    cd = d[i].split(":");
                    GCMConstants.showLog("CD ::: " + cd);
                } else if(d[i].contains("IM")){
                    GCMConstants.showLog("IM ::: " + d[i]);
                    im = d[i].split(":");
                    GCMConstants.showLog("IM ::: " + im);
                } else if(d[i].contains("PT")){
                    GCMConstants.showLog("PT ::: " + d[i]);
                    pt = d[i].split(":");
                    GCMConstants.showLog("PT ::: " + pt);
                }
            }
            // The key is the text before the first colon and the value is only the text up to the
            // second, so "PT:a:b" stores "a". A missing segment, or one with no value, is left out.
            if (cd != null && cd.length > 1) jsonObj.put(cd[0], cd[1]);
            if (im != null && im.length > 1) jsonObj.put(im[0], im[1]);
            if (pt != null && pt.length > 1) jsonObj.put(pt[0], pt[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return jsonObj;
    }
    /**
     * 푸쉬 서버에 기기 등록
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param project_token 서버 발급 토큰
     * @param token GCM token
     * @param listener 결과값을 받아볼 수 있다.
     */
    @Deprecated
    public void setDevice(final String app_id, final String app_secret_key, final String project_token, final String token, final NetworkDataListener listener) {
        GCMDeviceRegistration regist = new GCMDeviceRegistration(context);
        regist.initPush(app_id, app_secret_key, project_token, token, listener);
    }

    /**
     * 푸쉬수신(ON/OFF)
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param project_token 서버 발급 토큰
     * @param token GCM token
     * @param isPush true(수신), false(수신거부)
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void setPushAlive(String app_id, String app_secret_key, String project_token, String token, boolean isPush, final NetworkDataListener listener) {
        GCMDeviceRegistration regist = new GCMDeviceRegistration(context);
        regist.setPush(app_id, app_secret_key, project_token, token, isPush, listener);
    }

    /**
     * 서버 체크용
     * 앱이 실행될 때 호출한다.
     */
    public void startApp() {
        // The first foreground check runs 10 seconds after the call, then the handler repeats
        // every 2 seconds.
        startApp_handler.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * 서버 체크용
     * 앱이 종료될 때 호출한다.
     */
    public void stopApp() {
        // Same timing as startApp: first check after 10 seconds, then every 2 seconds while the
        // app stays in front.
        stopApp_handler.sendEmptyMessageDelayed(0, 10000);
    }

    /**
     * Reports whether this package owns the top activity. On a change of state it sends one start
     * or stop statistic and flips isStopFlag, so the same transition is not reported twice.
     */
    private boolean isActivityTop() {
        boolean top = false;

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> info;

        // Only the top task is requested. The check passes when its top activity's class name
        // contains this app's package name.
        info = am.getRunningTasks(1);

        if ((info != null) && !info.isEmpty() && (info.get(0).topActivity.getClassName().indexOf(context.getPackageName()) > -1)) {
            GCMConstants.showLog(":::::::::::::" + info.get(0).topActivity.getClassName());
            top = true;
            if(isStopFlag) {
                GCMConstants.showLog("start");
                new Statistics(context).setAppStart(GCMConstants.getPushAppId(context),
                        GCMConstants.getPushAppSecretKey(context),
                        GCMRegistrar.getRegistrationId(context),
                        new NetworkDataListener() {
                            public void onCancel() {
                            }
                            public void onError(String code, String msg) {
                            }
                            public void onComplete(String code, String text, ArrayList<?> list, Integer count, Integer cnt) {
                                GCMConstants.showLog("code ::: " + code + "\nmsg ::: " + text);
                            }
                        });
                isStopFlag = false;
                GCMConstants.showLog("stopApp call BelnoVexService.isStopFlag ::: " + isStopFlag);
            }
        } else {
            GCMConstants.showLog("kr.co.belnovex.android.BelnoVexService ::: isActivityTop is null");
            top = false;
            if(!isStopFlag) {
                GCMConstants.showLog("stop");
                new Statistics(context).setAppStop(GCMConstants.getPushAppId(context),
                        GCMConstants.getPushAppSecretKey(context),
                        GCMRegistrar.getRegistrationId(context),
                        new NetworkDataListener(){
                            public void onCancel() {
                            }
                            public void onError(String code, String msg) {
                            }
                            public void onComplete(String code, String text, ArrayList<?> list, Integer count, Integer cnt) {
                                GCMConstants.showLog("code ::: " + code + "\nmsg ::: " + text);
                            }
                        });
                isStopFlag = true;
                GCMConstants.showLog("stopApp call BelnoVexService.isStopFlag ::: " + isStopFlag);
            }
        }
        return top;
    }

    /**
     * 서버 푸쉬 확인
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param messageId 수신확인용 해쉬값
     * @param mode GCM에서 보내준 MODE
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void checkPush(String app_id, String app_secret_key, String deviceToken, String messageId, String mode, final NetworkDataListener listener) {
        GCMConstants.showLog("checkPush call device_token ::: " + deviceToken);
        GCMConstants.showLog("checkPush call message_id ::: " + messageId);
        new NetworkUtility(context).checkPush(app_id, app_secret_key, deviceToken, "A", messageId, mode, listener);
    }

    /**
     * 서버에 저장된 푸쉬리스트 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getPushList(String app_id, String app_secret_key, String deviceToken, final NetworkDataListener listener){
        new NetworkUtility(context).getPushList(app_id, app_secret_key, deviceToken, listener);
    }

    /**
     * 서버에 저장된 푸쉬리스트 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getPushList(String app_id, String app_secret_key, String deviceToken, final NetworkArrayListener listener) {
        new NetworkUtility(context).getPushList(app_id, app_secret_key, deviceToken, listener);
    }

    /**
     * 푸쉬리스트에서 푸쉬내용 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param msg_tag 메세지 태그
     * @param mode 모드
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getPushContent(String app_id, String app_secret_key, String deviceToken, String msg_tag, String mode, final NetworkContentListener listener) {
        new NetworkUtility(context).getPushContent(app_id, app_secret_key, deviceToken, msg_tag, mode, listener);
    }

    /**
     * 푸쉬리스트에서 푸쉬내용 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param msg_tag 메세지 태그
     * @param mode 모드
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getPushContent(String app_id, String app_secret_key, String deviceToken, String msg_tag, String mode, final NetworkObjectContentListener listener) {
        new NetworkUtility(context).getPushContent(app_id, app_secret_key, deviceToken, msg_tag, mode, listener);
    }

    /**
     * 디바이스 정보 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param listener 네트워크 상태를 받아올 수 있다. application info
     */
    @Deprecated
    public void getDeviceInfo(String app_id, String app_secret_key, String deviceToken, final NetworkDataListener listener){
        new NetworkUtility(context).getDeviceInfo(app_id, app_secret_key, deviceToken, listener);
    }

    /**
     * 디바이스 정보 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param listener 네트워크 상태를 받아올 수 있다. application info
     */
    @Deprecated
    public void getDeviceInfo(String app_id, String app_secret_key, String deviceToken, final NetworkObjectListener listener){
        new NetworkUtility(context).getDeviceInfo(app_id, app_secret_key, deviceToken, listener);
    }

    /**
     * 첨부된 이미지 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param net_imgTag 네트워크 이미지 정보
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getAttatchedImage(String app_id, String app_secret_key, String deviceToken, String net_imgTag, final NetworkBitmapListener listener) {
        new NetworkUtility(context).getPushImage(app_id, app_secret_key, deviceToken, net_imgTag, listener);
    }

    /**
     * 첨부된 이미지 가져오기
     *
     * @param url imgUrl={값}
     * @param listener 첨부된 이미지를 받아올 수 있다.
     */
    @Deprecated
    public void getAttatchedImageURL(String url, final NetworkBitmapListener listener) {
        new NetworkUtility(context).getPushImageURL(url, listener);
    }

    /**
     * 첨부된 이미지 가져오기
     *
     * @param object imgUrl={값} 또는 mode값
     * @param listener 첨부된 이미지를 받아올 수 있다.
     */
    public void getAttatchedImageURL(JSONObject object, final NetworkBitmapListener listener) {
        try {
            // optString returns "" for a missing key, so an object without imgUrl is passed on as
            // an empty URL.
            String imgUrl = object.optString("imgUrl");
            new NetworkUtility(context).getPushImageURL(imgUrl, listener);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 첨부된 이미지가 존재하는지 확인하는 함수
     *
     * @param mode mode값
     */
    public boolean existImageURL(String mode) {
        // Only "1", ignoring surrounding spaces, means an image exists. Null, blank or any other
        // value gives false.
        if(mode == null || mode.trim().equals("")) {
            return false;
        } else {
            return mode.trim().equals("1");
        }
    }

    /**
     * TAG 등록
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param tag TAG명
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void setTag(String app_id, String app_secret_key, String deviceToken, String tag, final NetworkArrayListener listener) {
        new NetworkUtility(context).setTag(app_id, app_secret_key, deviceToken, tag, listener);
    }

    /**
     * TAG 삭제
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param tag TAG명
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void removeTag(String app_id, String app_secret_key, String deviceToken, String tag, final NetworkArrayListener listener) {
        new NetworkUtility(context).removeTag(app_id, app_secret_key, deviceToken, tag, listener);
    }

    /**
     * TAG 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param tag_type TAG 종류
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getTagList(String app_id, String app_secret_key, String deviceToken, String tag_type, final NetworkArrayListener listener) {
        new NetworkUtility(context).getTagList(app_id, app_secret_key, deviceToken, tag_type, listener);
    }

    /**
     * ID 등록
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param user_id 유저 ID
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void setIdentity(String app_id, String app_secret_key, String deviceToken, String user_id, final NetworkObjectListener listener) {
        new NetworkUtility(context).setIdentity(app_id, app_secret_key, deviceToken, user_id, listener);
    }

    /**
     * 등록한 ID 삭제
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void removeIdentity(String app_id, String app_secret_key, String deviceToken, final NetworkObjectListener listener) {
        new NetworkUtility(context).removeIdentity(app_id, app_secret_key, deviceToken, listener);
    }

    /**
     * 디바이스의 모든 푸쉬리스트 조회
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param offset 가져올 데이터 시작 index(처음부터 가져오려면 0)
     * @param limit 가져올 데이터 개수(최대 개수)
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getPushListPage(String app_id, String app_secret_key, String deviceToken, int offset, int limit, final NetworkDataListener listener) {
        new NetworkUtility(context).getPushListPage(app_id, app_secret_key, deviceToken, offset, limit, listener);
    }

    /**
     * 디바이스의 모든 푸쉬리스트 조회
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param deviceToken 디바이스 토큰
     * @param offset 가져올 데이터 시작 index(처음부터 가져오려면 0)
     * @param limit 가져올 데이터 개수(최대 개수)
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    @Deprecated
    public void getPushListPage(String app_id, String app_secret_key, String deviceToken, int offset, int limit, final NetworkArrayListener listener) {
        new NetworkUtility(context).getPushListPage(app_id, app_secret_key, deviceToken, offset, limit, listener);
    }

    /**
     * 앱 정보 가져오기
     *
     * @param app_id GCM app id
     * @param app_secret_key GCM app secret key
     * @param listener 앱의 정보를 가져올 수 있다.
     */
    @Deprecated
    public void getAppInfo(String app_id, String app_secret_key, final NetworkObjectListener listener) {
        new NetworkUtility(context).getAppInfo(app_id, app_secret_key, listener);
    }

    /**
     * 기기 등록
     *
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void setDevice(final NetworkDataListener listener) {
        GCMConstants.showLog("start Set Device");
        // listener must be non-null here, because the offline path calls it directly.
        networkInfo = new NetworkInfo(context);
        if(!networkInfo.isConnectedNetwork()) {
            listener.onError("", "인터넷이 연결되지 않았습니다.");
            return;
        } else {
            if(!CallRes) {
                reg();
                CallRes = true;
            }
            // GCM registration completes asynchronously, so the id may still be empty right after
            // reg(). The else branch then retries.
            if(GCMRegistrar.getRegistrationId(context) != null && !GCMRegistrar.getRegistrationId(context).equals("")) {
                GCMConstants.showLog("getReg Id Not Null");
                GCMDeviceRegistration regist = new GCMDeviceRegistration(context);
                // The Google project id is passed as the project token argument.
                regist.initPush(APP_KEY, APP_SECRET, GOOGLE_PROJECT_ID, GCMRegistrar.getRegistrationId(context), listener);
            } else {
                GCMConstants.showLog("else");
                // 등록 ID가 아직 없으면 2초 뒤 다시 시도
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        GCMConstants.showLog("handler");
                        // Each retry rechecks connectivity, so going offline ends the loop through
                        // onError. Otherwise it repeats every 2 seconds until an id appears.
                        setDevice(listener);
                    }
                }, 2000);
            }
        }
    }

    /**
     * 푸쉬리스트 가져오기
     *
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void getPushList(final NetworkArrayListener listener){
        // getRegistrationId is empty until GCM registration finishes, so this and the other
        // key-based calls made before setDevice succeeds send an empty device token.
        new NetworkUtility(context).getPushList(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), listener);
    }

    /**
     * 푸쉬 내용 가져오기
     *
     * @param msg_tag 서버로부터 받은 MSG_TAG
     * @param mode 서버로부터 받은 MODE
     * @param listener 네트워크 상태를 받아올 수 있다. 푸쉬 데이터 object
     */
    public void getPushContent(String msg_tag, String mode, final NetworkObjectContentListener listener) {
        new NetworkUtility(context).getPushContent(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), msg_tag, mode, listener);
    }
    public void getPushContent(PushList pList, final NetworkObjectContentListener listener) {
        new NetworkUtility(context).getPushContent(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), pList.msgTag, pList.mode, listener);
    }

    /**
     * 푸쉬 확인
     *
     * @param msg_tag 서버로부터 받은 MSG_TAG
     * @param mode 서버로부터 받은 MODE
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void checkPush(String msg_tag, String mode, NetworkDataListener listener) {
        new NetworkUtility(context).checkPush(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), "A", msg_tag, mode, listener);
    }
    public void checkPush(PushList pList, NetworkDataListener listener) {
        new NetworkUtility(context).checkPush(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), "A", pList.msgTag, pList.mode, listener);
    }

    /**
     * 푸쉬 수신 설정
     *
     * @param isPush true(수신), false(수신거부)
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void setPushAlive(boolean isPush, final NetworkDataListener listener) {
        GCMDeviceRegistration regist = new GCMDeviceRegistration(context);
        regist.setPush(APP_KEY, APP_SECRET, GOOGLE_PROJECT_ID, GCMRegistrar.getRegistrationId(context), isPush, listener);
    }

    /**
     * 디바이스 정보 가져오기
     *
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void getDeviceInfo(final NetworkObjectListener listener){
        new NetworkUtility(context).getDeviceInfo(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), listener);
    }

    /**
     * 첨부된 이미지 가져오기
     *
     * @param net_imgTag 네트워크 이미지 정보
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void getAttatchedImage(String net_imgTag, final NetworkBitmapListener listener) {
        new NetworkUtility(context).getPushImage(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), net_imgTag, listener);
    }

    /**
     * TAG 등록
     *
     * @param tag TAG명
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void setTag(String tag, final NetworkArrayListener listener) {
        new NetworkUtility(context).setTag(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), tag, listener);
    }

    /**
     * TAG 삭제
     *
     * @param tag TAG명
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void removeTag(String tag, final NetworkArrayListener listener) {
        new NetworkUtility(context).removeTag(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), tag, listener);
    }

    /**
     * 디바이스 TAG 가져오기
     *
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void getDeviceTag(final NetworkArrayListener listener) {
        // TagType.device.toString() is the enum name "device"; getAllTag sends "app".
        new NetworkUtility(context).getTagList(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context),
                TagType.device.toString(), listener);
    }

    /**
     * 전체 TAG 가져오기
     *
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void getAllTag(final NetworkArrayListener listener) {
        new NetworkUtility(context).getTagList(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context),
                TagType.app.toString(), listener);
    }

    /**
     * 서버에 ID 등록
     *
     * @param identity 유저 ID
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void setIdentity(final String identity, final NetworkObjectListener listener) {
        final GCMDeviceRegistration reg = new GCMDeviceRegistration(context);
        final NetworkUtility utility = new NetworkUtility(context);
        // A stored identity counts as current only if it was saved under the same APP_KEY, so
        // switching keys allows re-registering the same ID.
        boolean isSameApp = APP_KEY.equals(reg.getApplicationPreference("APPKEY"));
        // An identical ID for the same app is rejected locally with code "504", and no request is
        // made.
        if(identity.equals(reg.getApplicationPreference("IDENTITY")) && isSameApp){
            listener.onError("504", "이미 등록된 ID입니다.");
            return;
        }
        utility.setIdentity(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), identity, new NetworkObjectListener(){
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }
            public void onError(String code, String msg) {
                if (listener != null)
                    listener.onError(code, msg);
            }
            public void onComplete(String code, String msg, JSONObject object, Integer page, Integer total) {
                // The ID is remembered only on a "200" result. Any other code leaves the stored
                // value unchanged.
                if(code.equals("200")){
                    reg.saveApplicationPreference("IDENTITY", identity);
                }
                if (listener != null)
                    listener.onComplete(code, msg, object, page, total);
            }
        });
    }

    /**
     * 디바이스의 모든 푸쉬리스트 조회
     *
     * @param offset 가져올 데이터 시작 index(처음부터 가져오려면 0)
     * @param limit 가져올 데이터 개수(최대 개수)
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void getPushListPage(int offset, int limit, final NetworkArrayListener listener) {
        new NetworkUtility(context).getPushListPage(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), offset, limit, listener);
    }

    /**
     * 등록한 ID 삭제
     *
     * @param listener 네트워크 상태를 받아올 수 있다.
     */
    public void removeIdentity(final NetworkObjectListener listener) {
        final GCMDeviceRegistration reg = new GCMDeviceRegistration(context);
        new NetworkUtility(context).removeIdentity(APP_KEY, APP_SECRET, GCMRegistrar.getRegistrationId(context), new NetworkObjectListener(){
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }
            public void onError(String code, String msg) {
                if (listener != null)
                    listener.onError(code, msg);
            }
            public void onComplete(String code, String msg, JSONObject object, Integer page, Integer total) {
                // The stored ID is cleared only on "200", so a later setIdentity with the same ID
                // is sent to the server again.
                if(code.equals("200")){
                    reg.removeApplicationPreference("IDENTITY");
                }
                if (listener != null)
                    listener.onComplete(code, msg, object, page, total);
            }
        });
    }

    /**
     * 앱 정보 가져오기
     *
     * @param listener 앱의 정보를 가져올 수 있다.
     */
    @Deprecated
    public void getAppInfo( final NetworkObjectListener listener) {
        new NetworkUtility(context).getAppInfo(APP_KEY, APP_SECRET, listener);
    }

    /**
     * 앱 활성화 정보 가져오기
     *
     * @param listener 앱 활성화 정보를 가져올 수 있다.
     */
    public void getAppReport( final NetworkObjectListener listener) {
        new NetworkUtility(context).getAppReport(APP_KEY, APP_SECRET, listener);
    }

    // assets 파일에서 읽기
    private static void GetProperties() {
        try {
            // Reads the static context, so it must be set before this runs.
            AssetManager assetManager = context.getResources().getAssets();
            Properties properties = new Properties();
            try (InputStream inputStream = assetManager.open("BelnoVex.properties")) {
                properties.load(inputStream);
            }
            // A missing key makes get return null and toString throw. The catch then leaves this
            // and every later key at its previous value (empty on first load), while earlier keys
            // keep their new values.
            APP_KEY = properties.get("APP_KEY").toString();
            APP_SECRET = properties.get("APP_SECRET").toString();
            GOOGLE_API_KEY = properties.get("GOOGLE_API_KEY").toString();
            GOOGLE_PROJECT_ID = properties.get("GOOGLE_PROJECT_ID").toString();
        } catch (IOException e) {
            // A missing file leaves all four keys unchanged.
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    private void reg() {
        GCMConstants.showLog("Start Registrar");
        // The device and manifest checks run before register. register only starts the request, so
        // the id saved on the next lines may still be empty the first time.
        GCMRegistrar.checkDevice(context);
        GCMRegistrar.checkManifest(context);
        GCMRegistrar.register(context, GOOGLE_PROJECT_ID);
        GCMConstants.setProjectToken(context, GCMRegistrar.getRegistrationId(context));
        GCMConstants.showLog("reg id : " + GCMRegistrar.getRegistrationId(context));
    }
}
