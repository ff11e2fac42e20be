/*
 * Dialog fragment that browses the file system from the rootDirectory argument. open() refills two
 * parallel lists, mFiles and mAdapter's labels, so a row position maps to its file. Tapping the up
 * row or a folder calls open again. Tapping a file reports its absolute path to the listener, and
 * Cancel calls onFileSelectCanceled.
 */
package kr.torrafen.floatcopypaste.File;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists a folder: the up row (labelled "previous"), then folders, then files. The up row and
 * folders open, a file goes to the listener's onFileSelected and closes the dialog.
 * Arguments: rootDirectory, previous, cancel, listener (OnFileSelectedListener).
 */
public class FileSelectDialogFragment extends DialogFragment {
	private OnFileSelectedListener mListener;
	private String mPrevious;
	private File mCurrent;
	// the files behind the rows; null for the up row
	private List<File> mFiles = new ArrayList<File>();
	private ArrayAdapter<String> mAdapter;
	private AlertDialog mDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The listener travels in the arguments as a Serializable, so it must implement
		// Serializable.
		mListener = (OnFileSelectedListener) args.getSerializable("listener");
		mPrevious = args.getString("previous");

		mAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
		ListView list = new ListView(getActivity());
		list.setAdapter(mAdapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mFiles because open adds to mFiles and mAdapter in the same
				// order.
				File file = mFiles.get(position);
				if (file == null) {
					// The null up row is only added when a parent exists, so getParentFile is
					// non-null here.
					open(mCurrent.getParentFile());
				} else if (file.isDirectory()) {
					open(file);
				} else {
					mListener.onFileSelected(file.getAbsolutePath());
					dismiss();
				}
			}
		});

		// mDialog must be built before the first open, because open sets its title.
		mDialog = new AlertDialog.Builder(getActivity())
				.setView(list)
				.setNegativeButton(args.getString("cancel"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mListener.onFileSelectCanceled();
						dismiss();
					}
				})
				.create();
		open(new File(args.getString("rootDirectory")));
		return mDialog;
	}

	private void open(File dir) {
		mCurrent = dir;
		mFiles.clear();
		mAdapter.clear();
		// The file-system root has no parent, so it gets no up row.
		if (dir.getParentFile() != null) {
			mFiles.add(null);
			mAdapter.add(mPrevious);
		}
		// listFiles returns null for an unreadable folder or a non-directory, which leaves only
		// the up row.
		File[] files = dir.listFiles();
		if (files != null) {
			// Sorted by pathname first, so each group below keeps that order, e.g. "B/" before
			// "a/" on a case-sensitive system.
			Arrays.sort(files);
			// folders first, then files
			for (File f : files) {
				if (f.isDirectory()) {
					mFiles.add(f);
					mAdapter.add(f.getName() + "/");
				}
			}
			for (File f : files) {
				if (!f.isDirectory()) {
					mFiles.add(f);
					mAdapter.add(f.getName());
				}
			}
		}
		mDialog.setTitle(dir.getAbsolutePath());
	}
}
