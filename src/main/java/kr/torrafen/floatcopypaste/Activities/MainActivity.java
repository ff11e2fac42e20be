/*
 * Shows the stored clipboard entries in a list, filters them as the user types, and exports them
 * to or imports them from a text file. onCreate reads the intent extras and fills mList by copying
 * every ClipboardStorage row through selecting. It then puts the adapter behind a fade-in
 * animation. onResume and updateListView refill mList the same way. Typing in the search box
 * builds mSearchList from mList and swaps in a new adapter over it. Export runs saveData on a
 * background task into a date-named folder, and import runs loadData on exportAsyncTask, which
 * parses a file in the exported layout back into the store.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.swinginadapters.AnimationAdapter;
import com.nhaarman.listviewanimations.swinginadapters.prepared.AlphaInAnimationAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kr.torrafen.floatcopypaste.Adapter.CopyCursorAdapter;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Dialog.BaseStyleDialog;
import kr.torrafen.floatcopypaste.File.FileSelectDialogFragment;
import kr.torrafen.floatcopypaste.File.OnFileSelectedListener;
import kr.torrafen.floatcopypaste.Fragment.FileExplorerFragment;
import kr.torrafen.floatcopypaste.Loader.ClipboardStorageLoader;
import kr.torrafen.floatcopypaste.Manager.CopyData;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.CUUtil;
import kr.torrafen.floatcopypaste.Utils.EachHeaderListView;
import kr.torrafen.floatcopypaste.Utils.FileUtils;
import kr.torrafen.floatcopypaste.Utils.SoundSearcher;
import kr.torrafen.floatcopypaste.Utils.Utils;
import kr.torrafen.floatcopypaste.service.ClipboardMonitor;

/**
 * Acts as the click listener for its six buttons and as the file picker's listener, so a chosen
 * import path arrives in onFileSelected.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener, OnFileSelectedListener {
    public static final String TAG = "MainActivity";

    /**
     * DetailActivity 인텐트 Param
     */
    public static final String
            NAME_FRAGMENT_DETAIL = "fragment_detail",
            NAME_POSITION = "position",
            NAME_CONTENT = "content",
            NAME_CAPTION = "caption",
            NAME_ID = "ID",
            NAME_EXTRA = "detail_param",
            NAME_WAS_DUAL = "dual",
            NAME_TIMESTAMP = "timestamp";

    /* File explorer */
    private FragmentTransaction mTransaction;
    private FileExplorerFragment mFileExplorerFragment;
    /**
     * Appended to the external storage path to form the directory the import picker opens in.
     */
    private static final String FOLDER_PATH = "/Copy Manager";

    private EachHeaderListView mListView = null;
    private CopyCursorAdapter mCopyAdapter = null;

    private boolean mIsUpdate = false;

    private ClipboardStorageLoader mLoader = null;
    private ClipboardStorage mDB = null;
    private Cursor mCursor = null;
    /**
     * Holder for the row being read; selecting creates a new instance for each row, so entries
     * already added to mList are not shared.
     */
    private CopyData mCopyData = null;

    private Button
            mBackBtn = null,
            mExportBtn = null,
            mEditModeBtn = null,
            mQuestionBtn = null,
            mImportBtn = null,
            mSearchBtn = null;

    private EditText mSearchEdit = null;

    /**
     * Every stored entry, in the order the store returns them; refilled by selecting after being
     * cleared.
     */
    private List<CopyData> mList = null;
    /**
     * Copies of the entries of mList that match the current query; the adapter shows this list
     * while the search text is not empty.
     */
    private List<CopyData> mSearchList = null;

    private TextView mEmpty = null;
    /**
     * Name of the date folder written by the last export; saveData sets it before writing, and the
     * completion dialog reads it.
     */
    private String mExportedDir = null;

    private Context mContext = null;

    /**
     * Values from the launching intent; when isCaption is 1 they are forwarded unchanged to
     * DetailActivity.
     */
    private int isCaption = 0;
    private String rowId = null, content = null, timestamp = null, caption = null;
    private boolean isSearch = false;

    /**
     * The detail pattern prints each entry's creation time in the export file, and the name
     * pattern names the export folder, so every export made on the same day lands in the same
     * folder.
     */
    private static final String
            TIME_STAMP_DETAIL = "yyyy-MM-dd HH:mm",
            TIME_STAMP_NAME = "yyyy-MM-dd",
            TIME_STAMP_RENAME = "MM-dd_HH-mm";

    /**
     * 0 when the device locale equals Locale.KOREA, otherwise 1.
     */
    private int mLanguage = 0;

    private CPSharedPreference mPref = null;

    private boolean isViewGuide = false;

    private ArrayList<String> newSearchList = new ArrayList<String>();

    private Typeface normalFont = null;
    private Typeface boldFont = null;

    /**
     * AdMob
     */
    private AdView mAdView = null;
    private AdRequest mAdRequest = null;

    /**
     * Gives a view the bundled font, using the bold accessor when the view's current typeface is
     * bold and the normal one otherwise; a null view is left alone and a view with no typeface
     * gets the normal one.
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

    /**
     * Loads the font asset on first use and caches it in the field, so later calls reuse the same
     * Typeface.
     */
    private Typeface getNormalFont() {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(getAssets(), "fonts/" + "thepoodingb.ttf");
        }
        return normalFont;
    }

    private Typeface getBoldFont() {
        if (boldFont == null) {
            boldFont = Typeface.createFromAsset(getAssets(), "fonts/" + "thepoodingb.ttf");
        }
        return boldFont;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A fresh fragment is made on first launch; after recreation the existing one is looked up
        // by the content container id instead.
        if (savedInstanceState == null) {
            mFileExplorerFragment = new FileExplorerFragment();
        } else {
            mFileExplorerFragment = (FileExplorerFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }

        // 환경 변수 설정
        mPref = CPSharedPreference.getInstance(this);

        mAdView = this.findViewById(R.id.adView_main);
        if (mAdView == null) {
            System.out.println("empty");
        }

        // Requests a banner ad for the main screen; the view is paused, resumed and destroyed
        // along with the activity below.
        mAdRequest = new AdRequest.Builder().build();
        mAdView.loadAd(mAdRequest);

        Intent intent = getIntent();

        // When absent, addCaption defaults to 0 and search to false; the string extras are null.
        isCaption = intent.getIntExtra("addCaption", 0);
        rowId = intent.getStringExtra("ID");
        timestamp = intent.getStringExtra("timestamp");
        content = intent.getStringExtra("content");
        caption = intent.getStringExtra("caption");
        isSearch = intent.getBooleanExtra("search", false);

        mDB = ClipboardStorage.getClipboardStorage(this);

        mList = new ArrayList<CopyData>();
        mSearchList = new ArrayList<CopyData>();

        mListView = findViewById(R.id.copy_listView);    // 리스트 출력 변수추가
        mEmpty = findViewById(R.id.empty);

        // OnClickListener
        mBackBtn = findViewById(R.id.hello_back_btn);
        mExportBtn = findViewById(R.id.export_btn);
        mEditModeBtn = findViewById(R.id.edit_mode_btn);
        mQuestionBtn = findViewById(R.id.main_question_btn);
        mImportBtn = findViewById(R.id.import_btn);
        mSearchBtn = findViewById(R.id.main_search_btn);

        mSearchEdit = findViewById(R.id.main_search_edit);
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty query restores the full list, reloaded from the store since a delete in
                // the search leaves mList behind, but only after an adapter exists, so text typed
                // before onCreate finishes is ignored.
                if (s.length() == 0) {
                    if (mCopyAdapter != null) {
                        mList.clear();
                        selecting();
                        mCopyAdapter = new CopyCursorAdapter(getApplicationContext(), mList, MainActivity.this);
                        mListView.setAdapter(mCopyAdapter);
                        mCopyAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Each entry of mList is tested against the query, and each hit is copied
                    // field by field into a new CopyData, so mSearchList never holds the same
                    // objects as mList.
                    mSearchList.clear();
                    for (int i = 0; i < mList.size(); i++) {
                        if (SoundSearcher.matchString(mList.get(i).getData(), s.toString())) {
                            CopyData mCopyData = new CopyData();

                            mCopyData.setId(mList.get(i).getId());
                            mCopyData.setData(mList.get(i).getData());
                            mCopyData.setTimestamp(mList.get(i).getTimestamp());
                            mCopyData.setCaption(mList.get(i).getCaption());

                            mSearchList.add(mCopyData);
                        }
                    }
                    // Each keystroke gets a new adapter over the latest results, and mCopyAdapter
                    // then refers to this search adapter.
                    mCopyAdapter = new CopyCursorAdapter(getApplicationContext(), mSearchList, MainActivity.this);
                    mListView.setAdapter(mCopyAdapter);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setTypeface(mEmpty);
        setTypeface(mExportBtn);
        setTypeface(mEditModeBtn);
        setTypeface(mImportBtn);
        setTypeface(mSearchEdit);
        setTypeface(mSearchBtn);

        mBackBtn.setOnClickListener(this);
        mExportBtn.setOnClickListener(this);
        mImportBtn.setOnClickListener(this);
        mEditModeBtn.setOnClickListener(this);
        mQuestionBtn.setOnClickListener(this);
        mSearchBtn.setOnClickListener(this);

        // Kept as the context for dialogs and toasts built inside listeners and background tasks.
        mContext = this;

        // 첫 실행 시 튜토리얼 표시
        isViewGuide = mPref.getPrefBool("viewGuide02", false);
        // The flag is stored as true before the tutorial starts, so only the first launch shows
        // it.
        if (!isViewGuide) {
            Intent tutorialIntent = new Intent(this, TutorialActivity.class);
            tutorialIntent.putExtra("TutorialActivity", 1);
            mPref.setPrefBool("viewGuide02", true);
            startActivity(tutorialIntent);
        }

        // language check
        if (mContext.getResources().getConfiguration().locale.equals(Locale.KOREA)) {
            mLanguage = 0;
        } else {
            mLanguage = 1;
        }

        // Forwards the entry from the intent to DetailActivity in a new task when the launcher
        // asked for a caption.
        if (isCaption == 1) {
            Intent intentCaption = new Intent(this, DetailActivity.class);
            intentCaption.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            intentCaption.putExtra("ID", rowId);
            intentCaption.putExtra("timestamp", timestamp);
            intentCaption.putExtra("content", content);
            intentCaption.putExtra("caption", caption);
            startActivity(intentCaption);
        }

        selecting();

        // The first adapter is built over mList. When no entries were loaded, the empty label
        // replaces the list. The adapter is then wrapped so rows fade in.
        if (mCopyAdapter == null) {
            mCopyAdapter = new CopyCursorAdapter(getApplicationContext(), mList, this);
            mListView.setTextFilterEnabled(true);
            mListView.setAdapter(mCopyAdapter);
            if (mCopyAdapter.getCount() == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mListView.setVisibility(View.GONE);
            } else {
                mEmpty.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            setAlphaAdapter();

        }
    }

    /**
     * Wraps mCopyAdapter in an alpha-in animation adapter bound to the list view and sets the
     * wrapper as the list's adapter.
     */
    private void setAlphaAdapter() {
        AnimationAdapter animAdapter = new AlphaInAnimationAdapter(mCopyAdapter);
        animAdapter.setAbsListView(mListView);
        mListView.setAdapter(animAdapter);
    }

    /**
     * Appends every row from getAllEntries to mList in cursor order, reading the guid, time,
     * content and caption columns. Callers clear mList first, since it is only appended to. An
     * empty table leaves mList unchanged, and the cursor is closed before returning.
     */
    private void selecting() {
        mCursor = mDB.getAllEntries();

        if (mCursor.moveToFirst()) {
            do {
                mCopyData = new CopyData();

                String mId = mCursor.getString(mCursor.getColumnIndex("guid"));
                String mTimestamp = mCursor.getString(mCursor.getColumnIndex("time"));
                String mContent = mCursor.getString(mCursor.getColumnIndex("content"));
                String mCaption = mCursor.getString(mCursor.getColumnIndex("caption"));

                mCopyData.setId(mId);
                mCopyData.setTimestamp(mTimestamp);
                mCopyData.setData(mContent);
                mCopyData.setCaption(mCaption);

                mList.add(mCopyData);
            } while (mCursor.moveToNext());
        }
        mCursor.close();
    }

    /**
     * export 관련 메서드
     */
    private void initChecking() {
        // check SDCard is Mounted
        if (!FileUtils.isSDCardMounted())
            Utils.showErrorAndFinish(this, R.string.error_sdcard_unmount);

        // make & check folder
        if (!FileUtils.isRootFolderCreated()) {
            Utils.showErrorAndFinish(this, R.string.error_failed_create_folder);
        }
    }

    /**
     * Runs saveData off the main thread. Once it returns, a dialog shows the export path built
     * from the root folder and mExportedDir. An UnsupportedEncodingException is only printed.
     */
    private void exportData() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    saveData();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                StringBuffer message = new StringBuffer(getString(R.string.text_exported)).append(
                        FileUtils.getRootFolder())
                        .append(File.separator)
                        .append(mExportedDir);
                BaseStyleDialog.buildMsgDialog(mContext, message.toString());
            }
        }.execute();
    }

    /**
     * Returns the yyyy-MM-dd folder name and creates that folder under the root folder when it is
     * not an existing directory; the result of mkdirs is not checked.
     */
    private String makeExportFolder() {
        String folderName = new SimpleDateFormat(TIME_STAMP_NAME).format(new Date());
        File f = new File(FileUtils.getRootFolder(), folderName);
        if (!f.exists() || !f.isDirectory()) {
            f.mkdirs();
        }
        return folderName;
    }

    /**
     * Writes all stored entries into one text file in today's folder. Each row becomes the content
     * key plus content, the caption key plus caption, and the created-at key plus formatted time,
     * each on its own line, followed by a blank line. The file text is the list's toString, so
     * entries come out framed as [first, second, ...]; loadData relies on that framing.
     */
    private void saveData() throws UnsupportedEncodingException {
        mExportedDir = makeExportFolder();

        Cursor mCursor = mDB.getAllEntries();

        final String KEY_CONTENT = getString(R.string.export_text_content);
        final String KEY_CAPTION = getString(R.string.export_text_caption);
        final String KEY_CREATE_AT = getString(R.string.export_text_createAt);

        List<String> mExportList = new ArrayList<String>();
        // The file name is the current date helper's text followed by the current time helper's
        // text.
        String mTimestamp = CUUtil.getCurDate() + CUUtil.getCurTime();

        // With no rows no file is written, though the date folder was already created above.
        if (mCursor.getCount() == 0) {
            // saveData runs on a worker thread; the toast must be made on the main thread
            runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mContext, getResources().getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            if (mCursor != null) {
                if (mCursor.moveToFirst()) {
                    do {
                        String time = mCursor.getString(mCursor.getColumnIndex("time"));
                        // The "time" column is read as epoch milliseconds in text form and
                        // formatted with TIME_STAMP_DETAIL.
                        String mCreateAt = new SimpleDateFormat(TIME_STAMP_DETAIL).format(new Date(CUUtil.stringToLong(time)));
                        String mCaption = mCursor.getString(mCursor.getColumnIndex("caption"));

                        String mContent = mCursor.getString(mCursor.getColumnIndex("content"));

                        mContent = KEY_CONTENT + mContent + "\n";
                        mCaption = KEY_CAPTION + mCaption + "\n";
                        mCreateAt = KEY_CREATE_AT + mCreateAt + "\n\n";

                        mExportList.add(mContent + mCaption + mCreateAt);

                        // The cursor is advanced by hand, and the loop ends once it passes the
                        // last row.
                        mCursor.moveToNext();
                    } while (!mCursor.isAfterLast());
                }
                FileUtils.saveTextToFile(mTimestamp, mExportedDir, mExportList.toString());
            }
        }
        mCursor.close();
    }

    /**
     * Parses text in the export layout and inserts one entry per content/caption pair. Lines
     * without any key are appended to the current content after a newline, which keeps multi-line
     * content whole. Created-at lines match a key but change nothing. The first entry's content
     * starts with the list's opening bracket and later ones with the ", " separator, so for
     * example "[" followed by the content key and abc is stored as abc.
     */
    private void loadData(String dataPath) {
        String data = FileUtils.readFileToString(dataPath);

        final String KEY_CONTENT = getString(R.string.export_text_content);
        final String KEY_CAPTION = getString(R.string.export_text_caption);
        final String KEY_CREATE_AT = getString(R.string.export_text_createAt);

        BufferedReader bufReader = new BufferedReader(new StringReader(data));

        String line = null;
        String loadedContent = null;
        String loadedCaption = null;
        int count = 0;

        try {
            while ((line = bufReader.readLine()) != null) {

                if (line.contains(KEY_CONTENT) || line.contains(KEY_CAPTION) || line.contains(KEY_CREATE_AT)) {
                    // Only a line carrying the caption key and neither other key counts as a
                    // caption; it raises count twice, so count reaches 2 at the caption line.
                    if (!line.contains(KEY_CONTENT) && line.contains(KEY_CAPTION) && !line.contains(KEY_CREATE_AT)) {
                        if (line.contains(KEY_CAPTION)) {
                            line = line.replaceAll(KEY_CAPTION, "");
                            count++;
                            loadedCaption = line;
                        }
                        count++;
                    }
                } else {
                    // 키가 없는 줄은 내용의 연속
                    loadedContent += "\n" + line;
                    continue;
                }
                // Stripping the content key starts a new content value, dropping any continuation
                // lines gathered before.
                if (line.contains(KEY_CONTENT)) {
                    line = line.replaceAll(KEY_CONTENT, "");
                    loadedContent = line;
                }
                // 캡션 줄까지 읽으면 한 항목 저장
                if (count == 2) {
                    if (loadedContent.startsWith("[")) {
                        loadedContent = loadedContent.substring(1);
                    } else if (loadedContent.startsWith(", ")) {
                        loadedContent = loadedContent.substring(2);
                    }
                    mDB.insertEntry(loadedContent, loadedCaption);
                    // Resetting count lets the next content/caption pair be read the same way.
                    count = 0;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.hello_back_btn: {
                // Closes this screen and brings an existing FloatActivity to the front instead of
                // stacking another copy, sliding to the right.
                finish();
                Intent intent = new Intent(this, FloatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                break;
            }
            case R.id.export_btn: {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getResources().getString(R.string.item_export))
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.export), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // The count is that of the adapter on screen, which during a
                                // search is the number of matches; saveData itself writes every
                                // stored row.
                                if (mCopyAdapter.getCount() != 0) {
                                    /* initialize rules */
                                    initChecking();
                                    // a failed check has finished the screen: nothing to export
                                    if (!isFinishing()) exportData();
                                } else {
                                    Toast.makeText(mContext, getResources().getString(R.string.not_data), Toast.LENGTH_SHORT).show();
                                }
                            }
                        })
                        .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                builder.show();
                break;
            }
            case R.id.edit_mode_btn: {
                Intent mIntent = new Intent(mContext, ModifyActivity.class);
                mContext.startActivity(mIntent);
                overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            }
            case R.id.import_btn: {
                final FileSelectDialogFragment dialog = new FileSelectDialogFragment();

                Bundle bundle = new Bundle();
                // The picker opens at the Copy Manager folder on external storage. It reports back
                // to this activity, which is passed as the serializable listener.
                bundle.putString("rootDirectory", "/" + Environment.getExternalStorageDirectory().getPath() + FOLDER_PATH);
                bundle.putString("previous", "..");
                bundle.putString("cancel", getResources().getString(R.string.cancel));
                bundle.putSerializable("listener", this);
                dialog.setArguments(bundle);

                dialog.setCancelable(false);
                dialog.show(getSupportFragmentManager(), "dialog");

                break;
            }
            case R.id.main_question_btn: {
                Intent tutorialIntent = new Intent(MainActivity.this, TutorialActivity.class);
                tutorialIntent.putExtra("TutorialActivity", 1);
                startActivity(tutorialIntent);
                break;
            }
            case R.id.main_search_btn: {
                // Focusing the search field and then hiding the soft keyboard leaves the field
                // focused without the keyboard shown.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (mSearchEdit.requestFocus()) {
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Starts the clipboard monitor service only when it reports that it is not running, then
        // hands it mLoader; onStop undoes the binding.
        if (!ClipboardMonitor.isStarted()) {
            startService(new Intent(this, ClipboardMonitor.class));
        }
        ClipboardMonitor.bindActivity(mLoader);

        // Reloads the list from the store each time the screen returns, picking up entries changed
        // elsewhere; the plain adapter is set here, not the animated wrapper.
        if (mCopyAdapter != null) {
            mList.clear(); // 초기화
            selecting();

            mListView.setAdapter(mCopyAdapter);
        }
        mAdView.resume();
    }

    @Override
    public void onBackPressed() {
        // Does the same as the back button: brings FloatActivity to the front, then lets the
        // default handling finish this screen.
        Intent intent = new Intent(this, FloatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    protected void onPause() {
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mAdView.destroy();
        super.onDestroy();
    }

    /**
     * When the adapter shows any rows, deletes every stored entry and notifies the adapter; mList
     * itself is not cleared here. Any exception is only printed.
     */
    private void deleteAll() {
        try {
            if (mCopyAdapter.getCount() != 0) {
                mDB.deleteAllEntry();
                mCopyAdapter.notifyDataSetChanged();
                Toast.makeText(this, getResources().getString(R.string.complete_delete_all), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getResources().getString(R.string.not_data), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        ClipboardMonitor.unbindActivity();
    }

    /* custom method */
    public void updateListView() {
        // Reloads mList from the store and notifies the current adapter; onPostExecute of
        // exportAsyncTask calls this after an import.
        mIsUpdate = true;
        mList.clear();
        selecting();
        mCopyAdapter.notifyDataSetChanged();
    }

    /**
     * Restores the entries of the selected export file in the background.
     *
     * @param path
     */
    @Override
    public void onFileSelected(String path) {
        new exportAsyncTask(path).execute();
    }

    @Override
    public void onFileSelectCanceled() {
        Toast.makeText(this, getResources().getString(R.string.cancel), Toast.LENGTH_SHORT).show();
    }

    /**
     * Imports the file at mPath. A spinner that can't be dismissed covers the screen while
     * loadData inserts entries on the worker thread; afterwards the list is reloaded and shown.
     */
    private class exportAsyncTask extends AsyncTask<Void, Void, Void> {
        private String mPath;
        private ProgressDialog mProgressDialog;

        private exportAsyncTask(String path) {
            mPath = path;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            mProgressDialog = new ProgressDialog(mContext);
            mProgressDialog.setMessage("복구 중...");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            loadData(mPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void results) {
            super.onPostExecute(results);

            mProgressDialog.dismiss();
            updateListView();
            Toast.makeText(getApplicationContext(),
                    getResources().getString(R.string.import_complete),
                    Toast.LENGTH_LONG).show();
            // The list is made visible even if it was empty before, replacing the empty label
            // shown at startup.
            mEmpty.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A dialog click listener whose handler does nothing.
     */
    private DialogInterface.OnClickListener eventDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    };
}
