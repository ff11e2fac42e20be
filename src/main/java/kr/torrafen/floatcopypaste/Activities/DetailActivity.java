/*
 * Shows one saved clipboard entry whose id, timestamp, content and caption arrive as intent
 * extras, and lets the user edit the content and caption, then save or delete it through
 * ClipboardStorage. After a save or a delete it sends a local "MODIFY_RECEIVER" broadcast so other
 * screens can refresh, then closes. Entries whose content starts with the screenshot prefix are
 * shown as an image instead of editable text. The first visit opens the tutorial once, and the
 * banner ad view is resumed, paused and destroyed along with the activity lifecycle.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.text.Format;
import java.text.SimpleDateFormat;

import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.CUUtil;

public class DetailActivity extends Activity {

    private final String TAG = DetailActivity.class.getSimpleName();

    private Button modifyBtn = null;
    private Button deleteBtn = null;
    private Button backBtn = null;
    private Button questionBtn = null;

    private ClipboardStorage mDB = null;
    private Cursor mCursor = null;
    private Context mContext = null;

    private TextView dateStamp = null;
    private TextView mContentLength = null;

    private EditText mContent = null;
    private EditText mCaption = null;

    /**
     * Values read from the intent in onCreate; content keeps the original text, while the user's
     * edits live only in mContent.
     */
    private String rowId = null;
    private String content = null;
    private String timestamp = null;
    private String caption = null;

    private Format formatter = null;
    /**
     * Timestamp parsed to a long; used for the date label and passed back unchanged by
     * updateEntryOld in update.
     */
    private long longtime = 0;

    /**
     * A value of 1 puts focus on the caption field, and any other value puts it on the content;
     * the extra defaults to 1 when missing.
     */
    private int isCaption = 0;

    private boolean isViewGuide = false;
    private CPSharedPreference mPref = null;

    private Typeface normalFont = null;
    private Typeface boldFont = null;

    private ImageView img_clipboard = null;

    private AdView mAdView = null;
    private AdRequest mAdRequest = null;

    /**
     * Keeps a bold look by checking the view's current typeface, so a view declared bold in the
     * layout gets the bold font. A null view is ignored.
     */
    public void setTypeface(TextView v) {
        if (v != null) {
            if (v.getTypeface() != null && v.getTypeface().isBold()) {
                v.setTypeface(getBoldFont());
            } else {
                v.setTypeface(getNormalFont());
            }
        }
    }

    // 일반 폰트 적용
    private Typeface getNormalFont() {
        // Loaded lazily and cached, so the asset is read at most once per activity instance.
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf");
        }
        return normalFont;
    }

    // 굵은 글씨용 폰트 적용 (일반 폰트와 같은 파일)
    private Typeface getBoldFont() {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf");
        }
        return boldFont;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        mPref = CPSharedPreference.getInstance(this);
        isViewGuide = mPref.getPrefBool("viewGuide03", false);

        // The flag is saved before the tutorial starts, so the guide is shown on the first visit
        // only.
        if (isViewGuide == false) {
            Intent intent = new Intent(DetailActivity.this, TutorialActivity.class);
            intent.putExtra("TutorialActivity", 2);
            mPref.setPrefBool("viewGuide03", true);
            startActivity(intent);
        }
        //광고붙이기위한 정보
        mAdView = findViewById(R.id.adView_detail);
        if (mAdView == null) {
            System.out.println("empty");
        }
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        mContext = this;

        img_clipboard = findViewById(R.id.img_clipboard);

        dateStamp = findViewById(R.id.detail_timestamp);
        mContentLength = findViewById(R.id.detail_length);
        // EditText 내용 수정 가능
        mContent = findViewById(R.id.detail_text);
        // Limits the content to 100000 characters; the counter in the watcher below uses the same
        // number.
        mContent.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100000)});
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The counter reads "current length/limit". For example, a 250-character entry
                // shows "250/100000". If the original content was already 100000 or longer, its
                // length is used as the limit instead. The setText call further down also fires
                // this, which fills in the counter at startup.
                if(content.length() >= 100000)
                    mContentLength.setText(String.valueOf(s.length())+"/"+content.length());
                else
                    mContentLength.setText(String.valueOf(s.length())+"/"+100000);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mCaption = findViewById(R.id.detail_caption);
        // Captions are limited to 500 characters.
        mCaption.setFilters(new InputFilter[]{new InputFilter.LengthFilter(500)});
        // DB 관련 액티비티와 DB Resultset connection
        mDB = ClipboardStorage.getClipboardStorage(getApplicationContext());
        // 액티비티 인텐트 데이타 가져오기
        Intent intent = getIntent();
        rowId = intent.getStringExtra("ID");
        timestamp = intent.getStringExtra("timestamp");
        content = intent.getStringExtra("content");
        caption = intent.getStringExtra("caption");
        isCaption = intent.getIntExtra("addCaption", 1);

        longtime = CUUtil.stringToLong(timestamp);

        // 리스트뷰 클릭하여 들어온 타임스탬프를 날자와 시간 형태로 포맷팅
        formatter = new SimpleDateFormat("E, yyyy MMM dd HH:mm:ss");
        // SimpleDateFormat formats a Number as epoch milliseconds, so the long can be passed
        // directly.
        String dateString = formatter.format(longtime);

        //이미지가 들어왔는지 확인한다...
        if(content.startsWith(CommonConstants.SCREENSHOT_PREFIX)){
            img_clipboard.setImageURI(Uri.parse(content.replaceAll(CommonConstants.SCREENSHOT_PREFIX,"")));
            img_clipboard.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
            mContentLength.setVisibility(View.GONE);
        }


        // Intent Data 각각의 항목 설정
        // 타임스탬프
        dateStamp.setText(dateString);
        setTypeface(dateStamp);
        // 글자수
        setTypeface(mContentLength);
        // 내용
        mContent.setText(content);
        setTypeface(mContent);
        // The cursor is moved to the end only for texts shorter than 1000 characters.
        if(content.length() < 1000)
            mContent.setSelection(content.length());


        Log.d("jdj", "rowId : " + rowId);
        Log.d("jdj", "timestamp : " + timestamp);
        Log.d("jdj", "content : " + content);
        Log.d("jdj", "caption : " + caption);

        if (isCaption == 1)
            mCaption.requestFocus();
        else
            mContent.requestFocus();

        // 공백 , 있음
        if (caption.equals(" ") || caption.equals("")) {       // 조건: caption setting
            mCaption.setHint(getResources().getString(R.string.caption_add));
            mCaption.setText("");
        } else {
            mCaption.setText(caption);
            setTypeface(mCaption);
            mCaption.setSelection(caption.length());
        }

        // Back 버튼
        backBtn = findViewById(R.id.detail_back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The slide-out animation is set after finish so it applies to this closing
                // transition.
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });
        // Modify 버튼
        modifyBtn = findViewById(R.id.detail_modify);
        setTypeface(modifyBtn);
        modifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // update saves the text currently in the edit fields, not the original content
                // value.
                update(rowId, content);
                // Sent after the database write so that receivers reload the changed data.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("MODIFY_RECEIVER"));
                Toast.makeText(mContext, mContext.getResources().getString(R.string.complete_modify), Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        // Delete 버튼
        deleteBtn = findViewById(R.id.detail_delete);
        setTypeface(deleteBtn);
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteData(rowId);
            }
        });
        questionBtn = findViewById(R.id.detail_question_btn);
        questionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TutorialActivity.class);
                intent.putExtra("TutorialActivity", 2);
                startActivity(intent);
            }
        });
    }

    /**
     * 디테일 화면에서 실행.
     * 삭제 버튼 클릭시 호출
     */
    private void deleteData(String id){
        // If deletion throws, the error is only printed: no broadcast or toast is sent, and the
        // screen stays open.
        try{
            mDB.deleteEntry(id);
            LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("MODIFY_RECEIVER"));
            Toast.makeText(mContext, mContext.getResources().getString(R.string.complete_delete), Toast.LENGTH_SHORT).show();
            finish();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * DetailActivity.java
     * 리스트 클릭후 나오는 상세보기에서 DB 업데이트 하는 함수
     */
    public void update(String id, String contents) {
        // The storage is fetched again here, using the activity context saved in onCreate.
        mDB = ClipboardStorage.getClipboardStorage(this.mContext);
        mCursor = mDB.getAllEntries();
        boolean check = false;

        // Scans every stored entry for content equal to the edited text. The entry being edited is
        // included, so an unchanged text (for example, when only the caption was edited) always
        // finds a match.
        if (mCursor.moveToFirst()) {
            do {
                String dbContent = mCursor.getString(mCursor.getColumnIndex("content"));
                if (dbContent.equals(mContent.getText().toString())) {
                    check = true;
                    break;
                }
            } while (mCursor.moveToNext());
        }
        // The cursor is closed before either update call writes to the database.
        mCursor.close();

        // With no match, updateEntry stores the new text and caption. With a match, updateEntryOld
        // is called with the original timestamp as well.
        if (check == false) {
            mDB.updateEntry(id, mContent.getText().toString(), mCaption.getText().toString());
        } else {
            //같은 내용의 아이템이 이미 있는 경우
            mDB.updateEntryOld(id, longtime, mContent.getText().toString(), mCaption.getText().toString());
        }

    }


    // DialogInterface 이벤트 리스너
    private DialogInterface.OnClickListener eventDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int id) {
            // Do nothing
        }
    };


    @Override
    public void onBackPressed() {
        // The transition is set before the default back handling finishes the activity.
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        super.onBackPressed();
    }


    //애드몹에따른 처리를 추가합니다.
    /** Called when returning to the activity */
    @Override
    protected void onResume() {
        super.onResume();
        // The ad view has to follow the activity's resume, pause and destroy; it is assumed to be
        // non-null here.
        mAdView.resume();
    }

    /** Called when leaving the activity */
    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    /** Called before the activity is destroyed */
    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }
}
