package kr.torrafen.floatcopypaste.View;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

import kr.torrafen.floatcopypaste.R;

/**
 * An item of CircleLayout, with the name (layout attribute "name") that the layout reports and
 * that the item shows as a word on itself.
 */
public class CircleImageView extends ImageView {
	private String name;
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		name = a.getString(R.styleable.CircleImageView_name);
		a.recycle();
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		mTextPaint.setFakeBoldText(true);
	}

	/**
	 * Writes the name across the middle, white edged in black, so it reads on any background.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float x = getWidth() / 2f;
		float y = (getHeight() - mTextPaint.ascent() - mTextPaint.descent()) / 2f;
		mTextPaint.setStyle(Paint.Style.STROKE);
		mTextPaint.setStrokeWidth(mTextPaint.getTextSize() / 4);
		mTextPaint.setColor(Color.BLACK);
		canvas.drawText(name, x, y, mTextPaint);
		mTextPaint.setStyle(Paint.Style.FILL);
		mTextPaint.setColor(Color.WHITE);
		canvas.drawText(name, x, y, mTextPaint);
	}

	public String getName() {
		return name;
	}
}
