/*
 * HorizontalScrollView that reports every scroll change to one listener and also signals a stop
 * once the position has held still for 200 ms.
 */
package kr.torrafen.floatcopypaste.Utils.HorizontalScrollView;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class ScrollViewCustom extends HorizontalScrollView {
	private static final String TAG = "ScrollView";
	private int lastX;
	private onScrollStateChangeListner onScrollSCListner;

	public ScrollViewCustom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStateChangeListner(final onScrollStateChangeListner onScrollSCListner) {
		this.onScrollSCListner = onScrollSCListner;
	}

	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}


	@Override
	protected void onScrollChanged(final int x, int y, int oldx, int oldy) {
		// lastX always ends up equal to x, the newest scroll position.
		if (lastX != x) lastX = x;

		// Report a stop when the position hasn't changed for 200 ms
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// x is the position captured when this runnable was posted. A later scroll moves
				// lastX away from it, so only the runnable from the last change fires
				// onScrollStoped.
				if(lastX == x && onScrollSCListner != null){
					onScrollSCListner.onScrollStoped();
				}
			}
		}, 200);

		if (onScrollSCListner != null) {
			onScrollSCListner.onScrollStateChanged();
		}
		super.onScrollChanged(x, y, oldx, oldy);
	}

	public interface onScrollStateChangeListner {
		void onScrollStateChanged();

		void onScrollStoped();
	}
}
