/*
 * Makes round images: a circle is drawn first and the bitmap is then painted over it with SRC_IN,
 * so only pixels under the circle keep the picture.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class GraphicUtils {

	/**
	 * The centre square of bitmap cut to a circle, with margin transparent pixels around it.
	 */
	public static Bitmap getCircleBitmap(Bitmap bitmap, int margin) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		// The radius is half the side minus margin, at least 1: a 100-px square with margin 10
		// gives radius 40. The circle must come before SRC_IN is set.
		canvas.drawCircle(size / 2f, size / 2f, Math.max(size / 2f - margin, 1), paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// Crops the centre square: a 200x100 bitmap gives size 100, left 50, top 0.
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}
}
