/*
 * Places children on a ring whose radius comes from the largest child and the layout's shorter
 * half-side, rotated by index so mSelected sits at the top. The layout takes every touch itself;
 * on release, onTap hit-tests the children's current bounds and either fires the click listener,
 * moves the selection and re-lays out, or checks the inner circle. mSelected, mRadius and
 * mItemSize are shared by onLayout and onTap, so a tap uses the geometry of the last layout.
 */
package kr.torrafen.floatcopypaste.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its items (CircleImageView) out on a circle, the selected one at the top. A tap on an item
 * turns it to the top (onItemSelected, then onRotationFinished); a tap on the top item gives
 * onItemClick; a tap inside the circle gives onCenterClick.
 */
public class CircleLayout extends ViewGroup {

	public interface OnItemSelectedListener {
		void onItemSelected(View view, String name);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, String name);
	}

	public interface OnRotationFinishedListener {
		void onRotationFinished(View view, String name);
	}

	public interface OnCenterClickListener {
		void onCenterClick();
	}

	private OnItemSelectedListener mOnItemSelectedListener;
	private OnItemClickListener mOnItemClickListener;
	private OnRotationFinishedListener mOnRotationFinishedListener;
	private OnCenterClickListener mOnCenterClickListener;

	// index of the item at the top
	private int mSelected = 0;
	// distance of the items' centres from the middle, set by onLayout
	private float mRadius;
	/**
	 * Largest measured width or height over the children, recomputed on each layout; it keeps
	 * items inside the bounds and sizes the inner circle.
	 */
	private int mItemSize;

	public CircleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemSelectedListener(OnItemSelectedListener listener) {
		mOnItemSelectedListener = listener;
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setOnRotationFinishedListener(OnRotationFinishedListener listener) {
		mOnRotationFinishedListener = listener;
	}

	public void setOnCenterClickListener(OnCenterClickListener listener) {
		mOnCenterClickListener = listener;
	}

	public View getSelectedItem() {
		return getChildAt(mSelected);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		// Reset before the max loop so a removed large child no longer counts.
		mItemSize = 0;
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			mItemSize = Math.max(mItemSize, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
		}
		float cx = (r - l) / 2f;
		float cy = (b - t) / 2f;
		// Example: a 400x300 layout with 80-px items gives cx 200, cy 150 and radius 150-40 = 110,
		// so the items touch the shorter sides.
		mRadius = Math.min(cx, cy) - mItemSize / 2f;

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			// the selected item at 270 degrees (the top), the others clockwise after it
			double angle = Math.toRadians(270 + 360.0 * (i - mSelected) / count);
			int x = (int) (cx + mRadius * Math.cos(angle));
			int y = (int) (cy + mRadius * Math.sin(angle));
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// Centres the child on the point; right and bottom are left and top plus the size, so
			// odd sizes keep their full width and height.
			child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true for every event keeps touches from the children; taps are handled in
		// onTap.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release counts, with no check of where the press began, so a drag ending on an
		// item acts as a tap on it.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			onTap(event.getX(), event.getY());
		}
		return true;
	}

	private void onTap(float x, float y) {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Right and bottom are exclusive, so a point on the shared edge of two touching items
			// hits one. A child that can be hit must be a CircleImageView, since it is cast for
			// its name.
			if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
				String name = ((CircleImageView) child).getName();
				if (i == mSelected) {
					if (mOnItemClickListener != null) mOnItemClickListener.onItemClick(child, name);
				} else {
					mSelected = i;
					// requestLayout moves the items on the next layout pass; both listeners run
					// right away, before that pass, so onRotationFinished follows onItemSelected
					// with no animation between them.
					requestLayout();
					if (mOnItemSelectedListener != null) mOnItemSelectedListener.onItemSelected(child, name);
					if (mOnRotationFinishedListener != null) mOnRotationFinishedListener.onRotationFinished(child, name);
				}
				return;
			}
		}
		float dx = x - getWidth() / 2f;
		float dy = y - getHeight() / 2f;
		// The inner circle ends at the ring's inner edge: with radius 110 and 80-px items, taps
		// closer than 70 px to the middle count; taps between items outside it do nothing.
		float inner = mRadius - mItemSize / 2f;
		if (dx * dx + dy * dy < inner * inner && mOnCenterClickListener != null) {
			mOnCenterClickListener.onCenterClick();
		}
	}
}
