/*
 * Static helpers that change an Activity's window and read the display size. The fullscreen helper
 * calls the no-title helper first, two checks compare raw pixel sizes against 790, and
 * getDispDPIWidthHeight returns density plus the short and long screen sides.
 */
package kr.torrafen.floatcopypaste.Utils.HorizontalScrollView;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

/**
 * @brief General function List
 * @detail 일반적으로 사용되는 함수들을 정의한다.
 */
public class ScreenUtil {

    /**
     * @brief Set Full Screen mode
     * @param activity
     */
    public static void setFullScreenMode(Activity activity) {
        // Window features must be requested before the Activity sets its content view, so this
        // must run early, before setContentView.
        setNoTitleBar(activity);
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * @brief Set no title bar
     * @param activity
     */
    public static void setNoTitleBar(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    /**
     * @brief check hdpi solution;
     * @param context
     */
    public static boolean isHdpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();
        int height = display.getHeight();

        // Either side counts, so an 800x480 display returns true in both orientations.
        return width > 790 || height > 790;

    }

    public static boolean isXdpi(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = display.getWidth();

        // Only the current width is read, so an 800x480 display gives true in landscape and false
        // in portrait.
        return width > 790;

    }

    /**
     * @brief get display capability;
     * @param context
     */
    public static int[] getDispDPIWidthHeight(Context context) {


        int dispDPISize[] = new int[3];

        DisplayMetrics outMetrics = new DisplayMetrics();
        // The context must be an Activity; any other Context fails this cast with a
        // ClassCastException.
        Activity activity = (Activity) context;
        activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

        dispDPISize[0] = outMetrics.densityDpi;
        // Sides are sorted so index 1 is always the short side and index 2 the long one; 1080x1920
        // gives [dpi, 1080, 1920] in either orientation.
        if (outMetrics.heightPixels > outMetrics.widthPixels) {
            dispDPISize[1] = outMetrics.widthPixels;
            dispDPISize[2] = outMetrics.heightPixels;
        } else {
            dispDPISize[1] = outMetrics.heightPixels;
            dispDPISize[2] = outMetrics.widthPixels;
        }
        return dispDPISize;
    }

}
