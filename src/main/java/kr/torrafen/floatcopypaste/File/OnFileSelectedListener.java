/*
 * Callback for the outcome of a file selection: a chosen path or a cancel.
 */
package kr.torrafen.floatcopypaste.File;

import java.io.Serializable;

public interface OnFileSelectedListener extends Serializable {
    void onFileSelected(String filePaths);
    void onFileSelectCanceled();
}
