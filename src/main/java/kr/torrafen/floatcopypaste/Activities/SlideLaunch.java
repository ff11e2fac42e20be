/*
 * Shows a five-page image guide in a ViewPager with a row of indicator dots, picking the Korean
 * image set when the locale equals Locale.KOREA. onPageSelected keeps exactly one dot selected and
 * shows the exit button only on the fifth page. That button, or confirming the popup opened by the
 * back key, calls FloatActivity.guideComplete and closes the activity.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import kr.torrafen.floatcopypaste.Adapter.CustomPagerAdapter;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.DialogUtils;

public class SlideLaunch extends Activity{


    private Button exitBtn;

    private ViewPager mPager;
    private CustomPagerAdapter mCustomPagerAdapter;
    private LinearLayout mIndicatorLayout;
    private ImageView mIndicatorTemp;
    private boolean mLanguage = false;

    /**
     * Both arrays hold five images, which is why page index 4 is treated as the last page.
     */
    private final int[] guideImg = {R.drawable.guide01,R.drawable.guide02,R.drawable.guide03,R.drawable.guide04,R.drawable.guide05};
    private final int[] guideKoImg = {R.drawable.guide_ko_01,R.drawable.guide_ko_02,R.drawable.guide_ko_03,R.drawable.guide_ko_04,R.drawable.guide_ko_05};
    private int pager_count = 0;
    private int mPrePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);


        // equals needs an exact match with the Korean-in-Korea locale, so Korean under any other
        // region gets guideImg.
        if(getResources().getConfiguration().locale.equals(Locale.KOREA)) {
            mLanguage = true;
        } else {
            mLanguage = false;
        }


        initLayout();
    }

    private void initLayout() {


        exitBtn = findViewById(R.id.guide_ok_btn);

        exitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the guide as done before closing, the same as confirming the back-key
                // popup.
                FloatActivity.guideComplete();
                finish();
            }
        });


        if(mLanguage){
            pager_count = guideKoImg.length;
        }else{
            pager_count = guideImg.length;
        }

        mIndicatorLayout = findViewById(R.id.ll_indicator_layout);

        // Adds one dot per page; the selector drawable shows its selected state for the current
        // page.
        for(int i=0; i<pager_count; i++){
            mIndicatorTemp = new ImageView(this);
            mIndicatorTemp.setPadding(10, 0, 10, 0);
            mIndicatorTemp.setImageResource(R.drawable.selector_indicator);
            mIndicatorLayout.addView(mIndicatorTemp);
        }

        // The pager opens on page 0, so that dot is selected up front before any page change
        // fires.
        mIndicatorLayout.getChildAt(0).setSelected(true);

        if(mLanguage){
            mCustomPagerAdapter = new CustomPagerAdapter(this, pager_count, guideKoImg);
        }else{
            mCustomPagerAdapter = new CustomPagerAdapter(this, pager_count, guideImg);
        }

        mPager = findViewById(R.id.pager_layout);
        mPager.setAdapter(mCustomPagerAdapter);

        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int pos) {
                // The previous dot is deselected only when the page really changed; the new
                // position is then recorded and selected.
                if(mPrePosition != pos) {
                    mIndicatorLayout.getChildAt(mPrePosition).setSelected(false);
                }

                mPrePosition = pos;
                mIndicatorLayout.getChildAt(pos).setSelected(true);

                // Example: swiping to the fifth page (index 4) shows the exit button, and swiping
                // back to index 3 hides it again.
                if(pos == 4){
                    exitBtn.setVisibility(View.VISIBLE);
                } else {
                    exitBtn.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

    }

    private DialogInterface.OnClickListener guideBtnListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // In this listener, 0 only closes the popup and 1 completes the guide and finishes;
            // any other value does nothing.
            switch (which) {
                case 0:
                    /* 취소 */
                    dialog.dismiss();
                    break;
                case 1:
                    /* 확인 */
                    FloatActivity.guideComplete();
                    dialog.dismiss();
                    finish();
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the confirmation popup and is consumed, so the popup's choice decides.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showGuidePopup(this, guideBtnListener, getResources().getString(R.string.guide_tutorial));
            return true;
        }

        return super.onKeyDown(keyCode, event);

    }

}
