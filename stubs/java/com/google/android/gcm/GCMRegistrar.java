/*
 * Stand-in for Google's GCM client registration (com.google.android.gcm.GCMRegistrar), which is
 * not served. There is no Google service to ask: register() stores at once a registration id made
 * from the package name, the sender id and a device id kept in this stub's preferences.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class GCMRegistrar {

    private static final String PREFS = "com.google.android.gcm";
    private static final String REG_ID = "regId";
    private static final String DEVICE_ID = "deviceId";

    private GCMRegistrar() {
    }

    /** Nothing to check without Google's services. */
    public static void checkDevice(Context context) {
    }

    /** Nothing to check without Google's services. */
    public static void checkManifest(Context context) {
    }

    public static void register(Context context, String senderId) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(DEVICE_ID, "");
        if (deviceId.equals("")) {
            deviceId = UUID.randomUUID().toString();
        }
        prefs.edit().putString(DEVICE_ID, deviceId)
                .putString(REG_ID, context.getPackageName() + ":" + senderId + ":" + deviceId).commit();
    }

    /** The id stored by register, "" before. */
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(REG_ID, "");
    }
}
