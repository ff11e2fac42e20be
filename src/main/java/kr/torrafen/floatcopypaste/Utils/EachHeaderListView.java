package kr.torrafen.floatcopypaste.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The ListView of the history list (MainActivity).
 */
public class EachHeaderListView extends ListView {

	public EachHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
