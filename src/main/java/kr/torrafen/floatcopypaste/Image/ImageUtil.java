package kr.torrafen.floatcopypaste.Image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

/**
 * Bitmap to and from a Base64 text (PNG), so a photo can be kept in the preferences.
 */
public class ImageUtil {

	public static String BitMapToString(Bitmap bitmap) {
		if (bitmap == null) return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
	}

	/* null when the text is null or not an image */
	public static Bitmap StringToBitMap(String encoded) {
		if (encoded == null) return null;
		try {
			byte[] bytes = Base64.decode(encoded, Base64.DEFAULT);
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}
}
