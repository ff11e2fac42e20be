/*
 * ViewPager adapter that builds one ImageView per page from an array of drawable resource ids and
 * removes it when the pager drops the page.
 */
package kr.torrafen.floatcopypaste.Adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Pages of the slide guide: one image each.
 */
public class CustomPagerAdapter extends PagerAdapter {
	private Context mContext;
	private int mCount;
	private int[] mImages;

	public CustomPagerAdapter(Context context, int count, int[] images) {
		mContext = context;
		// count is kept apart from images, so it must not exceed images.length or instantiateItem
		// indexes past the array.
		mCount = count;
		mImages = images;
	}

	@Override
	public int getCount() {
		return mCount;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(mContext);
		image.setImageResource(mImages[position]);
		// The ImageView itself is the page key returned to the pager, which is why
		// isViewFromObject compares by identity.
		container.addView(image);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
