/*
 * Holds a bitmap's pixels as a row-major int array. Filters read and write channels by x and y,
 * and getDstBitmap builds a new ARGB_8888 bitmap from the edited array.
 */
package kr.torrafen.floatcopypaste.Image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * The pixels of a bitmap that a filter reads and changes; getDstBitmap gives the result.
 */
public class ImageData {
	private int mWidth;
	private int mHeight;
	private int[] mColors;

	public ImageData(Bitmap src) {
		mWidth = src.getWidth();
		mHeight = src.getHeight();
		// One int per pixel, row after row: pixel (x, y) is at y * width + x.
		mColors = new int[mWidth * mHeight];
		src.getPixels(mColors, 0, mWidth, 0, 0, mWidth, mHeight);
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	public int getRComponent(int x, int y) {
		// With width 100, pixel (3, 2) is element 2 * 100 + 3 = 203; x and y are not
		// range-checked.
		return Color.red(mColors[y * mWidth + x]);
	}

	public int getGComponent(int x, int y) {
		return Color.green(mColors[y * mWidth + x]);
	}

	public int getBComponent(int x, int y) {
		return Color.blue(mColors[y * mWidth + x]);
	}

	/* keeps the pixel's alpha */
	public void setPixelColor(int x, int y, int r, int g, int b) {
		int i = y * mWidth + x;
		mColors[i] = Color.argb(Color.alpha(mColors[i]), r, g, b);
	}

	public Bitmap getDstBitmap() {
		return Bitmap.createBitmap(mColors, mWidth, mHeight, Bitmap.Config.ARGB_8888);
	}
}
