/*
 * Shows one section of a single tutorial layout, chosen by the integer extra "TutorialActivity" in
 * the launching intent. onCreate looks up every section's RelativeLayout group, makes the chosen
 * group VISIBLE and sets all the others GONE. It then finds that section's text views and passes
 * each one to setTypeface, which swaps in a font loaded from the app's assets while keeping bold
 * text bold. Both fonts are loaded lazily and cached in fields, so each is built at most once per
 * activity instance, and the close button just finishes the activity.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kr.torrafen.floatcopypaste.R;

public class TutorialActivity extends Activity
{
	/**
	 * Text views are looked up only for the section being shown, so those of every other section
	 * stay null for the life of the activity.
	 */
	private TextView float_drag_text, float_share_text, float_touch_text, modify_text_01;
	private TextView main_more_text, main_content_text, main_caption_text;
	private TextView detail_text_01, detail_text_02;
	private TextView config_text_01, config_text_02, config_text_03;
	private TextView popup_text_01, popup_text_02, popup_text_03, popup_text_04;
	private TextView popup_text_01_1, popup_text_02_1, popup_text_03_1, popup_text_04_1;
	private TextView popup_text_3;

	/**
	 * Thirteen section groups in all; each branch of onCreate sets the visibility of every one of
	 * them, so a new group must be added to every branch or it keeps whatever visibility the
	 * layout gives it.
	 */
	private RelativeLayout floatRela01, floatRela02, floatRela03;
	private RelativeLayout mainRela01, mainRela02, mainRela03;
	private RelativeLayout detailRela01, detailRela02;
	private RelativeLayout configRela01, configRela02;
	private RelativeLayout popupRela01, popupRela03;
	private RelativeLayout modifyRela01;
	private Button closeBtn;
	/**
	 * Section code read from the intent: 0 floating button, 1 main, 2 detail, 3 config, 5 modify;
	 * any other value, including 4, falls through to the popup section.
	 */
	private int section;
	private LinearLayout tutorialLayout;

	// The TextView which is changed the font of the contents
	public void setTypeface(TextView text)
	{
		// A null view is ignored, so a lookup that found nothing does no harm here.
		if(text != null)
		{
			// A view whose current typeface is null counts as not bold and gets the normal font. A
			// view already given the bold font still reports bold, so calling this twice on it
			// keeps it bold.
			if(text.getTypeface() != null && text.getTypeface().isBold())
			{
				text.setTypeface(getBoldFont());
			}
			else
			{
				text.setTypeface(getNormalFont());
			}
		}
	}

	private Typeface normalFont = null;
	/**
	 * Built on the first call and reused afterwards, which avoids reading the asset again for
	 * every text view.
	 */
	private Typeface getNormalFont()
	{
		if(normalFont == null)
			normalFont = Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf");
		return normalFont;
	}

	private Typeface boldFont = null;
	private Typeface getBoldFont()
	{
		if(boldFont == null)
			boldFont = Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf"), Typeface.BOLD);
		return boldFont;
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before the findViewById calls below, since they search this layout.
		setContentView(R.layout.activity_tutorial);

		tutorialLayout = findViewById(R.id.tutorial_layout);
		floatRela01 = findViewById(R.id.float_layout01);
		floatRela02 = findViewById(R.id.float_layout02);
		floatRela03 = findViewById(R.id.float_layout03);
		mainRela01 = findViewById(R.id.main_layout01);
		mainRela02 = findViewById(R.id.main_layout02);
		mainRela03 = findViewById(R.id.main_layout03);
		detailRela01 = findViewById(R.id.detail_layout01);
		detailRela02 = findViewById(R.id.detail_layout02);
		configRela01 = findViewById(R.id.config_layout00);
		configRela02 = findViewById(R.id.config_layout01);
		popupRela01 = findViewById(R.id.popup_layout00);
		popupRela03 = findViewById(R.id.popup_layout02);
		modifyRela01 = findViewById(R.id.modify_layout01);

		closeBtn = findViewById(R.id.tutorial_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View view)
			{
				finish();
			}
		});

		// The intent must carry extras, because getExtras() is dereferenced directly. If the key
		// itself is missing, getInt returns 0 and the floating-button section is shown.
		section = getIntent().getExtras().getInt("TutorialActivity");

		// For example, an extra of 2 reaches the detail branch, which shows detailRela01 and
		// detailRela02 and hides the other eleven groups.
		if(this.section == 0)
		{
			float_drag_text = findViewById(R.id.float_drag_text);
			setTypeface(float_drag_text);
			float_share_text = findViewById(R.id.float_share_text);
			setTypeface(float_share_text);
			float_touch_text = findViewById(R.id.float_touch_text);
			setTypeface(float_touch_text);

			floatRela01.setVisibility(View.VISIBLE);
			floatRela02.setVisibility(View.VISIBLE);
			floatRela03.setVisibility(View.VISIBLE);
			mainRela01.setVisibility(View.GONE);
			mainRela02.setVisibility(View.GONE);
			mainRela03.setVisibility(View.GONE);
			detailRela01.setVisibility(View.GONE);
			detailRela02.setVisibility(View.GONE);
			configRela01.setVisibility(View.GONE);
			configRela02.setVisibility(View.GONE);
			popupRela01.setVisibility(View.GONE);
			popupRela03.setVisibility(View.GONE);
			modifyRela01.setVisibility(View.GONE);
		}
		else if(this.section == 1)
		{
			main_content_text = findViewById(R.id.main_content_text);
			setTypeface(main_content_text);
			main_caption_text = findViewById(R.id.main_caption_text);
			setTypeface(main_caption_text);
			main_more_text = findViewById(R.id.main_more_text);
			setTypeface(main_more_text);

			floatRela01.setVisibility(View.GONE);
			floatRela02.setVisibility(View.GONE);
			floatRela03.setVisibility(View.GONE);
			mainRela01.setVisibility(View.VISIBLE);
			mainRela02.setVisibility(View.VISIBLE);
			mainRela03.setVisibility(View.VISIBLE);
			detailRela01.setVisibility(View.GONE);
			detailRela02.setVisibility(View.GONE);
			configRela01.setVisibility(View.GONE);
			configRela02.setVisibility(View.GONE);
			popupRela01.setVisibility(View.GONE);
			popupRela03.setVisibility(View.GONE);
			modifyRela01.setVisibility(View.GONE);
		}
		else if(this.section == 2)
		{
			detail_text_01 = findViewById(R.id.detail_text_01);
			setTypeface(detail_text_01);
			detail_text_02 = findViewById(R.id.detail_text_02);
			setTypeface(detail_text_02);

			floatRela01.setVisibility(View.GONE);
			floatRela02.setVisibility(View.GONE);
			floatRela03.setVisibility(View.GONE);
			mainRela01.setVisibility(View.GONE);
			mainRela02.setVisibility(View.GONE);
			mainRela03.setVisibility(View.GONE);
			detailRela01.setVisibility(View.VISIBLE);
			detailRela02.setVisibility(View.VISIBLE);
			configRela01.setVisibility(View.GONE);
			configRela02.setVisibility(View.GONE);
			popupRela01.setVisibility(View.GONE);
			popupRela03.setVisibility(View.GONE);
			modifyRela01.setVisibility(View.GONE);
		}
		else if (this.section == 3)
		{
			config_text_01 = findViewById(R.id.config_text_01);
			setTypeface(config_text_01);

			config_text_02 = findViewById(R.id.config_text_02);
			setTypeface(config_text_02);

			config_text_03 = findViewById(R.id.config_text_03);
			setTypeface(config_text_03);

			floatRela01.setVisibility(View.GONE);
			floatRela02.setVisibility(View.GONE);
			floatRela03.setVisibility(View.GONE);
			mainRela01.setVisibility(View.GONE);
			mainRela02.setVisibility(View.GONE);
			mainRela03.setVisibility(View.GONE);
			detailRela01.setVisibility(View.GONE);
			detailRela02.setVisibility(View.GONE);
			configRela01.setVisibility(View.VISIBLE);
			configRela02.setVisibility(View.VISIBLE);
			popupRela01.setVisibility(View.GONE);
			popupRela03.setVisibility(View.GONE);
			modifyRela01.setVisibility(View.GONE);
		}
		else if (this.section == 5)
		{
			modify_text_01 = findViewById(R.id.modify_text_01);
			setTypeface(modify_text_01);

			floatRela01.setVisibility(View.GONE);
			floatRela02.setVisibility(View.GONE);
			floatRela03.setVisibility(View.GONE);
			mainRela01.setVisibility(View.GONE);
			mainRela02.setVisibility(View.GONE);
			mainRela03.setVisibility(View.GONE);
			detailRela01.setVisibility(View.GONE);
			detailRela02.setVisibility(View.GONE);
			configRela01.setVisibility(View.GONE);
			configRela02.setVisibility(View.GONE);
			popupRela01.setVisibility(View.GONE);
			popupRela03.setVisibility(View.GONE);
			modifyRela01.setVisibility(View.VISIBLE);
		}
		else
		{
			// Only this fallback branch changes the root layout's background, using drawable
			// exam5.
			tutorialLayout.setBackgroundResource(R.drawable.exam5);

			// Eight text views come from the pop_linear ids and a ninth from popup_text_03 below;
			// each gets the asset font.
			popup_text_01 = findViewById(R.id.pop_linear_01);
			setTypeface(popup_text_01);

			popup_text_02 = findViewById(R.id.pop_linear_02);
			setTypeface(popup_text_02);

			popup_text_03 = findViewById(R.id.pop_linear_03);
			setTypeface(popup_text_03);

			popup_text_04 = findViewById(R.id.pop_linear_04);
			setTypeface(popup_text_04);

			popup_text_01_1 = findViewById(R.id.pop_linear_text01);
			setTypeface(popup_text_01_1);

			popup_text_02_1 = findViewById(R.id.pop_linear_text02);
			setTypeface(popup_text_02_1);

			popup_text_03_1 = findViewById(R.id.pop_linear_text03);
			setTypeface(popup_text_03_1);

			popup_text_04_1 = findViewById(R.id.pop_linear_text04);
			setTypeface(popup_text_04_1);

			popup_text_3 = findViewById(R.id.popup_text_03);
			setTypeface(popup_text_3);

			floatRela01.setVisibility(View.GONE);
			floatRela02.setVisibility(View.GONE);
			floatRela03.setVisibility(View.GONE);
			mainRela01.setVisibility(View.GONE);
			mainRela02.setVisibility(View.GONE);
			mainRela03.setVisibility(View.GONE);
			detailRela01.setVisibility(View.GONE);
			detailRela02.setVisibility(View.GONE);
			configRela01.setVisibility(View.GONE);
			configRela02.setVisibility(View.GONE);
			popupRela01.setVisibility(View.VISIBLE);
			popupRela03.setVisibility(View.VISIBLE);
			modifyRela01.setVisibility(View.GONE);
		}
	}
}
