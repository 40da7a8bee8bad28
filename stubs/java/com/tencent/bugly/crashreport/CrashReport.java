package com.tencent.bugly.crashreport;

import android.content.Context;

/**
 * Stand-in for Tencent Bugly's crash reporting, a remote service that this build neither reaches nor contacts:
 * it keeps what the app sets up and reports nothing.
 */
public class CrashReport {

    private static String sAppId;
    private static UserStrategy sStrategy;

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        sAppId = appId;
        sStrategy = strategy;
    }

    public static class UserStrategy {

        private boolean mUploadProcess = true;

        public UserStrategy(Context context) {
        }

        public void setUploadProcess(boolean uploadProcess) {
            mUploadProcess = uploadProcess;
        }
    }
}
