/*
 * Small activity and screen helpers: one shows a long toast from a string resource and finishes
 * the activity, the other reads the display width in pixels.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

public class Utils {

	/* shows the message and closes the activity */
	public static void showErrorAndFinish(Activity activity, int msgId) {
		Toast.makeText(activity, msgId, Toast.LENGTH_LONG).show();
		activity.finish();
	}

	public static int getDisplayWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
