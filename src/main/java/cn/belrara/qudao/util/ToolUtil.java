package cn.belrara.qudao.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.activity.LoginActivity;

public class ToolUtil {

    /**
     * 账号被挤(code "450"): clears the saved login as the log-out does and opens the login
     * screen in a fresh task.
     */
    public static void toLoginAgain(Activity activity) {
        Constants.USER_ID = "";
        Constants.Terminal = "";
        Constants.LoginTimestamp = "";
        SharePrefesUtil.setLOGIN_SATE(activity, "login_out");
        SharePrefesUtil.setTerminal(activity, "");
        SharePrefesUtil.setUSER_ID(activity, "");
        SharePrefesUtil.setUser_Identity(activity, "");
        SharePrefesUtil.setLoginTimestamp(activity, "");
        Toast.makeText(activity, "账号已在其他设备登录，请重新登录", Toast.LENGTH_LONG).show();
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

    /**
     * Asks for the storage permission when it is missing; true if it is already granted.
     */
    public static boolean CheckWritePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 100);
        return false;
    }

    // 版本名
    public static String getVerName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * Lets a full-screen popup lay out over the status bar.
     */
    public static void fitPopupWindowOverStatusBar(PopupWindow popupWindow, boolean needFullScreen) {
        popupWindow.setClippingEnabled(!needFullScreen);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            popupWindow.setIsLaidOutInScreen(needFullScreen);
        }
    }

    // 状态栏高度(px)
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // 隐藏软键盘
    public static void hintKeyBoard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
    }

    // Sets the view's top margin to topMargin (callers pass the status bar height, plus any gap).
    public static void setTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = topMargin;
        view.setLayoutParams(params);
    }

    // Adds topMargin to the margin the layout gives the view (the back button over a header image).
    public static void setTopMargin02(View view, int topMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.topMargin = params.topMargin + topMargin;
        view.setLayoutParams(params);
    }

    public static void showTip(String msg) {
        Toast.makeText(MyApplication.app, msg, Toast.LENGTH_SHORT).show();
    }
}
