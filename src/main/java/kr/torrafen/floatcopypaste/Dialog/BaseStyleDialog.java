/*
 * Static helper that shows a message dialog titled with the app name.
 */
package kr.torrafen.floatcopypaste.Dialog;

import android.app.AlertDialog;
import android.content.Context;

import kr.torrafen.floatcopypaste.R;

public class BaseStyleDialog {

	/* a message with an OK button */
	public static void buildMsgDialog(Context context, String msg) {
		// A null listener on OK just dismisses the dialog.
		new AlertDialog.Builder(context)
				.setTitle(R.string.app_name)
				.setMessage(msg)
				.setPositiveButton(R.string.ok, null)
				.show();
	}
}
