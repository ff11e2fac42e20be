/*
 * Shows a popup listing saved clipboard entries read from ClipboardStorage, with a search box that
 * filters the list and header buttons that open other screens or a store page. onCreate builds the
 * views, fills myArray from the database through selecting, and hands that list to a
 * CustomAdapter. A local broadcast with action MODIFY_RECEIVER later runs updateList to reload the
 * rows and reapply the search. The static fields myDialog and active expose the running instance
 * and whether it is resumed, and onDestroy clears both.
 */
package kr.torrafen.floatcopypaste.service;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.torrafen.floatcopypaste.Activities.FloatActivity;
import kr.torrafen.floatcopypaste.Activities.MainActivity;
import kr.torrafen.floatcopypaste.Activities.TutorialActivity;
import kr.torrafen.floatcopypaste.Adapter.CustomAdapter;
import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Manager.CopyData;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;

/**
 * Serves as the click listener for all four header buttons, so onClick dispatches on the clicked
 * view's id.
 */
public class MyDialog extends Activity implements View.OnClickListener {

    private final String TAG = MyDialog.class.getSimpleName();

    private View float_linear;
    private LinearLayout id_float;

    /**
     * Row list handed to the adapter at creation; selecting only appends to it, so callers clear
     * it first or rows are duplicated.
     */
    List<CopyData> myArray = null;
    ArrayList<CopyData> myArray2 = null;
    ArrayList<CopyData> apps = null;
    /**
     * Scratch holder that selecting replaces with a fresh object for every row, so list entries
     * never share an instance.
     */
    CopyData mCopyData = null;

    private Cursor mCursor = null;
    private ClipboardStorage mDB = null;
    private CustomAdapter mCustomAdapter = null;

    private ListView mListView;

    private TextView mTitle = null;
    private TextView mNotData = null;

    private ImageButton goApp = null;
    private ImageButton detailApp = null;
    private ImageButton googleBtn = null;
    private ImageButton helpBtn = null;
    private EditText mSearchEdit = null;
    private View float_searchLayout = null;

    /**
     * True from onResume until onDestroy, or until an onPause that runs with isModify set; static
     * so other components can check it without a reference to the activity.
     */
    public static boolean active = false;
    /**
     * Read by onPause: when true the popup stays open and the flag goes back to false; when false
     * the popup closes.
     */
    public boolean isModify = false;

    // Add Admob
    private AdView mAdView = null;
    private AdRequest mAdRequest = null;
    private View layout_adview;

    /**
     * Holds the current instance from onCreate until onDestroy; font loading and every button
     * launch go through it.
     */
    public static Activity myDialog;

    private int scrollLayoutY = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE); //Removing ActionBar

        // Assigned before initView because initView reaches getNormalFont, which reads assets
        // through myDialog.
        myDialog = this;

        setContentView(R.layout.dialog_floating);
        // Any local broadcast with this action reloads the list via updateList; the receiver is
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(mModifyReceiver,
                new IntentFilter("MODIFY_RECEIVER"));

        initView();

        // ADMob setting
        mAdView = findViewById(R.id.adView_popup);
        if (mAdView == null)
            System.out.println("empty");

        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        id_float = findViewById(R.id.id_float);
        int popup_bgcolor = CPSharedPreference.getInstance(this).getPrefInt(CommonConstants.PREF_POPUP_BG_COLOR);

        // -1 marks that no background color was saved, so the resource default is used instead.
        if (popup_bgcolor != -1)
            id_float.setBackgroundColor(popup_bgcolor);
        else
            id_float.setBackgroundColor(getResources().getColor(R.color.popup_bg));
    }

    private void initView() {
        layout_adview = findViewById(R.id.layout_adview);

        float_linear = findViewById(R.id.float_linear);
        mListView = findViewById(R.id.listview_chathead);
        mNotData = findViewById(R.id.not_data);
        float_searchLayout = findViewById(R.id.float_search_layout);
        mTitle = findViewById(R.id.popup_title);
        goApp = findViewById(R.id.goappBtn);
        detailApp = findViewById(R.id.detailBtn);
        googleBtn = findViewById(R.id.googleBtn);
        helpBtn = findViewById(R.id.helpBtn);
        mSearchEdit = findViewById(R.id.float_search_edit);

        goApp.setOnClickListener(this);
        detailApp.setOnClickListener(this);
        googleBtn.setOnClickListener(this);
        helpBtn.setOnClickListener(this);

        searchText();
        initTop();
        // The storage handle must exist before selecting, which queries it.
        mDB = ClipboardStorage.getClipboardStorage(getApplicationContext());

        myArray = new ArrayList<>();

        selecting();

        // With no stored rows, a placeholder entry built from string resources is written to the
        // database and the rows are read again, so the first list shows that entry.
        if (myArray.isEmpty()) {
            String content = getResources().getString(R.string.empty);
            String caption = getResources().getString(R.string.empty_caption);

            mCopyData = new CopyData();

            mDB.insertEntry(content, caption);
            selecting();
        }

        Log.d("jdj", "myarray : " + myArray.toString());

        // The adapter is created once and keeps the list it was given; later reloads go through
        // updateList instead.
        if (mCustomAdapter == null) {
            mCustomAdapter = new CustomAdapter(this, R.layout.row, myArray);
            mListView.setAdapter(mCustomAdapter);
        }
    }

    private void searchText() {
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased with the default locale before filtering.
                String str = mSearchEdit.getText().toString().toLowerCase(
                        Locale.getDefault());

                if (mCustomAdapter == null) return;

                Log.d("jdj", "ttt search txt : " + str);

                // A result of 0 from filter is treated as no match and swaps the list for the
                // not_data text; for example, typing a word no entry contains hides the list.
                if (s.length() >= 1) {
                    if (mCustomAdapter.filter(str) == 0) {
                        mListView.setVisibility(View.GONE);
                        mNotData.setVisibility(View.VISIBLE);
                    } else {
                        mListView.setVisibility(View.VISIBLE);
                        mNotData.setVisibility(View.GONE);
                    }
                } else if (s.length() == 0) {
                    mCustomAdapter.filter(str);
                    mListView.setVisibility(View.VISIBLE);
                    mNotData.setVisibility(View.GONE);
                }
            }
        });
    }

    private Typeface normalFont;
    private Typeface boldFont;

    /**
     * Keeps a view's boldness: a bold current typeface gets the bold asset font, anything else the
     * normal one.
     */
    public void setTypeface(TextView textView) {
        if (textView != null) {
            if (textView.getTypeface() != null
                    && textView.getTypeface().isBold()) {
                textView.setTypeface(getBoldFont());
            } else {
                textView.setTypeface(getNormalFont());
            }
        }
    }

    /**
     * Loaded lazily and cached per instance, so the asset is read at most once for each variant.
     */
    private Typeface getNormalFont() {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(myDialog.getAssets(),
                    "fonts/thepoodingb.ttf");
        }
        return normalFont;
    }

    private Typeface getBoldFont() {
        if (boldFont == null) {
            boldFont = Typeface.create(Typeface.createFromAsset(myDialog.getAssets(),
                    "fonts/thepoodingb.ttf"), Typeface.BOLD);
        }
        return boldFont;
    }

    private void initTop() {
        setTypeface(mTitle);
        setTypeface(mSearchEdit);

        // MARKET chooses the store icon and the review URL that the googleBtn click opens; a value
        // other than 0, 1 or 2 leaves both unchanged.
        if (CommonConstants.MARKET == 0) {
            googleBtn.setImageResource(R.drawable.c_google_play);
            CommonConstants.MARKET_REVIEW_URL = "https://play.google.com/store/apps/details?id=kr.torrafen.floatcopypaste";
        } else if (CommonConstants.MARKET == 1) {
            googleBtn.setImageResource(R.drawable.c_tstore);
            CommonConstants.MARKET_REVIEW_URL = "http://m.tstore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000660986&strPrePageNm=0c05003H&strDisplayOrder=1&strPid=0000660986&strBannerId=&strSearchword=%EC%B9%B4%ED%94%BC%EB%A7%A4%EB%8B%88%EC%A0%80&dateKey=MW140416153104571098";
        } else if (CommonConstants.MARKET == 2) {
            googleBtn.setImageResource(R.drawable.c_naverstore);
            CommonConstants.MARKET_REVIEW_URL = "http://m.nstore.naver.com/appstore/web/detail.nhn?productNo=1463506";
        }
    }

    /**
     * Appends one CopyData per row of getAllEntries, reading the guid, content, time and caption
     * columns by name, and closes the cursor afterwards.
     */
    private void selecting() {
        mCursor = mDB.getAllEntries();

        // moveToFirst returns false on an empty cursor, so the loop is skipped and nothing is
        // added.
        if (mCursor.moveToFirst()) {
            do {
                mCopyData = new CopyData();
                String id = mCursor.getString(mCursor.getColumnIndex("guid"));
                String content = mCursor.getString(mCursor.getColumnIndex("content"));
                String time = mCursor.getString(mCursor.getColumnIndex("time"));
                String caption = mCursor.getString(mCursor.getColumnIndex("caption"));

                mCopyData.setId(id);
                mCopyData.setData(content);
                mCopyData.setTimestamp(time);
                mCopyData.setCaption(caption);

                myArray.add(mCopyData);

            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    private BroadcastReceiver mModifyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "mModifyReceiver : " + intent.getDataString());
            updateList();
        }
    };

    /**
     * Clears the rows before selecting so the reload does not append duplicates, then passes the
     * new rows to the adapter and notifies it.
     */
    private void updateList() {
        try {
            myArray.clear();
            selecting();
            mCustomAdapter.addItem(myArray);
            mCustomAdapter.notifyDataSetChanged();

            // Re-apply the current search filter once the list has been refreshed
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!mSearchEdit.getText().toString().equals("")) {
                        if (mCustomAdapter.filter(mSearchEdit.getText().toString()) == 0) {
                            mListView.setVisibility(View.GONE);
                            mNotData.setVisibility(View.VISIBLE);
                        } else {
                            mListView.setVisibility(View.VISIBLE);
                            mNotData.setVisibility(View.GONE);
                        }
                    }
                }
            }, 300);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The ad view follows the activity lifecycle: resumed here, paused in onPause, destroyed
        // in onDestroy.
        mAdView.resume();
        active = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a pause flagged by isModify keeps the popup alive; otherwise the back action runs,
        // which for a plain Activity finishes it, so losing focus closes the popup.
        if (isModify) {
            mAdView.pause();
            active = false;
            isModify = false;
        } else
            onBackPressed();
    }

    @Override
    protected void onDestroy() {

        // Make sure we don't leak the activity reference
        if (myDialog != null)
            myDialog = null;

        // Unregister since the activity is about to be closed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mModifyReceiver);

        // The ad view is destroyed before the superclass call; active is reset regardless of how
        // onPause ended.
        mAdView.destroy();
        super.onDestroy();
        active = false;
    }

    /**
     * Empty strings are ignored; otherwise ServiceFloating is started with the text in the
     * EXTRA_MSG extra.
     */
    private void showMsg(String data) {
        if (data.length() > 0) {
            Intent intent = new Intent(this, ServiceFloating.class);
            intent.putExtra(CommonConstants.EXTRA_MSG, data);
            startService(intent);
        }
    }

    @Override
    public void onClick(View v) {
        // Every launch adds FLAG_ACTIVITY_NEW_TASK and goes through myDialog.
        switch (v.getId()) {
            case R.id.goappBtn:
                // SINGLE_TOP reuses a FloatActivity already at the top of its task instead of
                // stacking a new one.
                Intent appIntent = new Intent(myDialog, FloatActivity.class);
                appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                myDialog.startActivity(appIntent);
                break;
            case R.id.detailBtn:
                Intent listIntent = new Intent(myDialog, MainActivity.class);
                listIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myDialog.startActivity(listIntent);

                break;
            case R.id.googleBtn:
                // Opens whatever URL initTop stored in MARKET_REVIEW_URL for the current MARKET
                // value.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(CommonConstants.MARKET_REVIEW_URL));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                myDialog.startActivity(intent);
                break;

            case R.id.helpBtn:
                Intent tutorialIntent = new Intent(myDialog, TutorialActivity.class);
                tutorialIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_FROM_BACKGROUND);
                // The extra under the key TutorialActivity carries the value 4 to the tutorial
                // screen.
                tutorialIntent.putExtra("TutorialActivity", 4);
                myDialog.startActivity(tutorialIntent);
                break;
        }
    }
}
