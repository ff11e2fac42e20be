/*
 * Shows a paged list of push messages fetched through GCMBelnoVexManager, with a footer row that
 * loads the next page and an ad banner below. getData requests page `page` of listcnt rows, turns
 * the JSON array into PushList items and hands them to setData, which either replaces the
 * adapter's rows (type 0) or appends them (type 1). Tapping a row fetches its full content, marks
 * it opened through checkPush and shows it in a dialog. checkPush's reply and any "PUSH_RECEIVER"
 * local broadcast reset page to 1 and reload. The page, moreCount and adapter fields are shared by
 * all these callbacks.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.UnderlineSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

import kr.co.belnovex.android.GCMBelnoVexManager;
import kr.co.belnovex.android.NetworkUtility;
import kr.co.belnovex.android.dataset.PushContent;
import kr.co.belnovex.android.dataset.PushList;
import kr.torrafen.floatcopypaste.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListPageActivity extends Activity implements AdapterView.OnItemClickListener{
    
    private final String TAG = PushListPageActivity.class.getSimpleName();
    /**
     * Footer id; onItemClick compares the clicked row's id with this value to tell the footer from
     * a message row.
     */
    private final long MORE_CODE = -1;

    private RelativeLayout 	layout = null;
    private ListView		mListView = null;
    private TextView 		tvMoreBtn;
    private TextView		tvNotData = null;
    private Button			mBackBtn;
    private ImageView 		imageView;

    private CArrayAdapter 	adapter = null;
    private GCMBelnoVexManager manager = null;
    /**
     * One-based page number sent with each request; a footer tap increments it and every full
     * reload sets it back to 1.
     */
    private int 			page = 1;
    /**
     * Row count a page must reach for the footer to show; it is set to listcnt only on a type 0
     * load and kept for later appends.
     */
    private int 			moreCount = 0;
    private int 			listcnt   = 10;
    private PushContent		content;

    private AdView	mAdView			= null;
    private AdRequest mAdRequest 	= null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_list);

        layout = findViewById(R.id.main_middle_layout);
        mListView = findViewById(R.id.push_listView);
        tvNotData = findViewById(R.id.tv_not_list);

        // The footer is built in code and starts hidden; it joins the list only when getData
        // receives a full page.
        tvMoreBtn = new TextView(this);
        tvMoreBtn.setTextSize(getResources().getDimension(R.dimen.text_size2));
        tvMoreBtn.setTextColor(Color.BLACK);
        tvMoreBtn.setText(getResources().getString(R.string.more_list));
        tvMoreBtn.setGravity(Gravity.CENTER);
        tvMoreBtn.setVisibility(View.GONE);

        mBackBtn = findViewById(R.id.hello_back_btn);

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is finished first; CLEAR_TOP with SINGLE_TOP brings back an
                // existing FloatActivity in the task instead of stacking a new one, and the slide
                // animation replaces the default transition.
                finish();

                Intent intent = new Intent(PushListPageActivity.this, FloatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            }
        });


        // Any local "PUSH_RECEIVER" broadcast triggers a reload from page 1; the matching
        // unregister is in onDestroy.
        LocalBroadcastManager.getInstance(PushListPageActivity.this).registerReceiver(mPushReceiver, new IntentFilter("PUSH_RECEIVER"));

        NotificationManager mNotiMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the posted notification with id 0 once the list is opened.
        mNotiMgr.cancel(0);

        mListView.setOnItemClickListener(this);
        manager = GCMBelnoVexManager.getInstance(this);
        // The initial load is type 0, so it sets moreCount and replaces whatever the adapter
        // holds.
        getData(0);

        mAdView = findViewById(R.id.adView_push_list);

        if(mAdView == null){
            System.out.println("empty");
        }

        mAdRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(mAdRequest);
    }

    /**
     * Type 0 is a fresh first-page load that replaces rows and sets the footer threshold; type 1
     * appends the next page. Results arrive in the listener: a null array shows the empty-list
     * notice, and onError and onCancel leave the screen as it was.
     */
    private void getData(final int type) {
        manager.getPushListPage(page, listcnt, new NetworkUtility.NetworkArrayListener() {
            @Override
            public void onComplete(String code, String message, JSONArray pushList, Integer pageCount, Integer totalCount) {
                if(pushList != null)
                {
                    try {
                        ArrayList<PushList>	mList = new ArrayList<PushList>();
                        // Each field is read with optString, so a missing key gives an empty
                        // string rather than an exception; only getJSONObject on a non-object
                        // element throws, which abandons the whole page in the catch below.
                        for(int i = 0 ; i < pushList.length() ; i ++)
                        {
                            PushList item 	= new PushList();
                            item.msgTag 	= pushList.getJSONObject(i).optString(PushList.MSGTAG);
                            item.date 		= pushList.getJSONObject(i).optString(PushList.DATE);
                            item.title 		= pushList.getJSONObject(i).optString(PushList.TITLE);
                            item.content 	= pushList.getJSONObject(i).optString(PushList.CONTENT);
                            item.type 		= pushList.getJSONObject(i).optString(PushList.TYPE);
                            item.opened 	= pushList.getJSONObject(i).optString(PushList.OPENED);
                            item.mode 		= pushList.getJSONObject(i).optString(PushList.MODE);

                            String date = item.date;
                            // A 14-character stamp is cut at indices 4, 6, 8, 10 and 12 into
                            // "YYYY/MM/DD hh:mm:ss"; characters past the 14th are dropped, and
                            // shorter values stay as received.
                            if(date.length() >= 14)
                                item.date = date.substring(0, 4)+"/"+date.substring(4, 6)+"/"+date.substring(6, 8)+" "+date.substring(8, 10)+":"+date.substring(10, 12)+":"+date.substring(12, 14);

                            mList.add(item);
                        }

                        // A full page of listcnt shows the footer.
                        if(type == 0){
                            moreCount = listcnt;
                        }

                        // Example: with listcnt 10, a page of 10 items shows the footer and a page
                        // of 7 removes it, so the last page leaves no "more" row. An append (type
                        // 1) compares against the threshold kept from the last type 0 load.
                        if(mList.size() >= moreCount) {
                            // removed first so a reload does not add it twice
                            mListView.removeFooterView(tvMoreBtn);
                            // Registering the footer under MORE_CODE makes its clicks report id -1
                            // to onItemClick.
                            mListView.addFooterView(tvMoreBtn, MORE_CODE, true);
                            tvMoreBtn.setVisibility(View.VISIBLE);
                        } else {
                            mListView.removeFooterView(tvMoreBtn);
                        }

                        // An empty first page shows the notice; an empty later page keeps the rows
                        // already loaded.
                        if(mList.size() == 0 && type == 0)
                        {
                            tvNotData.setVisibility(View.VISIBLE);
                            mListView.setVisibility(View.GONE);
                        }
                        else
                        {
                            tvNotData.setVisibility(View.GONE);
                            mListView.setVisibility(View.VISIBLE);
                        }

                        setData(mList, type);

                    } catch (JSONException e) {
                        // A parse failure leaves the list, notice and footer unchanged, and
                        // nothing reaches setData.
                        e.printStackTrace();
                    }
                } else {
                    // A null array is treated like an empty result whatever the page, so rows
                    // already loaded are hidden too.
                    tvNotData.setVisibility(View.VISIBLE);
                    mListView.setVisibility(View.GONE);
                }
            }



            @Override
            public void onError(String code, String message) {

            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * The first call creates the adapter over the given list. Later calls clear it for type 0,
     * append the new rows and notify so the ListView redraws.
     */
    private void setData(ArrayList<PushList> pushList, int type) {

        if (adapter == null) {
            adapter = new CArrayAdapter(this, R.layout.list_push_row, pushList);
            mListView.setAdapter(adapter);
        } else {
            if(type == 0){
                adapter.clear();
            }
            adapter.addList(pushList);
            adapter.notifyDataSetChanged();
        }
    }

    private class CArrayAdapter extends ArrayAdapter<PushList> {
        /**
         * This is the same list object given to the superclass, so addList grows the list the
         * adapter was built on, and getView reads rows from it.
         */
        private ArrayList<PushList> items;

        public CArrayAdapter(Context context, int textViewResourceId, ArrayList<PushList> objects) {
            super(context, textViewResourceId, objects);
            items = objects;
        }

        private void setList(ArrayList<PushList> objects){
            items	= objects;
        }

        /**
         * Does nothing when items is null; otherwise the new rows are added after the existing
         * ones in the order received.
         */
        private void addList(ArrayList<PushList> objects){
            if(items != null){
                items.addAll(objects);
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            // Rows are recycled: a new row is inflated only when no convertView is offered.
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.list_push_row, null);
            }

            PushList item = items.get(position);
            if (item != null) {
                TextView msg  = v.findViewById(R.id.txt_msg);
                TextView date = v.findViewById(R.id.txt_date);
                TextView mode = v.findViewById(R.id.txt_mode);
                ImageView	mIcon = v.findViewById(R.id.view_opened);

                msg.setText(manager.getText(item.content));
                date.setText(item.date);
                mode.setText(item.mode);


                // Both branches set the indicator, so a recycled row never keeps the previous
                // row's state. The indicator stays visible for any opened value other than "Y".
                if(item.opened.equals("Y")) {
                    mIcon.setVisibility(View.INVISIBLE);
                } else {
                    mIcon.setVisibility(View.VISIBLE);
                }
            }

            return v;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The footer reports id MORE_CODE. Tapping it asks for the next page and appends it (type
        // 1), leaving page advanced for the next tap.
        if(id == MORE_CODE){
            page++;
            getData(1);
        } else {
            // No header views are added, so position indexes the loaded messages directly.
            final PushList data = (PushList) parent.getAdapter().getItem(position);
            // Shadows the layout field. This vertical container becomes the dialog's view, and
            // every text, link and image view below is added to it.
            final LinearLayout layout = new LinearLayout(this);
            manager.getPushContent(data, new NetworkUtility.NetworkObjectContentListener() {

                @Override
                public void onComplete(String code, String message, JSONObject content) {
                    layout.setOrientation(LinearLayout.VERTICAL);
                    /**
                     * 서버에 오픈처리 합니다..
                     */
                    manager.checkPush(data, new NetworkUtility.NetworkDataListener() {
                        @Override
                        public void onComplete(String code, String message, ArrayList<?> dataList, Integer page, Integer all) {
                            Log.e("", "실서버용"+"\ncode ::: "+code+"\nmessage ::: "+message);
                            // The qualified name is needed because the callback's own page
                            // parameter shadows the field. Resetting to 1 and reloading with type
                            // 0 redraws the list with the row's new opened state.
                            PushListPageActivity.this.page = 1;
                            getData(0);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(String code, String message) {
                        }
                    });

                    AlertDialog.Builder dialog = new AlertDialog.Builder(PushListPageActivity.this);
                    dialog.setView(layout);
                    dialog.setNegativeButton("닫기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // Missing keys read as empty strings, which is what the checks on k1, k2, k3
                    // and lngt_message below test for.
                    String msgTag 		= content.optString("msgTag");
                    String date 		= content.optString("date");
                    String title 		= content.optString("title");
                    String msg 			= content.optString("content");
                    String type 		= content.optString("type");
                    String image 		= content.optString("imgUrl");
                    String link 		= content.optString("link");
                    String mode 		= content.optString("mode");
                    String k1 			= content.optString("k1");
                    String k2 			= content.optString("k2");
                    String k3 			= content.optString("k3");
                    final String LNGT 	= content.optString("lngt_message");

                    TextView tv1 = new TextView(PushListPageActivity.this);
                    tv1.setTextColor(Color.WHITE);
                    tv1.setText(manager.getText(msg));
                    layout.addView(tv1);

                    TextView link_tv = new TextView(PushListPageActivity.this);
                    link_tv.setTextColor(Color.WHITE);
                    // Linkify.ALL with LinkMovementMethod makes web addresses, emails and phone
                    // numbers in the link text tappable.
                    link_tv.setAutoLinkMask(Linkify.ALL);
                    link_tv.setMovementMethod(LinkMovementMethod.getInstance());
                    link_tv.setLinksClickable(true);
                    link_tv.setText(link);
                    layout.addView(link_tv);

                    TextView k1Text 	= new TextView(PushListPageActivity.this);
                    // Each custom key line is added only when its value is non-empty, so absent
                    // keys leave no blank row.
                    if(!k1.equals("")){
                        k1Text.setTextColor(Color.WHITE);
                        k1Text.setText("custom key1 : "+k1);
                        layout.addView(k1Text);
                    }

                    TextView k2Text 	= new TextView(PushListPageActivity.this);
                    if(!k2.equals("")){
                        k2Text.setTextColor(Color.WHITE);
                        k2Text.setText("custom key2 : "+k2);
                        layout.addView(k2Text);
                    }

                    TextView k3Text 	= new TextView(PushListPageActivity.this);
                    if(!k3.equals("")){
                        k3Text.setTextColor(Color.WHITE);
                        k3Text.setText("custom key3 : "+k3);
                        layout.addView(k3Text);
                    }

                    TextView dateText = new TextView(PushListPageActivity.this);
                    dateText.setTextColor(Color.WHITE);
                    // Turns a 14-digit YYYYMMDDhhmmss value into "YYYY.MM.DD hh:mm:ss"; shorter
                    // values are shown unchanged.
                    if(date.length() >= 14)
                        date = date.substring(0, 4)+"."+date.substring(4, 6)+"."+date.substring(6, 8)+" "+date.substring(8, 10)+":"+date.substring(10, 12)+":"+date.substring(12, 14);
                    dateText.setText(date);
                    layout.addView(dateText);

                    //긴메시지 보기가 있을시에는 textview로 생성후 클릭시 웹뷰로 보여지게됩니다
                    if(!LNGT.equals("")){
                        // LNGT is final because the click listener reads it. The underlined label
                        // opens WebViewActivity with manager.getText(LNGT) under the "lngt" extra.
                        final TextView lngt_message = new TextView(PushListPageActivity.this);
                        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("롱 메시지 보기");
                        spannableStringBuilder.setSpan(new UnderlineSpan(), 0, spannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        lngt_message.setTextColor(Color.BLUE);
                        lngt_message.setText(spannableStringBuilder);
                        layout.addView(lngt_message);

                        lngt_message.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(PushListPageActivity.this, WebViewActivity.class);
                                intent.putExtra("lngt", manager.getText(LNGT));
                                startActivity(intent);
                            }
                        });
                    }

                    //이미지url이 있을시에는 이미지도 같이 팝업에 생성됨.
                    manager.getAttatchedImageURL(content, new NetworkUtility.NetworkBitmapListener() {
                        @Override
                        public void onComplete(String code, String message, Bitmap bitmap) {
                            // The picture is appended to the same layout that serves as the
                            // dialog's view, below the text views.
                            ImageView img = new ImageView(PushListPageActivity.this);
                            img.setImageBitmap(bitmap);
                            layout.addView(img);
                        }

                        @Override
                        public void onCancel() {
                        }

                        @Override
                        public void onError(String code, String message) {
                        }
                    });

                    // The dialog is shown after the text views are in place; its close button only
                    // dismisses it.
                    dialog.show();
                }

                // If the content request fails or is cancelled, no dialog appears and checkPush is
                // never called, so the row is not marked opened.
                @Override
                public void onError(String code, String message) { }

                @Override
                public void onCancel() { }
            });
        }
    }


    private BroadcastReceiver		mPushReceiver 	= new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads from the first page, as after opening a message.
            Log.d(TAG, "mPushReceiver : " + intent.getDataString());
            page = 1;
            getData(0);
        }
    };

    @Override
    protected void onResume(){
        super.onResume();
        // The banner is paused and resumed with the activity; onPause pauses it before the
        // superclass call.
        mAdView.resume();
    }

    @Override
    protected void onPause(){
        mAdView.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in onCreate and destroys the banner before the superclass
        // teardown.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mPushReceiver);
        mAdView.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed(){

        // Back starts FloatActivity with the same flags and animation as the back button, then
        // lets the default handling finish this activity.
        Intent intent = new Intent(PushListPageActivity.this, FloatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        super.onBackPressed();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }
}
