/*
 * Keeps the app's text files under one folder on shared external storage: callers check
 * isSDCardMounted and isRootFolderCreated, then saveTextToFile and readFileToString write and read
 * UTF-8 text, with I/O errors printed rather than thrown.
 */
package kr.torrafen.floatcopypaste.Utils;

import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the app, kept in the root folder "Copy Manager" on the external storage.
 */
public class FileUtils {
	private static final String ROOT_FOLDER = "Copy Manager";
	private static final String ENCODING = "UTF-8";

	public static boolean isSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static File getRootFolder() {
		return new File(Environment.getExternalStorageDirectory(), ROOT_FOLDER);
	}

	/* creates the root folder if needed; false when it cannot be made */
	public static boolean isRootFolderCreated() {
		File root = getRootFolder();
		// isDirectory is asked first, so an existing folder returns true without a mkdirs call;
		// mkdirs also makes missing parent folders.
		return root.isDirectory() || root.mkdirs();
	}

	/* writes text to root/folder/fileName.txt */
	public static void saveTextToFile(String fileName, String folder, String text) {
		File dir = new File(getRootFolder(), folder);
		// Creates the subfolder and any missing parents; an existing folder is left as it is.
		dir.mkdirs();
		OutputStream out = null;
		try {
			// ".txt" is appended to the name, so "notes" writes notes.txt; an existing file is
			// replaced, not appended to.
			out = new FileOutputStream(new File(dir, fileName + ".txt"));
			out.write(text.getBytes(ENCODING));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	public static String readFileToString(String path) {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) != -1) buf.write(b, 0, n);
			// The bytes are gathered whole before decoding, so a multi-byte UTF-8 character split
			// across two 4096-byte reads still decodes.
			return buf.toString(ENCODING);
		} catch (IOException e) {
			e.printStackTrace();
			// A failed read gives "", so a missing or unreadable file looks the same as an empty
			// one to the caller.
			return "";
		} finally {
			close(in);
		}
	}

	/**
	 * Null is skipped, so finally blocks can call this when opening the stream failed.
	 */
	private static void close(java.io.Closeable c) {
		if (c == null) return;
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
