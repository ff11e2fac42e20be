/*
 * Shows a list of saved clipboard entries as rows and handles taps on them. An entry whose data
 * starts with the screenshot prefix is shown as an image; any other entry is shown as text. Every
 * clickable sub-view stores its row position as a tag, so the shared onClick can look up the entry
 * and branch on the view id. A tap can copy the text, open a link, share, or open DetailActivity.
 * The overflow menu can also delete the row, which removes it from ClipboardStorage and from the
 * list shown.
 */
package kr.torrafen.floatcopypaste.Adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Browser;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

import kr.torrafen.floatcopypaste.Activities.DetailActivity;
import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Manager.CopyData;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CUUtil;
import kr.torrafen.floatcopypaste.Utils.ClipboardUtils;

/**
 * CopyCursorAdapter.java : 클립보드에 복사될 항목 리스트 어댑터 클래스
 */
public class CopyCursorAdapter extends BaseAdapter implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Intent extra keys under which the row's id, timestamp, content and caption are passed to
     * DetailActivity.
     */
    public static final String NAME_ID = "ID";
    public static final String NAME_TIMESTAMP = "timestamp";
    public static final String NAME_CONTENT = "content";
    public static final String NAME_CAPTION = "caption";

    private static final String TAG = CopyCursorAdapter.class.getSimpleName();


    private Context mContext = null;
    /**
     * Holds the caller's list object itself, not a copy, so remove and deleteThis also change the
     * list the caller passed in.
     */
    private List<CopyData> mList = new ArrayList<CopyData>();
    private ViewHolder mViewHolder = null;
    private LayoutInflater mInflater = null;


    /**
     * Entry of the most recently clicked row, set at the start of every onClick and read again
     * later by the overflow dialog's item listener.
     */
    private CopyData mData = null;
    /**
     * Loaded lazily from assets on first use and then cached, so each font file is read at most
     * once per adapter.
     */
    private Typeface normalFont;
    private Typeface boldFont;

    int flags=Pattern.CASE_INSENSITIVE;
    Pattern pattern=Pattern.compile("\\bandroid\\b",flags);

    private Activity parentActivity;

    /**
     * The context is used for inflating, resources, toasts and starting activities. The activity
     * is needed for dialogs, UI-thread posting and transition animations.
     */
    public CopyCursorAdapter(Context c, List<CopyData> l, Activity activity) {
        mContext = c;
        mList = l;
        mInflater = LayoutInflater.from(mContext);
        this.parentActivity = activity;
    }

    /**
     * Swaps in a new list reference and redraws. Positions stored as tags on old rows refer to the
     * old list until getView runs again.
     */
    public void dataUpdate(List<CopyData> l) {
        this.mList = l;
        this.notifyDataSetChanged();

    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public CopyData getItem(int position) {
        // The position is a direct index into mList, so it must be in the range from 0 to
        // getCount() - 1.
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * holds in memory references to current item's sub views
     */
    class ViewHolder {
        TextView mDate = null;
        TextView mContent = null;
        TextView mCaption = null;
        ImageView imgCapture = null;
        TextView mData = null;

        View item_caption_layout;
        View overflowLayout;
        View contentLayout;
        View contentLayoutText;
        View contentLayoutImg;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    /**
     * Keeps the view's weight by checking whether its current typeface is bold. It then applies
     * the matching cached font, and a view with no typeface gets the normal one.
     */
    public void setTypeface(TextView tv) {
        if (tv != null)
            if (tv.getTypeface() != null && tv.getTypeface().isBold()) {
                tv.setTypeface(getBoldFont());
            } else {
                tv.setTypeface(getNormalFont());
            }
    }

    /**
     * Both this getter and getBoldFont load the same asset path, so bold and normal rows end up
     * with the same face.
     */
    private Typeface getNormalFont() {
        if (normalFont == null) {
            normalFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/thepoodingb.ttf");
        }
        return normalFont;
    }

    private Typeface getBoldFont() {
        if (boldFont == null)
            boldFont = Typeface.createFromAsset(mContext.getAssets(), "fonts/thepoodingb.ttf");
        return boldFont;
    }

    /**
     * The data string must be non-null; a string that starts with the screenshot prefix is treated
     * as that prefix followed by an image path.
     */
    private boolean isCaptureFile(String data) {
        return data.startsWith(CommonConstants.SCREENSHOT_PREFIX);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every non-null entry inflates a fresh row, and convertView is not reused.
        CopyData data = mList.get(position);

        if (data != null) {
            mViewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_paste_list_item, null);
            mViewHolder.contentLayout = convertView.findViewById(R.id.content_layout);
            mViewHolder.contentLayoutText = convertView.findViewById(R.id.contentLayout_text);
            mViewHolder.overflowLayout = convertView.findViewById(R.id.overflow);
            mViewHolder.item_caption_layout = convertView.findViewById(R.id.item_caption_layout);

            // Screenshot rows and text rows show their timestamp in different views, so the holder
            // binds whichever one belongs to this row's kind.
            if (isCaptureFile(data.getData())) {
                mViewHolder.mDate = convertView.findViewById(R.id.item_timestamp2);
            } else {
                mViewHolder.mDate = convertView.findViewById(R.id.item_timestamp);
            }
            mViewHolder.mContent = convertView.findViewById(R.id.item_text);
            mViewHolder.contentLayoutImg = convertView.findViewById(R.id.contentLayout_img);
            mViewHolder.imgCapture = convertView.findViewById(R.id.img_clipboard);
            mViewHolder.mCaption = convertView.findViewById(R.id.item_caption);

            // The holder is stored on the row view so that the row's sub-views can be found again
            // from the view.
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        if (convertView != null) {
            // The stored timestamp string is parsed to milliseconds and shown relative to now,
            // rounded to minutes. For example, a timestamp 120000 ms old renders as about "2
            // minutes ago".
            CharSequence dateText = DateUtils.getRelativeTimeSpanString(CUUtil
                    .stringToLong(data.getTimestamp()), System
                    .currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
            String tempCaption = data.getCaption();

            mViewHolder.mDate.setText(dateText);
            mViewHolder.mContent.setText(data.getData());

            // The caption must be non-null. An empty caption or one holding a single space shows
            // the add-caption prompt instead.
            if ((tempCaption.equals(" ")) || (tempCaption.equals(""))) {
                mViewHolder.mCaption.setText(mContext.getResources().getString(R.string.caption_add));
            } else {
                mViewHolder.mCaption.setText(tempCaption);
            }

            setTypeface(mViewHolder.mDate);
            setTypeface(mViewHolder.mContent);
            setTypeface(mViewHolder.mCaption);


            // The position tags let onClick find which entry was tapped, because one listener
            // serves every row.
            mViewHolder.contentLayout.setTag(position);
            mViewHolder.contentLayout.setOnClickListener(this);
            mViewHolder.contentLayout.setOnLongClickListener(this);

            mViewHolder.overflowLayout.setTag(position);
            mViewHolder.overflowLayout.setOnClickListener(this);
            mViewHolder.overflowLayout.setOnLongClickListener(this);
            // The overflow view is made non-focusable so it does not take focus away from the list
            // row.
            mViewHolder.overflowLayout.setFocusable(false);


            mViewHolder.item_caption_layout.setTag(position);
            mViewHolder.item_caption_layout.setOnClickListener(this);

            // Only one of the image and text containers is visible, depending on whether the data
            // carries the screenshot prefix.
            if (isCaptureFile(data.getData())) {
                // replaceAll reads the prefix as a regular expression and strips every match,
                // leaving the rest as the image URI.
                String uri = data.getData().replaceAll(CommonConstants.SCREENSHOT_PREFIX, "");
                mViewHolder.imgCapture.setImageURI(Uri.parse(uri));
                mViewHolder.contentLayoutImg.setVisibility(View.VISIBLE);
                mViewHolder.contentLayoutText.setVisibility(View.GONE);
            } else {
                mViewHolder.contentLayoutText.setVisibility(View.VISIBLE);
                mViewHolder.contentLayoutImg.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Finds links of every kind Linkify recognises (web, email, phone, map) in the text. It then
     * rebinds each link so that a tap opens it with a VIEW intent tagged with this app's package
     * name.
     */
    public static Spannable getLinkifiedSpannable(String text) {
    /*
     * initialise Spannable with the text that needs to be shown
     */
        Spannable content = new SpannableStringBuilder(text);
    /*
     * The function below, linkfy.addLinks() does the necessary extraction of regex, intent attaching to links, etc
     */
        Linkify.addLinks(content, Linkify.ALL);
    /*
     * Get the spans of the links after linkify has worked on the text
     */
        int end = content.length();
        // Collects the spans Linkify added before any of them are replaced, so the loop works on a
        // fixed array while the text's spans change.
        URLSpan[] urlSpans = content.getSpans(0, end, URLSpan.class);

        for (URLSpan urlSpan : urlSpans) {
            int linkStart = content.getSpanStart(urlSpan);
            int linkEnd = content.getSpanEnd(urlSpan);

            // Stops at the first span whose start or end is negative, so any later links keep
            // Linkify's original spans.
            if (linkStart < 0 || linkEnd < 0) {
            /*
             * We have reached an invalid link, so break out
             */
                break;
            }

            // Reads the URL before removing the span, so that the replacement span covers the same
            // range with the same target.
            String linkText = urlSpan.getURL();
        /*
         * Remove the original span so it can be replaced with one that attaches the required intent
         */
            content.removeSpan(urlSpan);
            // The anonymous subclass overrides only the click, and SPAN_EXCLUSIVE_EXCLUSIVE keeps
            // text typed at either edge outside the link.
            content.setSpan(new URLSpan(linkText) {
                @Override
                public void onClick(View widget) {
                    Uri uri = Uri.parse(getURL());
                    Context context = widget.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.getPackageName());
                    // NEW_TASK is set because the widget's context may not be an Activity, and
                    // starting an activity from such a context needs this flag.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            }, linkStart, linkEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return content;
    }


    /**
     * Removes only the first element equal to the given entry and does not notify the list, so the
     * caller must refresh it.
     */
    public void remove(CopyData data) {
        mList.remove(data);
    }

    public void removeAll(CopyData data) {
        mList.remove(data);
    }

    /**
     * Puts the text on the system clipboard through ClipboardUtils and confirms with a short
     * toast.
     */
    private void copyToClipboard(String item) {
        ClipboardUtils.setCurrentClipContent(mContext, item);

        Toast.makeText(mContext, mContext.getString(R.string.stuff_copied),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View view) {
        // The tag must be the Integer position set in getView. It indexes the current list, so a
        // list swapped since the last draw can map the tag to another entry.
        mData = getItem((Integer) view.getTag());
        switch (view.getId()) {
            case R.id.content_layout:

                String strData = "";
                String[] strSplit = null;
                int count = 0;
                StringTokenizer st1 = new StringTokenizer(mData.getData(), " ");
                while (st1.hasMoreTokens()) {
                    strData = st1.nextToken();
                    if (strData.contains("http://")) {
                        strData = mData.getData();
                        strSplit = strData.split("\\s+");
                        count++;
                    }
                }

                // a single link: copy the text and open the link
                if (count == 1) {
                    copyToClipboard(mData.getData());
                    for (int i = 0; i < strSplit.length; i++) {
                        if (strSplit[i].contains("http://")) {
                            Log.d("jdj", "strData : " + strSplit[i]);
                            Uri myUrl = Uri.parse(strSplit[i]);
                            Intent intent = new Intent(Intent.ACTION_VIEW, myUrl);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            mContext.startActivity(intent);
                        }
                    }
                    break;
                } else {
                    // With zero or several links, a screenshot entry is shared as an image instead
                    // of copied, and a text entry is copied as a whole.
                    if (isCaptureFile(mData.getData())) {
                        shareImage(mContext.getPackageName(), new File(mData.getData().replaceAll(CommonConstants.SCREENSHOT_PREFIX, "")));
                        break;
                    }
                    copyToClipboard(mData.getData());
                    break;
                }
            case R.id.item_caption_layout:
                String id = mData.getId();
                String timestamp = mData.getTimestamp();
                String data = mData.getData();
                String caption = mData.getCaption();


                // The caption area opens the detail screen with addCaption set to 1. The overflow
                // menu's detail item opens the same screen with 0.
                Intent intent = new Intent(mContext, DetailActivity.class);
                intent.putExtra("addCaption", 1);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(NAME_ID, id);
                intent.putExtra(NAME_TIMESTAMP, timestamp);
                intent.putExtra(NAME_CONTENT, data);
                intent.putExtra(NAME_CAPTION, caption);
                mContext.startActivity(intent);

                // Applies the slide-left transition to the detail screen. This only works when
                // called right after startActivity on the activity that is showing.
                parentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                break;
            case R.id.overflow:
                // The id is captured now, when the menu opens, so a later confirmed delete removes
                // this row even if mData has changed in between.
                String rowId = mData.getId();
                // Declared final so the delete confirmation listener can capture it.
                final ClipboardStorage mDB = ClipboardStorage.getClipboardStorage(mContext);
                // The order of these titles fixes the item indexes handled below: 0 is detail, 1
                // is share, 2 is delete.
                CharSequence itemTitles[] = {
                        mContext.getResources().getString(R.string.detail),
                        mContext.getResources().getString(R.string.item_share),
                        mContext.getResources().getString(R.string.item_delete)};

                AlertDialog.Builder menuBuilder = new AlertDialog.Builder(parentActivity);
                menuBuilder.setTitle(mContext.getResources().getString(R.string.item_title));
                menuBuilder.setItems(itemTitles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        switch (item) {
                            case 0:
                                // mData is read when the dialog item is chosen, not when the
                                // dialog was opened, so it holds whatever row the last click
                                // assigned.
                                String dialog_id = mData.getId();
                                String dialog_timestamp = mData.getTimestamp();
                                String dialog_data = mData.getData();
                                String dialog_caption = mData.getCaption();

                                Intent dialog_intent = new Intent(mContext, DetailActivity.class);
                                dialog_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                dialog_intent.putExtra("addCaption", 0);
                                dialog_intent.putExtra(NAME_ID, dialog_id);
                                dialog_intent.putExtra(NAME_TIMESTAMP, dialog_timestamp);
                                dialog_intent.putExtra(NAME_CONTENT, dialog_data);
                                dialog_intent.putExtra(NAME_CAPTION, dialog_caption);
                                mContext.startActivity(dialog_intent);

                                parentActivity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                                break;
                            // Screenshot entries are shared as an image stream; any other entry is
                            // sent as plain text, with the same text filled in as subject and
                            // title.
                            case 1:
                                if (isCaptureFile(mData.getData())) {
                                    String uri = mData.getData().replaceAll(CommonConstants.SCREENSHOT_PREFIX, "");
                                    shareImage(mContext.getPackageName(), new File(uri));
                                } else {
                                    Intent shareIntent = new Intent();
                                    shareIntent.setAction(Intent.ACTION_SEND);
                                    shareIntent.putExtra(Intent.EXTRA_TEXT, mData.getData());
                                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, mData.getData());
                                    shareIntent.putExtra(Intent.EXTRA_TITLE, mData.getData());
                                    shareIntent.setType("text/plain");
                                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    mContext.startActivity(shareIntent);
                                }
                                break;
                            // Deletion asks for confirmation first. The dialog cannot be dismissed
                            // by tapping outside it, so only delete or cancel closes it.
                            case 2:
                                AlertDialog.Builder deleteBuilder = new AlertDialog.Builder(parentActivity);
                                deleteBuilder.setMessage(mContext.getResources().getString(R.string.item_message))
                                        .setCancelable(false)
                                        .setPositiveButton(mContext.getResources().getString(R.string.item_delete), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                // Uses the rowId captured when the overflow menu
                                                // opened, not mData, so the row that was tapped is
                                                // the one deleted.
                                                deleteThis(mDB, rowId);
                                                Toast.makeText(mContext, mContext.getResources().getString(R.string.complete_delete), Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .setNegativeButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.cancel();
                                            }
                                        });
                                deleteBuilder.show();
                                break;
                        }
                    }
                });
                menuBuilder.create().show();
        } //switch
    }

    /**
     * Drops only the deleted row from the list shown, so a search result keeps its other matches.
     */
    private void deleteThis(ClipboardStorage mDB, String rowId) {
        // Removes the row from storage first, then from the list held in memory, and redraws once
        // both are done.
        mDB.deleteEntry(rowId); //해당 아이템 db에서 삭제
        // Walks backwards so that removing an element does not shift the indexes still to be
        // checked. Every element with this id is dropped.
        for (int i = mList.size() - 1; i >= 0; i--) {
            if (mList.get(i).getId().equals(rowId)) mList.remove(i);
        }
        this.notifyDataSetChanged();
    }


    @Override
    public boolean onLongClick(View arg0) {
        // Returning false leaves the long press unconsumed, so the list view can still handle it.
        return false;
    }

    /**
     * Refreshes the list on the UI thread.
     */
    public void updateList() {
        // Posting through the parent activity lets worker threads call this method, since the list
        // view must be notified on the main thread.
        parentActivity.runOnUiThread(new Runnable() {
            public void run() {
                CopyCursorAdapter.this.notifyDataSetChanged();
            }
        });
    }

    public void shareImage(String pkgName, File file) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_INTENT, "");
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + file.getPath()));
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(shareIntent);
    }
}
