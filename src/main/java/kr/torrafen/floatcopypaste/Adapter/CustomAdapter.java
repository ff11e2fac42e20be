package kr.torrafen.floatcopypaste.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kr.torrafen.floatcopypaste.Manager.CopyData;
import kr.torrafen.floatcopypaste.R;
import kr.torrafen.floatcopypaste.Utils.ClipboardUtils;

/**
 * List of the popup (MyDialog): content and caption of each entry. A tap copies the content.
 */
public class CustomAdapter extends BaseAdapter {
	private Context mContext;
	private int mLayout;
	// every entry, and the ones the filter keeps
	private List<CopyData> mAll = new ArrayList<CopyData>();
	private List<CopyData> mShown = new ArrayList<CopyData>();

	public CustomAdapter(Context context, int rowLayout, List<CopyData> list) {
		mContext = context;
		mLayout = rowLayout;
		addItem(list);
	}

	/* replaces the full list; the filter is cleared */
	public void addItem(List<CopyData> list) {
		mAll = new ArrayList<CopyData>(list);
		mShown = new ArrayList<CopyData>(list);
	}

	/**
	 * Keeps the entries whose content contains text, ignoring case; an empty text keeps all.
	 * Returns how many are shown.
	 */
	public int filter(String text) {
		String search = text.toLowerCase(Locale.getDefault());
		mShown = new ArrayList<CopyData>();
		for (CopyData data : mAll) {
			if (search.length() == 0 || data.getData().toLowerCase(Locale.getDefault()).contains(search))
				mShown.add(data);
		}
		notifyDataSetChanged();
		return mShown.size();
	}

	@Override
	public int getCount() {
		return mShown.size();
	}

	@Override
	public CopyData getItem(int position) {
		return mShown.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null)
			convertView = LayoutInflater.from(mContext).inflate(mLayout, parent, false);

		final CopyData data = getItem(position);
		TextView content = convertView.findViewById(R.id.row_content);
		TextView caption = convertView.findViewById(R.id.row_caption);
		content.setText(data.getData());
		caption.setText(data.getCaption());
		caption.setVisibility(data.getCaption() == null || data.getCaption().length() == 0 ? View.GONE : View.VISIBLE);

		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ClipboardUtils.setCurrentClipContent(mContext, data.getData());
				Toast.makeText(mContext, mContext.getString(R.string.stuff_copied), Toast.LENGTH_SHORT).show();
			}
		});
		return convertView;
	}
}
