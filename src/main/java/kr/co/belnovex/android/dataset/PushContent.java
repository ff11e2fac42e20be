/*
 * Holds one push message as public strings that default to empty rather than null. Static
 * constants hold the field names, with LNGT naming lngt_message. PUSHCONTENT has no matching
 * field.
 */
package kr.co.belnovex.android.dataset;

public class PushContent {
	
	/**
	 * 푸시 메시지 Tag
	 */
	public static String MSGTAG = "msgTag";
	
	/**
	 * 푸시 시간
	 */
	public static String DATE = "date";
	
	/**
	 * 제목
	 */
	public static String TITLE = "title";
	
	/**
	 * 내용
	 */
	public static String CONTENT = "content";
	
	/**
	 * 메시지 타입
	 */
	public static String TYPE = "type";
	
	/**
	 * 열람 여부
	 */
	public static String OPENED = "opened";
	
	/**
	 * 푸시 내용
	 */
	public static String PUSHCONTENT = "pushContent";

    /**
     * 이미지 url
     */
    public static String IMGURL = "imgUrl";

    /**
     * 링크 url
     */
    public static String LINK = "link";

    /**
     * Holds the same text as the mode field's name, like the other constants.
     */
    public static String MODE = "mode";

    /**
     * 긴 메시지
     */
    public static String LNGT = "lngt_message";

    /**
     * Each field starts as "", so an unset value reads as empty, not null.
     */
    public String msgTag = "";
	
	public String date = "";
	
	public String title = "";
	
	public String content = "";
	
	public String type = "";
	
	public String opened = "";

    public String imgUrl = "";

    public String link = "";

    public String mode = "";

    public String lngt_message = "";
	
}
