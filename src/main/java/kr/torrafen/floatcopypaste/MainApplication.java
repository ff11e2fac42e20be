/*
 * Application class that adds nothing beyond MultiDexApplication's own startup.
 */
package kr.torrafen.floatcopypaste;

import android.support.multidex.MultiDexApplication;

public class MainApplication extends MultiDexApplication{
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
