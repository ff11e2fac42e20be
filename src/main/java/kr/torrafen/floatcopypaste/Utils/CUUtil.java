package kr.torrafen.floatcopypaste.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Conversions of stored times (epoch millis as text) and the current date and time as text.
 */
public class CUUtil {

	public static long stringToLong(String value) {
		return Long.parseLong(value);
	}

	public static String longToString(long value) {
		return String.valueOf(value);
	}

	/* yyyyMMdd */
	public static String getCurDate() {
		return new SimpleDateFormat("yyyyMMdd").format(new Date());
	}

	/* HHmmss */
	public static String getCurTime() {
		return new SimpleDateFormat("HHmmss").format(new Date());
	}
}
