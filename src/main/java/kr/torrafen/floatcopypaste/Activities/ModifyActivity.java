/*
 * Lets the user reorder and remove saved clipboard entries in a drag-sort list, then writes the
 * changes to ClipboardStorage in a background task. selecting fills two lists from the store:
 * dragList with every entry and mList with only the non-screenshot texts the adapter shows. Drops
 * move text within mList, and removals queue ids in delIds while taking the text out of mList
 * alone. OK runs UpdateDragAsyncTask after any drag, DeleteDragAsyncTask for removals alone, or
 * just leaves; confirmed delete-all runs DeleteAllDragAsyncTask. Each task ends by leaving the
 * screen, so the lists are not reloaded after saving.
 */
package kr.torrafen.floatcopypaste.Activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;

import kr.torrafen.floatcopypaste.CommonConstants;
import kr.torrafen.floatcopypaste.Database.ClipboardStorage;
import kr.torrafen.floatcopypaste.Manager.CopyData;
import kr.torrafen.floatcopypaste.Manager.ModData;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.CPSharedPreference;
import kr.torrafen.floatcopypaste.Utils.CUUtil;

/**
 * Screen for reordering and deleting saved clipboard entries in a drag-sort list. Removals are
 * only queued in delIds, and storage changes only when OK or delete-all is confirmed.
 */
public class ModifyActivity extends Activity implements View.OnClickListener{

	/**
	 * Texts shown on screen; the adapter is built over this list, so its remove and insert calls
	 * change it directly.
	 */
	private ArrayList<String> mList = null;

	/**
	 * Every stored entry in cursor order, screenshots included. Drags and removals do not change
	 * it, so its index i matches shown row i only while no screenshot precedes that row and
	 * nothing has been moved.
	 */
	private ArrayList<CopyData> dragList = null;
	/**
	 * Gets one ModData per drop, holding both entries and their positions.
	 */
	private ArrayList<ModData> modList = null;

	private ClipboardStorage mDB = null;
	private Cursor mCursor = null;

	private CopyData mCopyData = null;

	private ArrayAdapter<String> adapter = null;
	
	private static Dialog mLoading = null;
	private DragSortListView lv = null;

	private Button modBackBtn = null;
	private Button modOkBtn = null;
	private Button modCancelBtn = null;
	private Button modHelpBtn = null;
	private Button modAllDeleteBtn = null;

	private CPSharedPreference mPref = null;

	private boolean isViewGuide = false;

	/**
	 * Ids queued by the remove listener; both OK tasks delete them.
	 */
	private ArrayList<String> delIds = null;
	private int isDelCount = 0;
	private int isDragCount = 0;

	private ModData modData = null;

	private Context mContext = null;

	/**
	 * Set on the first drop and not cleared, so it alone makes OK run UpdateDragAsyncTask.
	 */
	private boolean isDrag = false;

	/**
	 * Ids of the last drop, swapped between positions so that updateDrag writes each into the
	 * other's place.
	 */
	private String fromId = null;
	private String toId = null;

	/**
	 * Positions of the last drop, read by updateDrag.
	 */
	private int mFrom = 0;
	private int mTo = 0;

	private AdView mAdView = null;
	private AdRequest mAdRequest = null;

	private Typeface normalFont = null;
	private Typeface boldFont = null;
	
	/**
	 * A view with no typeface or a non-bold one gets the normal asset font, and a bold one gets
	 * the bold form of the same font, so each button keeps its weight.
	 */
	public void setTypeface(TextView tv) {
		if (tv != null) {
			if (tv.getTypeface() == null
					|| tv.getTypeface().isBold() == false) {
				tv.setTypeface(getNormalFont());
			} else {
				tv.setTypeface(getBoldFont());
			}
		}
    }
	
	/**
	 * Loaded from assets on first use and cached after that.
	 */
	private Typeface getNormalFont() {
		if (normalFont == null) {
			normalFont = Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf");
		}
		return normalFont;
	}

	private Typeface getBoldFont() {
		if (boldFont == null) {
			boldFont = Typeface.create(Typeface.createFromAsset(getAssets(), "fonts/thepoodingb.ttf"), Typeface.BOLD);
		}
		return boldFont;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify);
		// Must follow setContentView, because the button lookups need the inflated layout.
		initialize();

		mContext = this;

		mAdView = findViewById(R.id.adView_modify); 
		if (mAdView == null) {
			System.out.println("empty"); 
		} 
		mAdRequest = new AdRequest.Builder().build();
		mAdView.loadAd(mAdRequest);

		mDB = ClipboardStorage.getClipboardStorage(mContext);

		mList = new ArrayList<String>();
		dragList = new ArrayList<CopyData>();
		
		// Created before any remove event can add to it.
		delIds = new ArrayList<String>();

		mPref = CPSharedPreference.getInstance(this);

		mLoading = new Dialog(this, R.style.NewDialog);
		mLoading.addContentView(new ProgressBar(this), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mLoading.setCancelable(false);

		modList = new ArrayList<ModData>();

		// The tutorial opens on the first visit only; the flag is stored before the activity
		// starts.
		isViewGuide = mPref.getPrefBool("viewGuide06", false);

		if (!isViewGuide) {
			Intent i = new Intent(this, TutorialActivity.class);
			i.putExtra("TutorialActivity", 5);
			mPref.setPrefBool("viewGuide06", true);
			startActivity(i);
		}
		
		lv = findViewById(android.R.id.list);

		lv.setDropListener(onDrop);
		lv.setRemoveListener(onRemove);
		lv.setDragScrollProfile(ssProfile);

		// Fills dragList and mList before the adapter is built over mList.
		selecting();

		setTypeface(modOkBtn);
		setTypeface(modCancelBtn);
		setTypeface(modAllDeleteBtn);
		
		adapter = new ArrayAdapter<String>(this,
				R.layout.list_item_handle_left, R.id.mod_text, mList);
		lv.setAdapter(adapter);
	}

	/**
	 * The entry whose id is toId gets the timestamp, data and caption of position mTo, and fromId
	 * gets those of mFrom, which trades the two entries' contents.
	 */
	private void updateDrag() {
		mDB.updateEntryDrag(toId, CUUtil
				.stringToLong(dragList.get(mTo).getTimestamp()), dragList
				.get(mTo).getData(), dragList.get(mTo).getCaption());
		mDB.updateEntryDrag(fromId, CUUtil.stringToLong(dragList
				.get(mFrom).getTimestamp()), dragList.get(mFrom).getData(),
				dragList.get(mFrom).getCaption());
	}
	
	/**
	 * Deletes one entry, then reloads mList from storage and refreshes the adapter.
	 */
	private void deleteThis(ClipboardStorage db, String id){
		db.deleteEntry(id);
		mList.clear();
		selecting();
		adapter.notifyDataSetChanged();
	}
	
	private DragSortListView.DragListener onDrag = new DragSortListView.DragListener() {
		
		@Override
		public void drag(int from, int to) {
		}
	};
	
	private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {

		@Override
		public void drop(int from, int to) {
			// Read before the list changes, since from still points at the dragged text here.
			String item = adapter.getItem(from);
			
			mFrom = from;
			mTo = to;
			
			Log.d("jdj","drop from : " + from);
			Log.d("jdj","drop to : " + to);
			
			modData = new ModData();
			modData.setId(dragList.get(from).getId());
			modData.setTimestamp(dragList.get(from).getTimestamp());
			modData.setFavor(from);
			modData.setData(dragList.get(from).getData());
			modData.setCaption(dragList.get(from).getCaption());
			
			modData.setId_2(dragList.get(to).getId());
			modData.setTimestamp_2(dragList.get(to).getTimestamp());
			modData.setFavor_2(to);
			modData.setData_2(dragList.get(to).getData());
			modData.setCaption_2(dragList.get(to).getCaption());
			
			modList.add(modData);
			
			// ids are swapped so that updateDrag trades the two entries' places; OK writes the
			// whole order shown instead (UpdateDragAsyncTask)
			fromId = dragList.get(to).getId();
			toId = dragList.get(from).getId();
			
			Log.d("jdj","from Data : " + dragList.get(from).getId() +"\n"
					+ dragList.get(from).getData());
			Log.d("jdj","to Data : " + dragList.get(to).getId() + "\n"
					+ dragList.get(to).getData());
			
			adapter.notifyDataSetChanged();
			
			// Removing then inserting at to gives the final spot: [a,b,c] with drop(0,2) becomes
			// [b,c] and then [b,c,a].
			adapter.remove(item);
			adapter.insert(item, to);
			
			isDrag = true;
		}
	};

	private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {

		@Override
		public void remove(int which) {
				
				// The do-while reads dragList.get(0) before any check; a shown row means dragList
				// has at least one entry.
				String item = adapter.getItem(which);
				Log.d("jdj", "getitem ID : " + adapter.getItemId(which));
				
				// remember the id of the first entry whose content matches the removed item
				int n = 0;
				do {
					
					// Example: dragList texts [x,y,x]; removing a shown x queues the first x, and
					// removing the other x skips that queued id and queues the third entry.
					Log.d("jdj", "item : " + item);
					
					// Matching is by content; an id already queued is skipped, so removing two
					// entries with the same text queues both.
					if (dragList.get(n).getData().equals(item) && !delIds.contains(dragList.get(n).getId())) {
						
						delIds.add(dragList.get(n).getId());
						break;
					}
					
					n++;
					
				} while (n < dragList.size());

				// Only the shown list loses the item; dragList still holds it.
				adapter.remove(adapter.getItem(which));
		}
	};


	private void initialize(){

		modBackBtn = findViewById(R.id.mod_back_btn);
		modOkBtn = findViewById(R.id.mod_okBtn);
		modCancelBtn = findViewById(R.id.mod_cancelBtn);
		modHelpBtn = findViewById(R.id.mod_question_btn);
		modAllDeleteBtn = findViewById(R.id.delete_all_btn);
		
		modBackBtn.setOnClickListener(this);
		modOkBtn.setOnClickListener(this);
		modCancelBtn.setOnClickListener(this);
		modHelpBtn.setOnClickListener(this);
		modAllDeleteBtn.setOnClickListener(this);
	}

	/**
	 * Columns are looked up by name. Results are appended to both lists without clearing them; an
	 * empty cursor adds nothing, and the cursor is closed either way.
	 */
	private void selecting() {
		mCursor = mDB.getAllEntries();
		String id = "";
		String time = "";
		String data = "";
		String caption = "";

		if (mCursor.moveToFirst()) {
			do {
				mCopyData = new CopyData();

				id = mCursor.getString(mCursor
						.getColumnIndex("guid"));
				time = mCursor
						.getString(mCursor
								.getColumnIndex("time"));
				data = mCursor
						.getString(mCursor
								.getColumnIndex("content"));

				caption = mCursor
						.getString(mCursor
								.getColumnIndex("caption"));

				mCopyData.setId(id);
				mCopyData.setTimestamp(time);
				mCopyData.setData(data);
				mCopyData.setCaption(caption);

				dragList.add(mCopyData);

				// screenshots are kept out of the visible list
				if (!data.startsWith(CommonConstants.SCREENSHOT_PREFIX))
					mList.add(data);
			} while (mCursor.moveToNext());
		}
		mCursor.close();
	}

	

	/**
	 * Near the list edge (w above 0.8) the speed is the item count divided by 0.001, so 50 items
	 * give 50000; otherwise it rises linearly, w = 0.5 giving 5.
	 */
	private DragSortListView.DragScrollProfile ssProfile = new DragSortListView.DragScrollProfile() {
		@Override
		public float getSpeed(float w, long t) {
			if (w > 0.8f) {
				// Traverse all views in a millisecond
				return ((float) adapter.getCount()) / 0.001f;
			} else {
				return 10.0f * w;
			}
		}
	};

	/**
	 * Finishes this screen and brings MainActivity forward; CLEAR_TOP with SINGLE_TOP reuses a
	 * running MainActivity instead of stacking a new one.
	 */
	private void backPressed() {
		finish();
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(i);
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The ad view is resumed, paused and destroyed alongside the activity's own lifecycle.
		mAdView.resume();
	}
	
	@Override
	protected void onPause() {
		mAdView.pause();
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		mAdView.destroy();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.mod_back_btn :
			backPressed();
			break;
		case R.id.mod_okBtn :
			// After a drag, the order shown is saved along with the queued removals. With neither,
			// OK leaves without touching storage.
			if (isDrag) {
				new UpdateDragAsyncTask().execute();
			} else if(delIds.size()==0){

				backPressed();
			}else{

				// The task gets the delIds list itself, so nulling its field afterwards only drops
				// the task's reference.
				new DeleteDragAsyncTask(mContext, delIds,dragList).execute();
			}
			
			break;
		case R.id.mod_cancelBtn :
			backPressed();
			break;
		case R.id.mod_question_btn :
			Intent i = new Intent(this, TutorialActivity.class);
			i.putExtra("TutorialActivity", 5);
			startActivity(i);
			break;
		case R.id.delete_all_btn :

			// Nothing is deleted until the positive button starts the task; cancel only closes the
			// dialog.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			
			builder.setMessage(getResources().getString( R.string.item_message))
				   .setCancelable(false)
			       .setPositiveButton(getResources().getString(R.string.delete_all),
			    		   new DialogInterface.OnClickListener() {
			    	   @Override
			           public void onClick(DialogInterface dialog, int which) {
			    		   new DeleteAllDragAsyncTask(mContext).execute();
			    	   }
			       })
			    .setNegativeButton(getResources().getString( R.string.cancel), new DialogInterface.OnClickListener() {
			    	@Override
			        public void onClick(DialogInterface dialog, int which) {
			    		dialog.cancel();
                  }
              });
			builder.show();
			break;
		}
	}


	/**
	 * Deletes every entry when dragList is not empty and shows a no-data message otherwise; any
	 * exception is printed and swallowed.
	 */
	private void deleteAll(){
		try{
			if(dragList.size() != 0){
			mDB.deleteAllEntry();

			Toast.makeText(this, getResources().getString( R.string.complete_delete_all), Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(this, getResources().getString( R.string.not_data), Toast.LENGTH_SHORT).show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Gets storage on the UI thread in onPreExecute, deletes all entries off it, then shows a
	 * toast and closes the activity.
	 */
	public class DeleteAllDragAsyncTask extends AsyncTask<Void, Void, Void> {

		private ClipboardStorage mDB = null;
		private Context mContext = null;
		private ArrayList<CopyData> deleteList = null;

		public DeleteAllDragAsyncTask(Context context) {
			this.mContext = context;
			
		}

		@Override
		protected void onPreExecute() {

			deleteList = new ArrayList<>();

			mDB = ClipboardStorage.getClipboardStorage(mContext);
			

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			mDB.deleteAllEntry();

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {

			Toast.makeText(mContext,
					getResources().getString(R.string.complete_delete_all),
					Toast.LENGTH_SHORT).show();
			
			if(deleteList != null){
				deleteList=null;
			}
			
			if(mDB !=null){
				mDB = null;
			}

			// Activity.onBackPressed finishes this screen directly, without the MainActivity
			// intent that backPressed sends.
			onBackPressed();
			
			super.onPostExecute(v);
		}
	}

	/**
	 * Shows a cancelable progress dialog, deletes the queued ids off the UI thread, then shows a
	 * toast and closes the screen.
	 */
	public class DeleteDragAsyncTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = null;
		private ArrayList<String> deleteIds = null;
		private ArrayList<CopyData> copyList = null;
		private ClipboardStorage mDB = null;
		private Context mContext = null;

		public DeleteDragAsyncTask(Context context, ArrayList<String> list, ArrayList<CopyData> cList) {
			this.mContext = context;
			this.deleteIds = list;
			this.copyList = cList;
			
		}

		@Override
		protected void onPreExecute() {

			// Storage is taken in onPreExecute, on the UI thread, before doInBackground uses it.
			dialog = new ProgressDialog(mContext);

			mDB = ClipboardStorage.getClipboardStorage(mContext);
			dialog.setTitle(getResources().getString(
					R.string.mod_delete_loading));
			dialog.setMessage(getResources().getString(R.string.mod_waiting));
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Deletes each queued id on its own.
			for (int i = 0; i < deleteIds.size(); i++) {

				Log.d("jdj", "deleteIds : " + deleteIds.get(i));
				
				mDB.deleteEntry(deleteIds.get(i));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void v) {

			Toast.makeText(mContext,
					getResources().getString(R.string.complete_delete),
					Toast.LENGTH_SHORT).show();
			// Dismissed before the reference is dropped; the null checks after it then only
			// release the fields.
			dialog.dismiss();
			
			if(dialog !=null){
				dialog = null;
			}
			
			if(deleteIds !=null){
				deleteIds =  null;
			}
			onBackPressed();
			
			super.onPostExecute(v);
		}
	}

	/**
	 * Shows a progress dialog, saves the order on screen and then the queued removals off the UI
	 * thread, and closes the screen.
	 */
	public class UpdateDragAsyncTask extends AsyncTask<Void, Void, Void> {

		private ProgressDialog dialog = null;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(mContext);
			dialog.setTitle("데이터 순서 변경 중");
			dialog.setMessage("잠시만 기다리세요...");
			dialog.setIndeterminate(true);
			dialog.setCancelable(true);
			dialog.show();
			super.onPreExecute();
		}

		/**
		 * Each shown row takes the time of the row that stood in its place, so the store's newest
		 * first order becomes the order on screen. Rows are matched to entries by content, as the
		 * removal does; screenshot entries are not shown and keep their times.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			// Entries still shown, in stored order; index i holds the time that shown row i should
			// take. Example: places times [30,20,10] for texts [a,b,c] and screen [c,a,b] give c
			// 30, a 20, b 10.
			ArrayList<CopyData> places = new ArrayList<CopyData>();
			for (CopyData row : dragList) {
				if (!row.getData().startsWith(CommonConstants.SCREENSHOT_PREFIX) && !delIds.contains(row.getId())) {
					places.add(row);
				}
			}
			// Shrinks as entries are matched, so two shown rows with equal text map to two
			// different entries.
			ArrayList<CopyData> left = new ArrayList<CopyData>(places);
			for (int i = 0; i < mList.size(); i++) {
				for (CopyData row : left) {
					if (row.getData().equals(mList.get(i))) {
						mDB.updateEntryDrag(row.getId(), CUUtil.stringToLong(places.get(i).getTimestamp()), row.getData(), row.getCaption());
						// Changing the list inside the for-each is followed at once by break, so
						// the iterator is not used after the change.
						left.remove(row);
						break;
					}
				}
			}
			// Deletions run after the reorder; queued ids were left out of places, so they get no
			// new time first.
			for (String id : delIds) {
				mDB.deleteEntry(id);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			dialog.dismiss();
			
			// Closes the activity after the dialog is dismissed; the screen is not reloaded.
			onBackPressed();
			
			super.onPostExecute(v);
		}
	}
}
