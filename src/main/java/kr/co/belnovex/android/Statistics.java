/*
 * Reports app open and close events to a server through NetworkUtility and pairs them through a
 * stored start timestamp. setAppStart sends the open event stamped with the current time and, once
 * the server completes, saves that stamp under "gcm_stats_date" through GCMDeviceRegistration.
 * setAppStop reads that stamp, sends it with the close event and clears it on completion, so a
 * start must complete before a stop can report. Each outcome goes to the caller's listener when
 * one is given.
 */
package kr.co.belnovex.android;

import android.content.Context;

import java.util.ArrayList;

/**
 * 통계를 관리하고 모두 서버에서 관리할 수 있도록 함.
 */

public class Statistics {
    
    private NetworkInfo networkInfo = null;

    /**
     * Reads and writes the preference that carries the start stamp from setAppStart to setAppStop.
     */
    private  GCMDeviceRegistration gcmReg = null;

    private Context context;

    protected Statistics(Context context) {
        this.context = context;
        networkInfo = new NetworkInfo(context);
        gcmReg = new GCMDeviceRegistration(context);
    }

    /**
     * 앱의 실행 시작 시간을 체크함 시작한 시점을 저장
     */
    protected void setAppStart(String appkey, String deviceType, String identity, final NetworkUtility.NetworkDataListener listener) {
        // Captured by the callback below and saved only when the open call completes; on cancel or
        // error no start date is kept. Each outcome is passed on to the listener.
        final String nowDate = networkInfo.getNowDateString("yyyyMMddHHmmss");
        NetworkUtility api = new NetworkUtility(context);
        api.setOpenApp(appkey, deviceType, identity, "A", nowDate, new NetworkUtility.NetworkDataListener() {
            @Override
            public void onComplete(String result, String message, ArrayList<?> data, Integer currentPage, Integer totalPage) {
                gcmReg.saveApplicationPreference("gcm_stats_date", nowDate);
                if(listener != null) listener.onComplete(result, message, data, currentPage, totalPage);
            }

            @Override
            public void onCancel() {
                if(listener != null) listener.onCancel();
            }

            @Override
            public void onError(String code, String msg) {
                if(listener != null) listener.onError(code, msg);
            }
        });
    }

    protected void setAppStop(String appkey, String deviceType, String identity, final NetworkUtility.NetworkDataListener listener) {
        //통계가 설정됬는지 체크
        String startDate = gcmReg.getApplicationPreference("gcm_stats_date");
        // Null, empty or whitespace-only means no start has completed, or the last stop already
        // cleared it.
        if(startDate != null && !startDate.trim().equals("")) {
            NetworkUtility api = new NetworkUtility(context);
            api.setCloseApp(appkey, deviceType, identity, "A", startDate, new NetworkUtility.NetworkDataListener() {
                @Override
                public void onComplete(String result, String message, ArrayList<?> data, Integer currentPage, Integer totalPage) {
                    // Clearing to "" sends any further stop call to the else branch until another
                    // start completes.
                    gcmReg.saveApplicationPreference("gcm_stats_date", "");
                    if(listener != null) listener.onComplete(result, message, data, currentPage, totalPage);
                }

                @Override
                public void onCancel() {
                    if(listener != null) listener.onCancel();
                }

                @Override
                public void onError(String code, String msg) {
                    if(listener != null) listener.onError(code, msg);
                }
            });
        } else {
            //오류 통계를 설정하지 않음.
            if(listener != null) {
                // Reported through onError without any network call; with a null listener nothing
                // happens.
                listener.onError("900", "시작 통계가 설정되지 않아 종료 통계를 설정할 수 없습니다.");
            }
        }

    }

}
