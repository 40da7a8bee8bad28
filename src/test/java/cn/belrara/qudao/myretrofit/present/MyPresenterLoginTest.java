/*
 * Checks MyPresenter's channel-manager login against a local test server that is started before
 * each test and stopped after it. Each login builds the request map and runs the presenter with a
 * view that stores any success or failure in the shared reply field. It then polls until that
 * field is set. The tests cover the fields of a good login, the server's message for a wrong
 * password, and a request whose signature was computed for a different timestamp than the one
 * sent.
 */
package cn.belrara.qudao.myretrofit.present;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;
import cn.belrara.qudao.TestSupport;
import cn.belrara.qudao.myretrofit.ApiCallback;
import cn.belrara.qudao.myretrofit.MySubsriber;
import cn.belrara.qudao.myretrofit.bean.LoginBean;
import cn.belrara.qudao.myretrofit.view.BaseView;
import cn.belrara.qudao.util.Constants;

import com.blankj.utilcode.util.EncryptUtils;

@RunWith(RobolectricTestRunner.class)
public class MyPresenterLoginTest {

    private ApiServer server;
    /**
     * Filled by the view or callback when an answer arrives and read by the polling loop; login
     * resets it to null first, so an earlier answer cannot end the wait early.
     */
    private Object reply;

    /**
     * Loading calls are ignored and both outcomes go into reply, so a failure message arriving as
     * a String shows up as a ClassCastException in login rather than as an assertion.
     */
    private final BaseView<Object> view = new BaseView<Object>() {
        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void onSuccess(Object model) {
            reply = model;
        }

        public void onFailed(String msg) {
            reply = msg;
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private Map<String, Object> loginMap(String phone, String pwd) {
        Map<String, Object> map = new HashMap<>();
        map.put("name", phone);
        // The password is sent as the lowercase hex MD5 of the plain password followed by
        // Constants.RequestKey, and loginTimestamp is sent empty.
        map.put("pwd", EncryptUtils.encryptMD5ToString(pwd + Constants.RequestKey).toLowerCase());
        map.put("loginTimestamp", "");
        return map;
    }

    private LoginBean login(String phone, String pwd) {
        reply = null;
        new MyPresenter(view).ProjectChannelManagerLogin(loginMap(phone, pwd));
        // A wrong password still comes back as a LoginBean through onSuccess, with code "0", which
        // is why the cast holds in that test too.
        TestSupport.waitUntil(() -> reply != null);
        return (LoginBean) reply;
    }

    @Test
    public void loginGivesIdTerminalAndTimestamp() {
        LoginBean project = login("13800000001", "123456");
        assertEquals("200", project.code);
        assertEquals("1", project.data.terminal);
        assertFalse(project.data.id.isEmpty());
        assertFalse(project.data.loginTimestamp.isEmpty());

        // A second account must report terminal "2" and an id different from the first account's.
        LoginBean channel = login("13800000004", "123456");
        assertEquals("2", channel.data.terminal);
        assertNotEquals(project.data.id, channel.data.id);
    }

    @Test
    public void wrongPasswordGivesTheServersMessage() {
        LoginBean bean = login("13800000001", "654321");
        assertEquals("0", bean.code);
        assertEquals("账号或密码错误", bean.message);
    }

    @Test
    public void badSignatureIsRefused() {
        MyPresenter presenter = new MyPresenter(view);
        Map<String, Object> map = loginMap("13800000001", "123456");
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is computed over timestamp + "1" while the header carries the plain
        // timestamp, so the two never agree.
        String forged = presenter.encryptMD5ToString(map, timestamp + "1");
        // This skips the presenter's login method and sends the forged signature straight through
        // its API and subscription; the callback stores the result in reply just as the view does.
        presenter.addSubscription(presenter.mMapApi.ProjectChannelManagerLogin(timestamp, forged, map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    public void onSuccess(Object model) {
                        reply = model;
                    }

                    public void onFailure(int code, String msg) {
                        reply = msg;
                    }

                    public void onCompleted() {
                    }
                }));
        TestSupport.waitUntil(() -> reply != null);
        assertEquals("签名错误", ((LoginBean) reply).message);
    }
}
