/*
 * Holds a tag and its date as strings that default to empty, with their names as constants.
 */
package kr.co.belnovex.android.dataset;

public class TagList {

    /**
     * 시간
     */
    public static String DATE = "date";
    /**
     * 태그
     */
    public static String TAG = "tag";
    /**
     * 태그 목록
     */
    public static String TAGLIST = "tagList";

    public String date = "";

    public String tag = "";

}
