package cn.belrara.qudao.util;

/**
 * Session values shared by the screens, the request signing key and the server address.
 */
public class Constants {

    // Real server; the system property qudao.baseUrl (ending in "/") overrides it.
    public static final String BaseUrl = "http://api.app.example/";

    // Salt of the request signature and of the password md5
    public static final String RequestKey = "belrara_qudao_key";

    public static String USER_ID = "";
    public static String Terminal = "";
    public static String LoginTimestamp = "";
    public static String User_Identity = "";
    public static String UserPhone = "";
    public static String CityId = "";
    public static String positionId = "";

    // Which picker was opened last: true camera, false album
    public static boolean isTakePhoto;

    public static String getBaseUrl() {
        return System.getProperty("qudao.baseUrl", BaseUrl);
    }

    public enum RefreshState {
        STATE_REFRESH, STATE_LOADMORE
    }
}
