package kr.torrafen.floatcopypaste.Utils.HorizontalScrollView;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;

import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.CUUtil;

public class ExpireDateDialog extends Dialog implements View.OnClickListener {
	private Button mOkBtn;
	private Button mCancelBtn;
	private Context mContext;
	private DialogInterface.OnClickListener mClickListener;
	private TextView mWidthText;
	private TextView mHeightText;
	private TextView mNowSize;
	private CPSharedPreference mPrefs;

	private final int MAX_DAY = 30;
	private final SimpleDateFormat Format = new SimpleDateFormat("yyyy-MM-dd");

	private ScrollViewCustom mCHSV;
	private LinearLayout mCHSVIn;
	private int mInitDay;
	private int m_layoutSize;
	private int m_marginSize;

	/**
	 * Leaves mContext and mClickListener null, and onCreate and onClick both use them.
	 */
	public ExpireDateDialog(Context context) {
		super(context);
	}

	public ExpireDateDialog(Context context, DialogInterface.OnClickListener singleListener) {
		super(context);
		this.mContext = context;
		this.mClickListener = singleListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		WindowManager.LayoutParams lpWindow = new WindowManager.LayoutParams();
		lpWindow.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// Dims what is behind the dialog to 80 percent.
		lpWindow.dimAmount = 0.8f;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		this.getWindow().setAttributes(lpWindow);

		this.setContentView(R.layout.popup_expire_date);

		mPrefs = CPSharedPreference.getInstance(this.mContext);

		// mContext must be an Activity, since ScreenUtil casts it. Index 1 is the shorter screen
		// side in pixels.
		int screen_DPI_size[] = ScreenUtil.getDispDPIWidthHeight(mContext);
		if (screen_DPI_size[1] >= 480 && screen_DPI_size[1] <= 700) {
			m_layoutSize = mContext.getResources().getDimensionPixelSize(R.dimen.px_150);
			m_marginSize = mContext.getResources().getDimensionPixelSize(R.dimen.px_220);
		} else {
			m_layoutSize = mContext.getResources().getDimensionPixelSize(R.dimen.px_150);
			m_marginSize = mContext.getResources().getDimensionPixelSize(R.dimen.px_220);
		}

		setLayout();

		mOkBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);
	}

	/**
	 * Builds a row of 29 labels, 30 to 450 in steps of 15, padded by a spacer at each end.
	 */
	private void setLayout() {
		mOkBtn = findViewById(R.id.btn_expire_modi_ok);
		mCancelBtn = findViewById(R.id.btn_expire_modi_cancel);
		mWidthText = findViewById(R.id.tv_today_set);
		mHeightText = findViewById(R.id.tv_expire_day_set);
		mNowSize = findViewById(R.id.nowSize);


		mNowSize.setText(this.mContext.getResources().getString(R.string.icon_current) + " : " + mPrefs.getPrefInt("iconSize") + "X" + mPrefs.getPrefInt("iconSize"));

		mCHSV = findViewById(R.id.horizontalScrollView_day);
		mCHSVIn = findViewById(R.id.horizontalScrollView_in_ll_test);
		mCHSVIn.setGravity(Gravity.CENTER_VERTICAL);

		mCHSV.setHorizontalScrollBarEnabled(false);

		mCHSVIn.removeAllViews();

		{
			// With this spacer, label k (counting from 0) starts at m_marginSize + k *
			// m_layoutSize inside the row.
			View v = new View(mContext);
			v.setLayoutParams(new ActionBar.LayoutParams(m_marginSize, ActionBar.LayoutParams.WRAP_CONTENT));
			mCHSVIn.addView(v);
		}


		// Label for i is i * 15, so item n (counting from 1, i = n + 1) reads 15 * (n + 1).
		for (int i = 2; i <= MAX_DAY; i++) {
			TextView ibtn = new TextView(mContext);
			ibtn.setTextSize(30f);
			ibtn.setLayoutParams(new ActionBar.LayoutParams(
					m_layoutSize, ActionBar.LayoutParams.WRAP_CONTENT));
			ibtn.setGravity(Gravity.CENTER);
			ibtn.setTextColor(Color.WHITE);
			ibtn.setText(i * 15 + "");
			mCHSVIn.addView(ibtn);
		}

		{
			View v = new View(mContext);
			v.setLayoutParams(new ActionBar.LayoutParams(m_marginSize, ActionBar.LayoutParams.WRAP_CONTENT));
			mCHSVIn.addView(v);
		}

		// The saved size in this dialog's numbering (a size is 15 * (day + 1)), so the strip opens
		// on it.
		mInitDay = mPrefs.getPrefInt("iconSize") / 15 - 1;

		// Posted so the scroll runs after layout, once the row has a width. The size the strip then
		// shows is stored too, as OK without a drag keeps it, even where the offset did not change.
		mCHSV.post(new Runnable() {
			@Override
			public void run() {
				mCHSV.scrollTo((mInitDay - 1) * m_layoutSize, 0);
				selectSize((mCHSV.getScrollX() + (m_layoutSize / 2)) / m_layoutSize + 1);
			}
		});

		mCHSV.setOnScrollStateChangeListner(new ScrollViewCustom.onScrollStateChangeListner() {
			@Override
			public void onScrollStateChanged() {
				// Rounds the scroll offset to the nearest item, counting from 1. With m_layoutSize
				// 150 and scrollX 230, (230 + 75) / 150 = 2, so calc is 3, which shows label 60.
				long calc = (((mCHSV.getScrollX() + (m_layoutSize / 2)) / m_layoutSize) + 1);
				Log.d("jdj", "calc : " + calc);
				selectSize(calc);
			}

			@Override
			public void onScrollStoped() {
				int calc = (mCHSV.getScrollX() + (m_layoutSize / 2)) / m_layoutSize + 1;
				// Snaps to item calc's exact offset. The snap moves the view, which fires this
				// again until the offset is already aligned.
				mCHSV.smoothScrollTo((calc - 1) * m_layoutSize, 0);
			}
		});

	}

	/**
	 * Reports 0 for cancel and 1 for OK. mClickListener must be set.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_expire_modi_cancel:         /* 취소        */
				mClickListener.onClick(ExpireDateDialog.this, 0);
				break;

			case R.id.btn_expire_modi_ok:             /* 확인			*/
				mClickListener.onClick(ExpireDateDialog.this, 1);
				break;
		}
	}

	/**
	 * day counts from 1, so the size is 15 * (day + 1). For example, day 3 gives 60, matching the
	 * centred label.
	 */
	private void selectSize(long day) {
		mWidthText.setText(" X : " + CUUtil.longToString(15 * (day + 1)));
		mHeightText.setText(" Y : " + CUUtil.longToString(15 * (day + 1)));

		// Shows the saved "iconSize", not the value chosen here.
		mNowSize.setText(this.mContext.getResources().getString(R.string.icon_current) + " : " + mPrefs.getPrefInt("iconSize") + "X" + mPrefs.getPrefInt("iconSize"));

		// The choice goes to "iconSize_1", which leaves "iconSize" unchanged.
		mPrefs.setPrefInt("iconSize_1", (int) ((day + 1) * 15));
	}

	/**
	 * The drawable must be a BitmapDrawable and the layout params LinearLayout params, or the
	 * casts throw.
	 */
	private void scaleImage(ImageView view, int boundBoxInDp) {

		// Get the ImageView and its bitmap
		Drawable drawing = view.getDrawable();
		Bitmap bitmap = ((BitmapDrawable) drawing).getBitmap();

		// Get current dimensions
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();

		// Determine how much to scale: the dimension requiring less scaling is
		// closer to the its side. This way the image always stays inside your
		// bounding box AND either x/y axis touches it.
		float widthScale = ((float) boundBoxInDp) / width;
		float heightScale = ((float) boundBoxInDp) / height;
		// Uses the smaller ratio so both sides fit. A 200x100 bitmap in a 100 box gives 0.5 and
		// 1.0, so 0.5 is used and the result is 100x50.
		float scale = (widthScale <= heightScale) ? widthScale : heightScale;

		// Create a matrix for the scaling and add the scaling data
		Matrix matrix = new Matrix();
		matrix.postScale(scale, scale);

		// Create a new bitmap and convert it to a format understood by the
		// ImageView
		Bitmap scaledBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height,
				matrix, true);
		BitmapDrawable dd = new BitmapDrawable(scaledBitmap);
		width = scaledBitmap.getWidth(); // re-use
		height = scaledBitmap.getHeight(); // re-use

		// Apply the scaled bitmap
		view.setImageDrawable(dd);

		// Now change ImageView's dimensions to match the scaled image
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view
				.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	private int dpToPx(int dp) {
		// Rounds to the nearest pixel. At density 1.5, 15 dp is 22.5, which becomes 23.
		return Math.round(dp * mContext.getResources().getDisplayMetrics().density);
	}
}
