/*
 * Shows a popup with no title bar that cannot be cancelled with the back key, built in onCreate
 * from dialog_popup_text. Four promo rows each open a fixed store page through an ACTION_VIEW
 * intent, and the dialog stays open afterwards. The confirm button opens an optional landing URL
 * and then dismisses the dialog. The constructor only stores its arguments, so the view fields
 * stay null until onCreate runs InitView. onClick picks its action by comparing the clicked view
 * with those fields.
 */
package kr.torrafen.floatcopypaste.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;

import kr.torrafen.floatcopypaste.R;

public class PopupAppInfoTextDialog extends Dialog implements View.OnClickListener {

    private Button mBtnCancel;
    private Button mBtnConfirm;
    /**
     * Only the value "none", in any letter case, hides the confirm button; any other value, null
     * included, shows it.
     */
    private String mCloseType;
    private RelativeLayout mainStickerCameraBtn;
    private RelativeLayout mainPressRecorderBtn;
    private RelativeLayout mMainTopBtn;
    private RelativeLayout mMainTopSubBtn;
    public static final String GOOGLE_MARKET_URL_FLOAT = "https://play.google.com/store/apps/details?id=com.example.stepcounterblur";
    public static final String GOOGLE_MARKET_URL_SLEEP = "https://play.google.com/store/apps/details?id=com.example.sleepsendstatus";
    public static final String GOOGLE_MARKET_URL_PRESSRECORDER = "https://play.google.com/store/apps/details?id=com.example.pressrecorder";
    public static final String GOOGLE_MARKET_URL_STICKERCAMERA = "https://play.google.com/store/apps/details?id=com.example.stickercamera";
    private String mTitle;
    private String mMessage;
    private String mLandingUrl;

    public PopupAppInfoTextDialog(Context context, String mCloseType, String mTitle, String mMessage, String mLandingUrl) {
        super(context);
        this.mCloseType = mCloseType;
        this.mLandingUrl = mLandingUrl;
        this.mTitle = mTitle;
        this.mMessage = mMessage;
    }


    /**
     * Must run after setContentView, because findViewById returns null before a layout is set and
     * the following setOnClickListener calls would then throw.
     */
    private void InitView() {
        mBtnCancel = findViewById(R.id.btn_cancel);
        mBtnConfirm = findViewById(R.id.btn_commit);

        mMainTopBtn = findViewById(R.id.main_top_btn);
        mMainTopBtn.setOnClickListener(this);

        mMainTopSubBtn = findViewById(R.id.main_top_sub_btn);
        mMainTopSubBtn.setOnClickListener(this);

        mainStickerCameraBtn = findViewById(R.id.main_top_stickercamera_btn);
        mainStickerCameraBtn.setOnClickListener(this);

        mainPressRecorderBtn = findViewById(R.id.main_top_pressrecorder__btn);
        mainPressRecorderBtn.setOnClickListener(this);

        // Calling equalsIgnoreCase on the literal keeps a null mCloseType from throwing, and null
        // falls through to the visible branch.
        if("none".equalsIgnoreCase(mCloseType)){
            mBtnConfirm.setVisibility(View.GONE);
        }else{
            mBtnConfirm.setVisibility(View.VISIBLE);
        }


        mBtnConfirm.setOnClickListener(this);
        mBtnCancel.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_popup_text);
        // With this set, neither the back key nor an outside touch closes the dialog, so confirm
        // and cancel are its exits here.
        setCancelable(false);
        InitView();
        // A transparent window background lets the layout's own drawing show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }

    @Override
    public void onClick(View v) {
        // These are identity comparisons against the references that InitView stored.
        if(mMainTopBtn==v){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MARKET_URL_FLOAT));
            getContext().startActivity(intent);
        }else if(mMainTopSubBtn==v){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MARKET_URL_SLEEP));
            getContext().startActivity(intent);
        }else if(mainStickerCameraBtn==v){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MARKET_URL_STICKERCAMERA));
            getContext().startActivity(intent);
        }else if(mainPressRecorderBtn==v){
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_MARKET_URL_PRESSRECORDER));
            getContext().startActivity(intent);
        }else if(mBtnConfirm==v){
            // confirm opens the landing URL given to the constructor, if any
            if(mLandingUrl != null && !mLandingUrl.equals("")){
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mLandingUrl)));
            }
            dismiss();
        }else if(v.getId()==mBtnCancel.getId()){
            dismiss();
        }
    }
}
