/*
 * Reduces the active network to a code. A network that exists but is not connected counts as none,
 * and every connected type other than Wi-Fi, mobile or not, gives 2.
 */
package cn.belrara.qudao.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtil {

    /**
     * 网络状态: 0 wifi, 1 没有网络, 2 移动或其他网络
     */
    public static int getNetWorkStart(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 1;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return 0;
        }
        return 2;
    }
}
