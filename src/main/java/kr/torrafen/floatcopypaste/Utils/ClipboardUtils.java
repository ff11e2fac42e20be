/*
 * Reads and writes the clipboard's plain text through the system clipboard service, fetching that
 * service from the given context on each call.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.content.Context;
import android.text.ClipboardManager;

public class ClipboardUtils {
	public static String getCurrentClipContent(Context c) {
		ClipboardManager clipboard = (ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
		// Returns null when the clipboard holds no text.
		return clipboard.getText() == null ? null : clipboard.getText().toString();
	}
	
	public static void setCurrentClipContent(Context c, String content) {
		ClipboardManager clipboard = (ClipboardManager)c.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(content);
	}
}
