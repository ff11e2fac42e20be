/*
 * Reports whether the device has a usable Wi-Fi or mobile connection by asking the system
 * ConnectivityManager on each call, and formats the current time with a caller's pattern.
 * isConnectedNetwork combines the two per-type checks, and the fields only hold each check's last
 * result.
 */
package kr.co.belnovex.android;

import android.content.Context;
import android.net.ConnectivityManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NetworkInfo {

    private Context context;
    private boolean isConnectedWIFI = false;
    private boolean isConnectedMobile = false;

    public NetworkInfo(Context context) {
        this.context = context;
    }

    /**
     * 디바이스가 WIFI 통신 중인지 판단
     *
     *
     */
    protected boolean isConnectedWIFI() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the active network counts, so a null active network (no connection) or one of
        // another type yields false.
        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI) {
            if (connectivity.getActiveNetworkInfo().isAvailable()
                    && connectivity.getActiveNetworkInfo().isConnected()) {
                isConnectedWIFI = true;
            } else {
                isConnectedWIFI = false;
            }
        } else {
            isConnectedWIFI = false;
        }
        return isConnectedWIFI;
    }
    /**
     * 디바이스가 모바일 통신 중인지 판단
     *
     *
     */
    protected boolean isConnectedMobile() {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity.getActiveNetworkInfo() != null && connectivity.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_MOBILE) {
            if (connectivity.getActiveNetworkInfo().isAvailable()
                    && connectivity.getActiveNetworkInfo().isConnected()) {
                isConnectedMobile = true;
            } else {
                isConnectedMobile = false;
            }
        } else {
            isConnectedMobile = false;
        }
        return isConnectedMobile;
    }

    /**
     * 디바이스가 인터넷 통신 중인지 판단
     *
     *
     */
    protected boolean isConnectedNetwork() {
        // This short-circuits: the mobile check runs only when Wi-Fi is down, so isConnectedMobile
        // can stay stale.
        return isConnectedWIFI() || isConnectedMobile();
    }

    protected String getNowDateString(String format) {
        // Locale.KOREA makes patterns like "MMM" or "EEE" give Korean names on any device.
        SimpleDateFormat formatter = new SimpleDateFormat(format, Locale.KOREA);
        return formatter.format(new Date());
    }

}
