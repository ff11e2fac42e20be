package kr.co.belnovex.android.dataset;

/**
 * One entry of the push list. Keys mirror PushContent minus image URL and long message, and every
 * value field starts as an empty string.
 */
public class PushList {
	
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
	 * 푸시 전체 목록
	 */
	public static String PUSHLIST = "pushList";

    /**
     * 링크
     */
    public static String LINK = "link";

    /**
     * 모드
     */
    public static String MODE = "mode";

    public String msgTag = "";
	
	public String date = "";
	
	public String title = "";
	
	public String content = "";
	
	public String type = "";
	
	public String opened = "";

    public String link = "";

    public String mode = "";
	
}
