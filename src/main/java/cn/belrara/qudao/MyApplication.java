/*
 * Sets up process-wide services when the app process starts. onCreate stores the instance in the
 * static app field and registers a Glide-backed image loader with NineGridView. It then configures
 * Bugly crash reporting so that only the main process uploads reports, and also any process whose
 * name cannot be read. The platform calls attachBaseContext before onCreate, so MultiDex is
 * installed before any of this setup runs.
 */
package cn.belrara.qudao;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.belrara.qudao.R;
import cn.belrara.qudao.activity.MainActivity;
import cn.belrara.qudao.activity.XMBMainActivity;
import cn.belrara.rongting.fragment.XMBMainFragment2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lzy.ninegrid.NineGridView;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MyApplication extends Application {

    public static int flag = -1;
    public static int TO_SETTING_TIMES = 0;
    /**
     * Static screen holders that other code shares; this class never assigns them, so they stay
     * null until set elsewhere.
     */
    public static XMBMainFragment2 xmbMainFragment2;
    public static XMBMainActivity xmbmainActivity;
    public static MainActivity mainActivity;
    private Context context;
    public static MyApplication app;


    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        context = getApplicationContext();
        //Glide
        NineGridView.setImageLoader(new MyApplication.GlideImageLoader());

        //腾讯Bugly
        String packageName = context.getPackageName();
        // May be null when the /proc read fails, and the upload rule below allows for that.
        String processName = getProcessName(android.os.Process.myPid());
        // 设置是否为上报进程
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Uploads are on only in the process whose name equals the package name, which is the
        // default main process, or when the name is unknown; for example, a secondary process
        // named "<package>:push" gets false.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        //初始化BUGLY
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }


    /**
     * NineGridView image loader that loads each URL through Glide and shows the placeholder on
     * failure; getCacheImage returns null, so no cached bitmap is ever offered.
     */
    private class GlideImageLoader implements NineGridView.ImageLoader {


        @Override
        public void onDisplayImage(Context context, ImageView imageView, String url) {
            RequestOptions options = new RequestOptions().error(R.mipmap.placeholder);
            Glide.with(context).load(url).apply(options).into(imageView);
        }

        @Override
        public Bitmap getCacheImage(String url) {
            return null;
        }
    }


    /**
     * 获取进程号对应的进程名
     *
     * @param pid 进程号
     * @return 进程名
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            // /proc/<pid>/cmdline holds the process name followed by NUL bytes, and readLine keeps
            // those bytes up to the end of the file.
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim drops every character at or below a space, NUL included, so
                // "cn.belrara.qudao\0" becomes "cn.belrara.qudao".
                processName = processName.trim();
            }
            return processName;
        } catch (Throwable throwable) {
            // Any failure, such as a missing /proc entry, is printed and then falls through to
            // return null.
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        return null;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must run in attachBaseContext so that classes from secondary dex files can load before
        // onCreate.
        MultiDex.install(base);
    }


    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
    }

    @Override
    public void onTrimMemory(int level) {
        // 低内存的时候执行
        super.onTrimMemory(level);
    }

}
