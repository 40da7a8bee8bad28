/*
 * Keeps the login session and a first-run flag in one private preferences file. Each accessor
 * opens the file by name again, so any Context of the app reads the same values. The string
 * getters return an empty string for a missing key, so a fresh install reads like a cleared
 * session.
 */
package cn.belrara.qudao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存的登录状态和首次启动标记
 */
public class SharePrefesUtil {

    private static final String FILE_NAME = "qudao_prefs";

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key) {
        return getPrefs(context).getString(key, "");
    }

    private static void putString(Context context, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a read
        // right after a set already sees the new value.
        getPrefs(context).edit().putString(key, value).apply();
    }

    // 是否第一次启动
    public static boolean getIsFirst(Context context) {
        // Defaults to true, so the first launch reads true until setIsFirst runs; this class never
        // sets the flag back to true.
        return getPrefs(context).getBoolean("isFirst", true);
    }

    public static void setIsFirst(Context context) {
        getPrefs(context).edit().putBoolean("isFirst", false).apply();
    }

    // 登录状态 "login_in" / "login_out"
    public static String getLOGIN_SATE(Context context) {
        // The key is spelled "LOGIN_SATE" in both the getter and the setter; the stored values are
        // compared by callers as plain strings.
        return getString(context, "LOGIN_SATE");
    }

    public static void setLOGIN_SATE(Context context, String value) {
        putString(context, "LOGIN_SATE", value);
    }

    // 终端
    public static String getTerminal(Context context) {
        return getString(context, "Terminal");
    }

    public static void setTerminal(Context context, String value) {
        putString(context, "Terminal", value);
    }

    // 用户id
    public static String getUSER_ID(Context context) {
        return getString(context, "USER_ID");
    }

    public static void setUSER_ID(Context context, String value) {
        putString(context, "USER_ID", value);
    }

    // 身份类型
    public static String getUser_Identity(Context context) {
        return getString(context, "User_Identity");
    }

    public static void setUser_Identity(Context context, String value) {
        putString(context, "User_Identity", value);
    }

    // 登录时间戳
    public static String getLoginTimestamp(Context context) {
        return getString(context, "LoginTimestamp");
    }

    public static void setLoginTimestamp(Context context, String value) {
        putString(context, "LoginTimestamp", value);
    }
}
