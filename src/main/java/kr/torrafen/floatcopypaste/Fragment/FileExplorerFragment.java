package kr.torrafen.floatcopypaste.Fragment;

import android.support.v4.app.Fragment;

/**
 * Fragment kept by MainActivity for the file explorer.
 */
public class FileExplorerFragment extends Fragment {
}
