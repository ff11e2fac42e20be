package kr.torrafen.floatcopypaste.Utils.Kakao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;

import kr.torrafen.floatcopypaste.R;

public class GotoKakao {
    private Activity mActivity;
    private Context mContext;
    /**
     * The same encoding is passed to both link calls.
     */
    private String encoding = "UTF-8";

    public GotoKakao(Activity mActivity, Context mContext) {
        this.mActivity = mActivity;
        this.mContext = mContext;
    }

    /**
     * mContext must be able to host a dialog, such as the activity itself. An application context
     * cannot show an AlertDialog.
     */
    private void alert(String message) {
        new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.app_name).setMessage(message)
                .setPositiveButton(android.R.string.ok, null).create().show();
    }

    /**
     * The app version comes from the package info of mActivity's package, and the app ID from
     * mContext. getPackageInfo throws NameNotFoundException if that package is not found.
     */
    public void sendUrlLink(View v) throws PackageManager.NameNotFoundException {
        // 카카오 링크 객체를 초기화한다.
        final KakaoLink kakaoLink = KakaoLink.getLink(mContext);
        // 카카오 링크 사용 가능 여부를 확인한다.
        if (!kakaoLink.isAvailableIntent()) {
            // 카카오링크가 지원되지 않는 환경
            alert("Not installed KakaoTalk.");
            return;
        }
        // 카카오 링크 intent 를 오픈한다.
        kakaoLink.openKakaoLink(
                mActivity,
                // 링크 URL
                "https://play.google.com/store/apps/details?id=kr.torrafen.floatcopypaste",
                // 메시지
                mContext.getResources().getString(R.string.kakao_message),
                // 앱 ID, 앱 버전, 앱 이름, 인코딩
                mContext.getPackageName(), mContext.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName, mContext.getResources().getString(R.string.kakao_app_name), encoding);
    }

    /**
     * This sends the same link and message as sendUrlLink, plus one metadata map per platform. If
     * KakaoTalk is unavailable it shows a toast and sends nothing.
     */
    public void sendAppData(View v) throws PackageManager.NameNotFoundException {  // 멀티플랫폼으로 사용시
        ArrayList<Map<String, String>> metaInfoArray = new ArrayList<Map<String, String>>();

        // Android
        final KakaoLink kakaoLink = KakaoLink.getLink(mContext);
        // 전송할 텍스트
        String message = mContext.getResources().getString(R.string.kakao_message);

        // [OPTIONAL] Recommended: App Metainfo specification
        Map<String, String> metaInfoAndroid = new Hashtable<String, String>(1);
        metaInfoAndroid.put("os", "android");
        metaInfoAndroid.put("devicetype", "phone");
        metaInfoAndroid.put("installurl", "market://details?id=kr.torrafen.floatcopypaste");

        // 카카오톡이 설치되어 있는지 확인
        if (!kakaoLink.isAvailableIntent()) {
            // 설치되어 있지 않다면 에러 출력
            Toast.makeText(mContext, mContext.getResources().getString(R.string.kakao_error), Toast.LENGTH_SHORT).show();
            return;
        }

        // executeurl is added only after the availability check passes, so a complete Android map
        // exists only on the path that sends.
        metaInfoAndroid.put("executeurl", "https://play.google.com/store/apps/details?id=kr.torrafen.floatcopypaste"); // 안드로이드 앱 위에서 보냈을때


        // iOS
        Map<String, String> metaInfoIOS = new Hashtable<String, String>(1);
        metaInfoIOS.put("os", "ios");
        metaInfoIOS.put("devicetype", "phone");
        metaInfoIOS.put("installurl", "your iOS app install url"); // 앱이 설치되어 있지 않을 때
        metaInfoIOS.put("executeurl", "kakaoLinkTest://starActivity"); // 앱 위에서 보냈을때

        // 메타정보 설정
        metaInfoArray.add(metaInfoAndroid);
        // The list holds the Android entry first, then the iOS entry.
        metaInfoArray.add(metaInfoIOS);

        final KakaoLink appLink = KakaoLink.getLink(mContext);
        // 카카오 링크 사용 가능 여부를 확인한다.
        if (!appLink.isAvailableIntent()) {
            // 카카오링크가 지원되지 않는 환경
            alert("Not installed KakaoTalk.");
            return;
        }
        // 카카오 링크 intent 를 오픈한다.
        appLink.openKakaoAppLink(
                mActivity,
                // 링크 URL
                "https://play.google.com/store/apps/details?id=kr.torrafen.floatcopypaste",
                // 메시지
                message,
                // 앱 ID, 앱 버전, 앱 이름, 인코딩, 메타정보
                mContext.getPackageName(), mContext.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionName, mContext.getResources().getString(R.string.kakao_app_name), encoding,
                metaInfoArray);
    }
}
