/*
 * The app's main screen: a circular menu whose items start or stop the floating service and open
 * the clip list, settings, help and info screens, alongside share buttons, a push-message button
 * with an unread badge, and a banner ad. onCreate wires the views and listeners and reads
 * first-run flags from CPSharedPreference. On API 23 and up it also starts a chain of storage,
 * camera and overlay permission requests that continues in onRequestPermissionsResult and
 * onActivityResult. onResume restarts ClipboardMonitor when it is not running, matches the launch
 * button to the stored "serviceBool" flag, and refreshes the badge through the push manager.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.co.belnovex.android.GCMConstants;
import kr.co.belnovex.android.GCMBelnoVexManager;
import kr.co.belnovex.android.NetworkUtility;
import kr.co.belnovex.android.dataset.PushList;
import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Dialog.BaseStyleDialog;
import kr.torrafen.floatcopypaste.Dialog.PopupAppInfoTextDialog;
import kr.torrafen.floatcopypaste.Loader.ClipboardStorageLoader;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.CUUtil;
import kr.torrafen.floatcopypaste.Utils.DialogUtils;
import kr.torrafen.floatcopypaste.Utils.FileUtils;
import kr.torrafen.floatcopypaste.Utils.Utils;
import kr.torrafen.floatcopypaste.View.CircleImageView;
import kr.torrafen.floatcopypaste.View.CircleLayout;
import kr.torrafen.floatcopypaste.service.ClipboardMonitor;
import kr.torrafen.floatcopypaste.service.ServiceFloating;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the share, push and question buttons and as all four listener
 * types of the circle menu; onCreate registers this instance for each of them.
 */
public class FloatActivity extends FragmentActivity implements View.OnClickListener, CircleLayout.OnItemSelectedListener, CircleLayout.OnRotationFinishedListener, CircleLayout.OnCenterClickListener, CircleLayout.OnItemClickListener {

    private final static String TAG = FloatActivity.class.getSimpleName();

    private LinearLayout m_review;
    private TextView m_review_text;
    private TextView m_title_text;
    private Button shareBtn;
    private Button twitterBtn;
    private Button facebookBtn;
    private FrameLayout pushBtn;
    private CircleImageView launchBtn;
    private CircleImageView stopBtn;
    private CircleImageView listBtn;
    private Typeface normalFont;
    private Typeface boldFont;
    private Cursor mCursor;
    private FragmentTransaction mTransaction;

    private TextView m_title_text_2;

    private RelativeLayout badgeLayout;
    private TextView badgeTxt;

    private Button mQuestionBtn;
    private CircleImageView questionBtn;
    private CircleImageView configBtn;
    /**
     * Both flags mirror the "guide" and "caption_bool" preferences. They are static so that the
     * static guideComplete can update the guide flag without an instance.
     */
    private static boolean mGuideIsTrue;
    private static boolean mCaptionIsTrue;
    private ClipboardStorageLoader mLoader;
    private Context mContext;
    /**
     * Static because guideComplete writes through it; that call depends on onCreate having
     * assigned it first.
     */
    private static CPSharedPreference mPref;

    /**
     * Loaded from the "serviceBool" preference on each onResume.
     */
    private boolean isClick = false;

    /**
     * Folder name produced by makeExportFolder. saveData sets it on the background thread, and
     * exportData's onPostExecute reads it on the UI thread to build the result message.
     */
    private String mExportedDir;

    private String UpdateURL;

    /**
     * ID_KEY and URI are used only by getAndroidId. TIME_STAMP_NAME names export folders, and
     * TIME_STAMP_DETAIL formats each entry's time.
     */
    private static final String ID_KEY = "android_id";
    private static Dialog mLoading = null;
    private static final Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
    private static final String TIME_STAMP_NAME ="yyyy-MM-dd";
    private static final String TIME_STAMP_DETAIL="yyyy-MM-dd HH:mm";

    private String Email = "developer@mail.example";
    private String Pass = "PASSWORD_PLACEHOLDER";
    /**
     * Message code handled by the handler below; the message's obj must hold the remote version
     * code as an Integer.
     */
    private final int HANDLER_MSG = 1021;

    /**
     * True only when the locale equals Locale.KOREA exactly (language and country both match); it
     * picks the list button image in onCreate.
     */
    private boolean mLanguage = false;

    private boolean isViewGuide = false;

    private AdView mAdView = null;
    private AdRequest mAdRequest = null;

    /**
     * Push manager singleton, used for device registration, the push list behind the badge, and
     * the app report in appInfo.
     */
    private GCMBelnoVexManager manager;

    /**
     * Keeps the existing weight of the view's font: a view whose current typeface is bold gets
     * getBoldFont, and any other view gets getNormalFont. A null view is ignored.
     */
    public void setTypeface(TextView aTextView){
        if(aTextView != null) {
            if (aTextView.getTypeface() != null && aTextView.getTypeface().isBold()) {
                aTextView.setTypeface(getBoldFont());
            } else {
                aTextView.setTypeface(getNormalFont());
            }
        }
    }

    /**
     * Created lazily from the asset file on first use and cached in the field, so later calls
     * reuse the same Typeface.
     */
    private Typeface getNormalFont(){
        if(normalFont == null){
            normalFont = Typeface.createFromAsset(getAssets(),"fonts/thepoodingb.ttf");
        }
        return normalFont;
    }

    private Typeface getBoldFont(){
        if(boldFont == null){
            boldFont = Typeface.createFromAsset(getAssets(),"fonts/thepoodingb.ttf");
        }
        return boldFont;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_float);
        // checkSelfPermission and requestPermissions exist only from API 23, so the permission
        // chain starts only on those versions.
        if (API >= Build.VERSION_CODES.M) {
            checkPermission();
        }

        manager = GCMBelnoVexManager.getInstance(this);
        // registers the device once; the stored project token enables the push button and badge
        if (GCMConstants.getProjectToken(this).equals("")) {
            manager.setDevice(new NetworkUtility.NetworkDataListener() {
                public void onComplete(String code, String msg, ArrayList<?> list, Integer page, Integer total) {
                    // Once registration succeeds a token exists, so the badge is fetched right
                    // away instead of waiting for the next onResume.
                    getBadge();
                }
                public void onError(String code, String msg) { }
                public void onCancel() { }
            });
        }
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when "LAUNCH" is absent, and the equals call would then
            // throw; the catch absorbs that case, so the service starts only for the exact value
            // "YES".
            try {
                if (extras.getString("LAUNCH").equals("YES")) {
                    Intent i = new Intent(this, ServiceFloating.class);
                    startService(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mContext=this;

        mAdView = findViewById(R.id.adView_float);
        if(mAdView == null){
            System.out.println("empty");
        }

        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        CircleLayout main_circle_layout = findViewById(R.id.main_circle_layout);
        main_circle_layout.setOnItemSelectedListener(this);
        main_circle_layout.setOnItemClickListener(this);
        main_circle_layout.setOnRotationFinishedListener(this);
        main_circle_layout.setOnCenterClickListener(this);

        m_title_text = findViewById(R.id.iv_title_text);
        m_title_text_2 = findViewById(R.id.iv_title_text_2);
        setTypeface(m_title_text);
        setTypeface(m_title_text_2);
        m_review = findViewById(R.id.rl_review);
        m_review_text = findViewById(R.id.iv_review_text);
        // The label starts with the name of the circle's currently selected item; onItemSelected
        // keeps it in step afterwards.
        m_review_text.setText(((CircleImageView) main_circle_layout.getSelectedItem()).getName());
        setTypeface(m_review_text);

        // Shared storage handle, used by saveData for the export and by updateOld for the
        // migration.
        mDB = ClipboardStorage.getClipboardStorage(getApplicationContext());
        if(mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)){
            mLanguage = true;
        } else {
            mLanguage = false;
        }

        mPref = CPSharedPreference.getInstance(FloatActivity.this);
        mGuideIsTrue = mPref.getPrefBool("guide", false);
        mCaptionIsTrue = mPref.getPrefBool("caption_bool", false);
        // First-run flow: until "guide" is true, each onCreate opens SlideLaunch. Once the guide
        // is done (guide=true, caption=false), "caption_bool" is written as true a single time.
        if(!mGuideIsTrue){
            Intent slideIntent =new Intent(FloatActivity.this, SlideLaunch.class);
            startActivity(slideIntent);
        }
        if(!mCaptionIsTrue && mGuideIsTrue){
            mPref.setPrefBool("caption_bool",true);
            mCaptionIsTrue = true;
        }
        // On the first run only, stores -1 as the popup background colour and marks that step
        // done, so a colour chosen later is never reset here.
        if(mPref.getPrefBool(CommonConstants.PREF_POPUP_BG_FIRST, false) == false){
            mPref.setPrefInt(CommonConstants.PREF_POPUP_BG_COLOR, -1);
            mPref.setPrefBool(CommonConstants.PREF_POPUP_BG_FIRST, true);
        }

        pushBtn = findViewById(R.id.push_btn);
        pushBtn.setOnClickListener(this);
        facebookBtn = findViewById(R.id.facebook_btn);
        facebookBtn.setOnClickListener(this);
        twitterBtn = findViewById(R.id.twitter_btn);
        twitterBtn.setOnClickListener(this);
        shareBtn = findViewById(R.id.share_btn);
        shareBtn.setOnClickListener(this);

        questionBtn = findViewById(R.id.button_help);
        mQuestionBtn = findViewById(R.id.main_question_btn);
        mQuestionBtn.setOnClickListener(this);
        launchBtn = findViewById(R.id.startBtn);
        listBtn = findViewById(R.id.listBtn);
        // The list button image follows the locale chosen above: the Korean image when mLanguage
        // is true, the English one otherwise.
        if(mLanguage) {
            listBtn.setBackgroundResource(R.drawable.c_list_kor);
        } else {
            listBtn.setBackgroundResource(R.drawable.c_list_eng);
        }

    }

    /**
     * The badge views are looked up on each call. The text is the number of unopened messages, for
     * example "3" for three; with none, the badge is hidden.
     */
    private void setBadge(ArrayList<PushList> arrayList) {
        // Both views are looked up again here because this runs from a network callback, possibly
        // before any other code has assigned the fields.
        badgeLayout = findViewById(R.id.badge_layout);
        badgeTxt = findViewById(R.id.badge_txt);
        badgeLayout.setVisibility(arrayList.isEmpty() ? View.GONE : View.VISIBLE);
        Log.d("jdj", "opend size :  " + arrayList.size());
        // Concatenating with an empty string turns the count into text, so three unopened messages
        // show as "3".
        badgeTxt.setText(arrayList.size() + "");
    }

    /**
     * Each failed check calls showErrorAndFinish. The second check still runs after the first
     * fails.
     */
    private void initChecking() {
        if (!FileUtils.isSDCardMounted()) {
            Utils.showErrorAndFinish(this, R.string.error_sdcard_unmount);
        }

        if (!FileUtils.isRootFolderCreated()) {
            Utils.showErrorAndFinish(this, R.string.error_failed_create_folder);
        }
    }

    /**
     * saveData runs on the AsyncTask's worker thread; onPostExecute runs on the UI thread and
     * shows the export path, built from the root folder, a separator and the date folder name.
     */
    private void exportData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                saveData();
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                String msg = getResources().getString(R.string.update_backup_msg) + getString(R.string.text_exported)
                        + FileUtils.getRootFolder() + File.separator + mExportedDir;
                BaseStyleDialog.buildMsgDialog(mContext, msg);
            }
        }.execute();
    }


    /**
     * Returns the folder name, not its full path. The name follows TIME_STAMP_NAME, so all exports
     * made on the same day share one folder; mkdirs is called only when that path is missing or is
     * not a directory.
     */
    private String makeExportFolder() {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_STAMP_NAME);
        String newFolderName = sdf.format(new Date());
        File mkdirFile = new File(FileUtils.getRootFolder(), newFolderName);
        if (!mkdirFile.exists() || !mkdirFile.isDirectory()) {
            mkdirFile.mkdirs();
        }
        return newFolderName;
    }

    /**
     * Each row becomes "[<content label><text>]\n[<created label><yyyy-MM-dd HH:mm>]\n\n". The
     * list is written through arrayList.toString(), so the whole file is wrapped in "[" and "]"
     * with ", " between entries. An empty table therefore writes "[]". The file name is CUUtil's
     * current date followed by its current time.
     */
    private void saveData() {
        mExportedDir = makeExportFolder();
        Cursor cursor = mDB.getAllEntries();
        String createAt = getString(R.string.export_text_createAt);
        String content = getString(R.string.export_text_content);
        ArrayList<String> arrayList = new ArrayList<String>();
        String timeStamp = CUUtil.getCurDate();
        timeStamp += CUUtil.getCurTime();

        if (cursor != null && cursor.moveToFirst()) {
            do {
                // The time column is read as a string and converted to epoch milliseconds by
                // CUUtil.stringToLong before it is formatted.
                String strTime = cursor.getString(cursor.getColumnIndex("time"));
                SimpleDateFormat timeStampFormat = new SimpleDateFormat(TIME_STAMP_DETAIL);
                String filterContent = timeStampFormat.format(new Date(CUUtil.stringToLong(strTime)));
                String dataContents = cursor.getString(cursor.getColumnIndex("content"));
                dataContents = "[" + content + dataContents + "]\n";
                filterContent = "[" + createAt + filterContent + "]\n\n";
                arrayList.add(dataContents + filterContent);
                // Advancing and then testing isAfterLast ends the loop after the last row. The
                // loop is entered only when moveToFirst found at least one row.
                cursor.moveToNext();
            } while (!cursor.isAfterLast());
        }
        if (cursor != null) cursor.close();
        FileUtils.saveTextToFile(timeStamp, mExportedDir, arrayList.toString());
    }

    /**
     * Queries the content provider with "android_id" as the selection argument. The cursor must
     * have a first row and at least two columns; the second column is parsed as a decimal long and
     * returned in hex, so "255" becomes "ff". A missing cursor, an empty result, too few columns
     * or non-numeric text all give null, and the cursor is closed on every path after the query.
     */
    public String getAndroidId(Context ctx) {
        String[] params = {ID_KEY};
        Cursor c = ctx.getContentResolver().query(URI, null, null, params, null);
        if (c == null)
            return null;
        try {
            if (!c.moveToFirst() || c.getColumnCount() < 2)
                return null;
            return Long.toHexString(Long.parseLong(c.getString(1)));
        } catch (NumberFormatException e) {
            return null;
        } finally {
            c.close();
        }
    }

    private ClipboardStorage mDB;
    /**
     * Captured when the instance is constructed and compared against Build.VERSION_CODES.M before
     * API 23-only calls.
     */
    private final int API = Build.VERSION.SDK_INT;

    /**
     * Overriding dispatchMessage means every message goes through this switch, and any
     * handleMessage logic is bypassed; only HANDLER_MSG triggers the update check.
     */
    private Handler handler = new Handler(){
        public void dispatchMessage(Message msg) {
            switch(msg.what){
                case HANDLER_MSG :
                    isUpdate((int) msg.obj);
                    break;

            }
        }
    };

    /**
     * Shows the update dialog only when the given version is greater than the installed
     * versionCode, for example 12 against 11. The positive button picks a store URL by
     * CommonConstants.MARKET (0, 1 or 2) and opens it with ACTION_VIEW.
     */
    private void isUpdate(final int Version) {
        if(Version>getVersionCode(this))
        {
            DialogUtils.showOnlyPosi2(this, getResources().getString(R.string.noti), getResources().getString(R.string.update_alert_msg), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                    if(CommonConstants.MARKET==0)
                        UpdateURL = "https://play.google.com/store/apps/details?id=kr.torrafen.floatcopypaste";
                    else if(CommonConstants.MARKET==1)
                        UpdateURL = "http://m.tstore.co.kr/mobilepoc/apps/appsDetail.omp?prodId=0000660986&strPrePageNm=0c05003H&strDisplayOrder=1&strPid=0000660986&strBannerId=&strSearchword=%EC%B9%B4%ED%94%BC%EB%A7%A4%EB%8B%88%EC%A0%80&dateKey=MW140416153104571098";
                    else if(CommonConstants.MARKET==2)
                        UpdateURL = "http://m.nstore.naver.com/appstore/web/detail.nhn?productNo=1463506";

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(UpdateURL));
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Returns 0 when the package lookup fails, so in that case any positive remote version
     * triggers the update prompt in isUpdate.
     */
    public int getVersionCode(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }


    /**
     * Stops the monitor only when it is running and toggleOn is false, and starts it whenever
     * toggleOn is true. The "copyService" preference stores the label of the next action, so a
     * stopped service stores start_service. With toggleOn false and the monitor not running,
     * nothing happens.
     */
    public void toggleService(boolean toggleOn){

        Intent s = new Intent(this, ClipboardMonitor.class);
        if(ClipboardMonitor.isStarted() && !toggleOn){
            stopService(s);
            mPref.setPrefString("copyService", getResources().getString(R.string.start_service));
        }else if(toggleOn) {
            startService(s);
            mPref.setPrefString("copyService", getResources().getString(R.string.stop_service));
        }
    }

    /**
     * Rewrites each row of the old table through updateEntryOld, keeping its guid, time and
     * content and passing "empty" as the fourth value. With no rows the loop is skipped, and the
     * cursor is closed either way.
     */
    public void updateOld(){
        mCursor = mDB.getAllEntriesOld();
        if (mCursor.moveToFirst()) {
            do{
                String Id = mCursor.getString(mCursor.getColumnIndex("guid"));
                String content = mCursor.getString(mCursor.getColumnIndex("content"));
                long time = mCursor.getLong(mCursor.getColumnIndex("time"));
                mDB.updateEntryOld(Id, time, content, "empty");
            }while (mCursor.moveToNext());
        }
        mCursor.close();
    }
    @Override
    protected void onResume() {
    	Window wd = getWindow();
    	// Forwards a focus-gained event to the window's callback before the rest of resume
    	// handling.
    	wd.getCallback().onWindowFocusChanged(true);
        // Repeats onCreate's launch-extra check, so ServiceFloating is started again on every
        // resume while the intent still carries LAUNCH=YES.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try {
                if (extras.getString("LAUNCH").equals("YES")) {
                    Intent i = new Intent(this, ServiceFloating.class);
                    startService(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Starts ClipboardMonitor only when it reports it is not running, then hands mLoader to it
        // through bindActivity.
        if(!ClipboardMonitor.isStarted()) {
            Intent s = new Intent(this, ClipboardMonitor.class);
            startService(s);
        }
        ClipboardMonitor.bindActivity(mLoader);
        isClick = mPref.getPrefBool("serviceBool",false);
        boolean bool = mPref.getPrefBool("serviceBool",false);
        // The launch button image reflects the "serviceBool" flag, which onItemClick writes
        // whenever the floating service is toggled.
        if(bool) {
            launchBtn.setBackgroundResource(R.drawable.on_image);
        } else {
            launchBtn.setBackgroundResource(R.drawable.off_image);
        }
        isViewGuide = mPref.getPrefBool("viewGuide01", false);
        // Shows the tutorial once after the guide is done. "viewGuide01" is set before the
        // activity starts, so the next resume skips it: guide=true with viewGuide01=false opens
        // TutorialActivity with extra 0 a single time.
        if(mGuideIsTrue == true && isViewGuide == false){
            Intent i = new Intent(this, TutorialActivity.class);
            i.putExtra("TutorialActivity", 0);
            mPref.setPrefBool("viewGuide01", true);
            startActivity(i);
        }

        getBadge();

        // The ad view is resumed only after super.onResume, mirroring onPause, which pauses it
        // before calling super.
        super.onResume();
        mAdView.resume();
    }

    /**
     * Runs only when a non-empty project token exists. Each JSON object is read into a PushList
     * with optString, so a missing key becomes "". One JSONException abandons the whole list and
     * leaves the badge as it was. Errors and cancellations are ignored in the same way.
     */
    private void getBadge(){
        if((GCMConstants.getProjectToken(this) != null && !GCMConstants.getProjectToken(this).equals(""))) {
            manager.getPushList(new NetworkUtility.NetworkArrayListener() {
                @Override
                public void onError(String code, String msg) {

                }

                @Override
                public void onComplete(String code, String msg, JSONArray array, Integer page, Integer total) {
                    if (array != null) {
                        try {
                            ArrayList<PushList> arrayList = new ArrayList<PushList>();
                            for (int i = 0; i < array.length(); i++) {
                                PushList data = new PushList();
                                data.msgTag = array.getJSONObject(i).optString(PushList.MSGTAG);
                                data.date = array.getJSONObject(i).optString(PushList.DATE);
                                data.title = array.getJSONObject(i).optString(PushList.TITLE);
                                data.content = array.getJSONObject(i).optString(PushList.CONTENT);
                                data.type = array.getJSONObject(i).optString(PushList.TYPE);
                                data.opened = array.getJSONObject(i).optString(PushList.OPENED);
                                data.mode = array.getJSONObject(i).optString(PushList.MODE);
                                // only unopened messages count towards the badge
                                if (data.opened.equals("N")) {
                                    arrayList.add(data);
                                    Log.d("jdj", "opend :  " + data.opened);
                                }
                            }
                            // an empty list hides the badge
                            setBadge(arrayList);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onCancel() {

                }
            });
        }
    }

    @Override
    public void onBackPressed() {
    	super.onBackPressed();

    }

    @Override
    public void onClick(View v) {
        // Share opens a chooser with the share subject and text. The two social buttons look for a
        // composer activity by class name among ACTION_SEND text/plain handlers, and the push
        // button requires a project token.
        switch (v.getId()){
            case R.id.share_btn :
                Intent share_intent = new Intent(android.content.Intent.ACTION_SEND);
                share_intent.setType("text/plain");
                share_intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.kakao_app_name));
                share_intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                startActivity(Intent.createChooser(share_intent, getResources().getString(R.string.share_title)));
                break;
            case R.id.twitter_btn :
                Intent twitterIntent = new Intent(android.content.Intent.ACTION_SEND);
                twitterIntent.setType("text/plain");
                // The placeholder "Text" extra only shapes the handler query; on a match it is
                // replaced by the real share message.
                twitterIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");
                boolean resolved = false;
                List<ResolveInfo> resInfoList = v.getContext().getPackageManager().queryIntentActivities(twitterIntent, 0);
                for (ResolveInfo resolveInfo : resInfoList) {
                    // Launches the first handler whose activity name matches exactly. If none
                    // matches, resolved stays false and a toast reports it.
                    if ("com.twitter.android.composer.TextFirstComposerActivity".equals(
                            resolveInfo.activityInfo.name)) {
                        resolved = true;
                        ActivityInfo activityInfo = resolveInfo.activityInfo;
                        ComponentName componentName = new ComponentName(
                                activityInfo.applicationInfo.packageName, activityInfo.name);
                        twitterIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        // FLAG_ACTIVITY_NEW_TASK is set because the intent is started through the
                        // view's context rather than directly from the activity.
                        twitterIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        twitterIntent.setComponent(componentName);
                        twitterIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                        twitterIntent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                        v.getContext().startActivity(twitterIntent);
                        break;
                    }
                }
                if (!resolved) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.not_twitter), Toast.LENGTH_SHORT ).show();
                }
                break;
            case R.id.facebook_btn :
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, "Text");

                List<ResolveInfo> resInfo = v.getContext().getPackageManager().queryIntentActivities(intent, 0);
                // Unlike the previous branch, finding no matching handler here ends silently with
                // no toast.
                if (!resInfo.isEmpty()){
                    for (ResolveInfo temp : resInfo) {
                        if ("com.facebook.katana.activity.composer.ImplicitShareIntentHandler".equals(temp.activityInfo.name)) {
                            ActivityInfo activityInfo = temp.activityInfo;
                            ComponentName name = new ComponentName(activityInfo.applicationInfo.packageName, activityInfo.name);
                            intent.addCategory(Intent.CATEGORY_LAUNCHER);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                    Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.setComponent(name);
                            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_title));
                            intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_message));
                            v.getContext().startActivity(intent);
                            break;
                        }
                    }
                }
                break;
            case R.id.main_question_btn :
                Intent i = new Intent(this, TutorialActivity.class);
                i.putExtra("TutorialActivity", 0);
                startActivity(i);
                break;
            case R.id.push_btn :
                // The push list opens only after device registration has stored a token; otherwise
                // a toast is shown.
                if((GCMConstants.getProjectToken(this) != null && !GCMConstants.getProjectToken(this).equals(""))) {
                    Intent pushIntent = new Intent(this, PushListPageActivity.class);
                    startActivity(pushIntent);
                } else { Toast.makeText(this, "디바이스 등록 후 사용 가능합니다.", Toast.LENGTH_SHORT).show(); }
                break;
        }
    }

    /**
     * Marks the guide done in both the preference and the static flag, and stores an icon size of
     * 128. It relies on mPref having been set by an earlier onCreate.
     */
    public static void guideComplete(){
        mPref.setPrefBool("guide",true);
        mGuideIsTrue = true;
        mPref.setPrefInt("iconSize",128);
    }

    /**
     * The centre of the circle opens PopupAppInfoTextDialog with close type "none" and the title
     * "More apps".
     */
    @Override
    public void onCenterClick() {
        String closeType = "none";
        Log.d("1234", "closeType : " + closeType);
        PopupAppInfoTextDialog popupAppInfoTextDialog = new PopupAppInfoTextDialog(FloatActivity.this, closeType, "More apps", "", "");
        popupAppInfoTextDialog.show();

    }

    @Override
    public void onRotationFinished(View view, String rotationStatus) {
        // Spins the view one full turn in 250 ms about its own centre; the pivot comes from
        // integer division of the width and height, in pixels relative to the view.
        Animation anim =  new RotateAnimation(0.0f,360.0f , view.getWidth()/2 , view.getHeight()/2);
        anim.setDuration(250);
        view.startAnimation(anim);

    }

    @Override
    public void onItemSelected(View view, String name) {
        // Shows the selected item's name and reapplies the font.
        m_review_text.setText(name);

        setTypeface(m_review_text);
    }

    @Override
    public void onItemClick(View view, String name) {
        // The start item toggles ServiceFloating on the stored "serviceBool" flag, for example
        // true means it stops the service and writes false. The other items open their screens
        // with a slide-left transition, set right after startActivity.
        boolean bool = mPref.getPrefBool("serviceBool", false);
        switch (view.getId()) {
            case R.id.startBtn :
                if(bool) {
                    m_review_text.setText(getResources().getString(R.string.stop_service));
                    launchBtn.setBackgroundResource(R.drawable.off_image);
                    Intent s = new Intent(FloatActivity.this, ServiceFloating.class);
                    stopService(s);
                    mPref.setPrefBool("serviceBool", false);
                } else {
                    m_review_text.setText(getResources().getString(R.string.start_service));
                    launchBtn.setBackgroundResource(R.drawable.on_image);
                    Intent s = new Intent(FloatActivity.this, ServiceFloating.class);
                    startService(s);
                    mPref.setPrefBool("serviceBool", true);
                }
                setTypeface(m_review_text);
                break;
            case R.id.listBtn :
                startActivity(new Intent(this, MainActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.button_config :
                startActivity(new Intent(this, Configurations.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.button_help :
                startActivity(new Intent(this, SlideLaunch.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.button_info :
                startActivity(new Intent(this, InfoActivity.class));
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            default:
                break;
        }
    }
    @Override
    protected void onPause() {
        // The ad view is paused before super.onPause and destroyed before super.onDestroy.
        mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * Builds a scrolling list of labelled fields from the app report. Labels are tied to loop
     * positions, not to which keys exist, and the loop runs object.length() times. A report with
     * three keys therefore shows only the App Key, App Name and User Id lines, and anything past
     * the eleventh position is dropped by the break.
     */
    private void appInfo(){
        manager.getAppReport(new NetworkUtility.NetworkObjectListener() {
            @Override
            public void onError(String code, String msg) {
                Log.e("", "code : " + code + "\nmessage : " + msg);
            }

            @Override
            public void onComplete(String code, String msg, JSONObject object, Integer page, Integer total) {
                Log.e("", "code : " + code + "\nmessage : " + msg);
                if(object != null && object.length() > 0){
                    AlertDialog.Builder builder = new AlertDialog.Builder(FloatActivity.this);
                    ScrollView sv = new ScrollView(FloatActivity.this);
                    LinearLayout ll = new LinearLayout(FloatActivity.this);
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setPadding(
                            getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                            getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin),
                            getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),
                            getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin)
                    );
                    sv.addView(ll);

                    for(int i = 0 ; i < object.length() ; i++){
                        TextView tv = new TextView(FloatActivity.this);
                        tv.setTextColor(Color.WHITE);
                        if(i == 0){
                            tv.setText("App Key : " + object.optString("appid"));
                        }
                        if(i == 1){
                            tv.setText("\nApp Name : " + object.optString("app_name"));
                        }
                        if(i == 2){
                            tv.setText("\nUser Id : " + object.optString("user_id"));
                        }
                        if(i == 3){
                            tv.setText("\nIcon : " + object.optString("icon"));
                        }
                        if(i == 4){
                            tv.setText("\nCategory : " + object.optString("category"));
                        }
                        if(i == 5){
                            tv.setText("\nEnvironments : " + object.optString("environments"));
                        }
                        if(i == 6){
                            tv.setText("\nBe Android : " + object.optString("beandroid"));
                        }
                        if(i == 7){
                            tv.setText("\nVersion : " + object.optString("android_version"));
                        }
                        if(i == 8){
                            tv.setText("\nAndroid Update Link : " + object.optString("android_upd_link"));
                        }
                        if(i == 9){
                            tv.setText("\nBe Update Alert : " + object.optString("beupdalert_a"));
                        }
                        if(i == 10){
                            tv.setText("\nupdate Date : " + object.optString("ver_update_date_a"));
                        }
                        if(i > 10){
                            break;
                        }
                        ll.addView(tv);
                    }

                    builder.setTitle("앱 정보");
                    builder.setView(sv);
                    builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            }

            @Override
            public void onCancel() {

            }
        });
    }

    private void checkPermission() {
        Log.i(TAG, "CheckPermission : " + checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        // When both storage permissions are already granted, the chain moves straight on to the
        // overlay check. Otherwise a rationale toast may show, and both permissions are requested
        // under MY_PERMISSION_REQUEST_STORAGE.
        if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "permission deny");
            goSystemAlertWindow();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                Toast.makeText(this, "Read/Write external storage", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSION_REQUEST_STORAGE);
        }
    }

    private void checkPermissionCamera(){
        Log.i(TAG, "CheckPermission : " + checkSelfPermission(Manifest.permission.CAMERA));
        // Requests the camera under its own code when it is not granted.
        // onRequestPermissionsResult reacts only to the storage code, so the camera result leads
        // to no further step.
        if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Camera gogo", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{Manifest.permission.CAMERA}, MY_PERMISSION_REQUEST_CAMERA);
        } else {
            Log.e(TAG, "permission deny");
        }
    }

    /**
     * Distinct request codes let onRequestPermissionsResult and onActivityResult tell the storage,
     * camera and overlay requests apart.
     */
    private final int MY_PERMISSION_REQUEST_CAMERA = 1110;
    private final int MY_PERMISSION_REQUEST_STORAGE = 1111;
    private final int OVERLAY_PERMISSION_REQ_CODE = 1112;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSION_REQUEST_STORAGE) {
            // Both results must be granted, at indexes 0 and 1 in the order READ then WRITE as
            // requested. Only then does the chain continue to the camera request and the overlay
            // check; a denial is just logged.
            if (grantResults.length >= 2 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                checkPermissionCamera();
                goSystemAlertWindow();
            } else {
                Log.d(TAG, "Permission always deny");
            }
        }
    }

    /**
     * On API 23 and up, opens this package's overlay settings screen when drawing over other apps
     * is not allowed. The return arrives in onActivityResult under OVERLAY_PERMISSION_REQ_CODE.
     */
    private void goSystemAlertWindow(){
        Log.d(TAG, "goSystemAlertWindow");

        if (API >= Build.VERSION_CODES.M) {
            if (!Settings.canDrawOverlays(this)) {
                Intent overlay = new Intent(
                        Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(overlay, OVERLAY_PERMISSION_REQ_CODE);
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            // overlay permission still missing after returning from settings
            if (!Settings.canDrawOverlays(this)) {
                // Both dialog buttons only dismiss it, so the user is informed but the settings
                // screen is not reopened.
                DialogUtils.showConfirmDlg(mContext, getResources().getString(R.string.noti),
                        getResources().getString(R.string.info_system_alert_window_msg),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
            }
        }
    }
}
