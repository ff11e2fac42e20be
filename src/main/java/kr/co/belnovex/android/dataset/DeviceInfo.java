package kr.co.belnovex.android.dataset;

/**
 * Static fields hold the key names; instance fields hold the values and start empty, not null.
 */
public class DeviceInfo {

    /*디바이스 정보 클래스 멤버변수*/
    /**
     * 어플리케이션 키
     */
    public static String APPKEY = "appid";

    /**
     * 단말기 타입
     */
    public static String DEVICE_TYPE = "device_type";

    /**
     * 엑티비티 명
     */
    public static String ACTIVITY = "activity";

    /**
     * 단말기 고유 식별 아이디
     */
    public static String IDENTITY = "identity";

    /**
     * 단말기 정보 목록
     */
    public static String DEVICEINFO_LIST = "info";

    public String appkey = "";

    public String device_type = "";

    public String activity ="";

    public String identity = "";
}
