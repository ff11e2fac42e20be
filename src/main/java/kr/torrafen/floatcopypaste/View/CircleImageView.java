package kr.torrafen.floatcopypaste.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import kr.torrafen.floatcopypaste.R;

/**
 * An item of CircleLayout, with the name (layout attribute "name") that the layout reports.
 */
public class CircleImageView extends ImageView {
	private String name;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		name = a.getString(R.styleable.CircleImageView_name);
		a.recycle();
	}

	public String getName() {
		return name;
	}
}
