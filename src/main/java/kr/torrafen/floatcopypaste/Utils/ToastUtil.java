/*
 * Shows toasts through one shared Toast, so a new message replaces the text on screen instead of
 * queueing another toast.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    /**
     * The duration and context are fixed when this Toast is first made; showToastLong after
     * showToast still shows a short toast.
     */
    private static Toast mToast;

    public static void showToast(Context context, String string) {
        if (mToast == null) {
            mToast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(string);
        }
        mToast.show();
    }

    public static void showToast(Context context, int resId) {
        if (mToast == null) {
            mToast = Toast.makeText(context, context.getResources().getString(resId), Toast.LENGTH_SHORT);
        } else {
            mToast.setText(resId);
        }
        mToast.show();
    }

    public static void showToastLong(Context context, String string) {
        if (mToast == null) {
            mToast = Toast.makeText(context, string, Toast.LENGTH_LONG);
        } else {
            mToast.setText(string);
        }
        mToast.show();
    }
}
