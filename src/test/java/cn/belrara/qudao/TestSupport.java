package cn.belrara.qudao;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

import apiserver.ApiServer;
import cn.belrara.qudao.myretrofit.bean.LoginBean;
import cn.belrara.qudao.myretrofit.bean.QDMyInfoBean;
import cn.belrara.qudao.myretrofit.present.MyPresenter;
import cn.belrara.qudao.myretrofit.view.BaseView;
import cn.belrara.qudao.util.Constants;

import com.blankj.utilcode.util.EncryptUtils;

/** Starts the local server for a test and points the app at it; waits for replies on the main thread. */
public final class TestSupport {

    private TestSupport() {
    }

    public static ApiServer startServer() throws java.io.IOException {
        ApiServer server = ApiServer.start(0);
        System.setProperty("qudao.baseUrl", server.url());
        return server;
    }

    /**
     * Logs in through the app's presenter with the seed password and keeps the session in Constants, as
     * LoginActivity does; a channel account also gets its identity from MyInfo.
     */
    public static void login(String phone) {
        Object[] reply = new Object[1];
        BaseView<Object> view = new BaseView<Object>() {
            public void showLoading() {
            }

            public void hideLoading() {
            }

            public void onSuccess(Object model) {
                reply[0] = model;
            }

            public void onFailed(String msg) {
                throw new AssertionError(msg);
            }
        };
        Map<String, Object> map = new HashMap<>();
        map.put("name", phone);
        map.put("pwd", EncryptUtils.encryptMD5ToString("123456" + Constants.RequestKey).toLowerCase());
        map.put("loginTimestamp", "");
        new MyPresenter(view).ProjectChannelManagerLogin(map);
        waitUntil(() -> reply[0] != null);
        LoginBean.DataBean data = ((LoginBean) reply[0]).data;
        Constants.USER_ID = data.id;
        Constants.Terminal = data.terminal;
        Constants.LoginTimestamp = data.loginTimestamp;
        if ("2".equals(data.terminal)) {
            reply[0] = null;
            Map<String, Object> info = new HashMap<>();
            info.put("uid", data.id);
            info.put("loginTimestamp", data.loginTimestamp);
            new MyPresenter(view).channelmanagerMyInfo(info);
            waitUntil(() -> reply[0] != null);
            String position = ((QDMyInfoBean) reply[0]).data.positionId;
            Constants.User_Identity = "6".equals(position) ? "渠道总监" : "7".equals(position) ? "渠道经理" : "渠道专员";
        }
    }

    /** Replies come on an io thread and are delivered through the main looper, so run it until the condition holds. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // one frame of time, so that posted layouts (pagers, lists) also run
            ShadowLooper.idleMainLooper(16, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
