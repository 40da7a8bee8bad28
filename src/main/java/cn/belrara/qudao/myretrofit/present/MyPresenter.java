/*
 * Sends signed requests to a remote API for one attached view and reports each outcome back to
 * that view. Each request method follows the same path. It shows loading, then stops with a
 * failure message if NetUtil reports no network. Otherwise it reads the current millisecond time
 * as a string and signs the parameters with that time. It passes the time, the signature and
 * either the map or, for the image upload, multipart parts to the matching inherited mMapApi
 * method. Finally it subscribes a MySubsriber whose callbacks forward the model, the failure
 * message and completion to the view. The view must be attached through the constructor before any
 * request runs.
 */
package cn.belrara.qudao.myretrofit.present;

import cn.belrara.qudao.MyApplication;
import cn.belrara.qudao.myretrofit.ApiCallback;
import cn.belrara.qudao.myretrofit.MySubsriber;
import cn.belrara.qudao.myretrofit.view.BaseView;
import cn.belrara.qudao.util.Constants;
import cn.belrara.qudao.util.NetUtil;
import cn.belrara.qudao.util.StringUtil;

import com.blankj.utilcode.util.EncryptUtils;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Presenter over BaseView built on BasePresenter, which supplies mvpView, mMapApi, attachView and
 * addSubscription, since none of them is declared here. Request methods return nothing. Results
 * reach the view only through onSuccess, onFailed and the loading callbacks. onSuccess receives an
 * untyped Object that carries nothing saying which request produced it, so a view that starts
 * several requests has to keep track of that itself.
 */
public class MyPresenter extends BasePresenter<BaseView> {

    /**
     * The view is attached at construction so that mvpView is set before any request method uses
     * it.
     */
    public MyPresenter(BaseView mvpView) {
        attachView(mvpView);
    }
    /**
     * Reference case for the shared flow: the map is both signed and sent, so every entry the
     * caller puts in it affects the signature as well as the request. When this method returns,
     * the request has only been started; its outcome arrives later through the view callbacks.
     */
    public void ProjectChannelManagerLogin(Map<String, Object> map) {
        // Loading is shown before the network check, so the view gets the indicator even when the
        // call stops at once for lack of a connection.
        mvpView.showLoading();
        // A result of 1 from NetUtil.getNetWorkStart is the only value that blocks the request;
        // any other value lets it go ahead.
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            // The fixed message says there is currently no network. After handing it to onFailed
            // the method returns, so no timestamp is read and nothing is subscribed.
            mvpView.onFailed("当前没有网络");
            return;
        }
        // Epoch time in milliseconds as plain decimal digits, currently 13 of them. It is read
        // once into a local so the exact same string is both sent and salted into the signature.
        // Reading the clock twice could yield values a millisecond apart, and the sent time would
        // then no longer match the signed one.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Java evaluates these arguments left to right: time first, then the signature over map
        // and time, then map. The mMapApi result and the new subscriber are handed to
        // addSubscription together.
        addSubscription(mMapApi.ProjectChannelManagerLogin(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // The model is forwarded unchanged as an Object; the view has to cast or
                        // inspect it.
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // Only the message reaches the view; the numeric code is dropped here.
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        // Hiding the loading indicator belongs to onCompleted rather than to
                        // onSuccess or onFailure.
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signs and sends map through mMapApi.cancallation. A second call while one is pending starts
     * an independent request with its own subscriber and callback.
     */
    public void cancallation(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // The clock is read afresh on each call, so two calls with identical maps carry different
        // timestamps and signatures unless they fall within the same millisecond.
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.cancallation(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.GetMsgCode. The presenter adds no entries of its own to map, so every
     * parameter this request needs must come from the caller.
     */
    public void GetMsgCode(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            // With no network this call produces onFailed only. No subscriber exists yet, so no
            // onSuccess or onCompleted follows from it.
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.GetMsgCode(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ProjectChannelManagerFindPwd. The entries in map become signature
     * input through StringUtil.getKeyValues, so map must be complete before this method is called.
     */
    public void ProjectChannelManagerFindPwd(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ProjectChannelManagerFindPwd(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // The code is ignored, so from this callback alone the view cannot tell
                        // kinds of failure apart.
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.channelmanagerMyInfo. MyInfo, further down, reaches a different
     * mMapApi method through the same flow.
     */
    public void channelmanagerMyInfo(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.channelmanagerMyInfo(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // No null check is applied; whatever MySubsriber delivers as the model
                        // reaches the view as is.
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.HomeReportStatistics. HomePage_ReportStatistics below targets a
     * separate mMapApi method in the same way.
     */
    public void HomeReportStatistics(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // Worked example: a call made 1500 ms after another produces a timestamp whose numeric
        // value is exactly 1500 larger. The salt of its signature changes with it.
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.HomeReportStatistics(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ChannelList. Its result arrives through the same onSuccess used by
     * every other method here.
     */
    public void ChannelList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Arguments always go in the order time, signature, map. That is the order the inherited
        // mMapApi methods take in every map-based call of this class.
        addSubscription(mMapApi.ChannelList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.HomePage_ReportStatistics. A fresh anonymous ApiCallback is built on
     * each call, so no callback state is shared between requests.
     */
    public void HomePage_ReportStatistics(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.HomePage_ReportStatistics(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        // hideLoading is tied to completion of the subscription, not to whether
                        // success or failure was reported.
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ChannelBrokerList. SearchChannelBrokerList calls a separate mMapApi
     * method with the identical flow.
     */
    public void ChannelBrokerList(Map<String, Object> map) {
        mvpView.showLoading();
        // The connectivity check takes the application-wide MyApplication.app as its context, so
        // it needs nothing from the view beyond the showLoading call above.
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ChannelBrokerList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ChannelInstitutionList. Any keys the endpoint needs have to be put
     * into map by the caller.
     */
    public void ChannelInstitutionList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ChannelInstitutionList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // Success is forwarded without converting the model; any parsing is left
                        // to the view.
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.SearchChannelList. Each invocation starts a separate request and
     * nothing here cancels an earlier one, so repeated searches each deliver their own result to
     * the view.
     */
    public void SearchChannelList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.SearchChannelList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ChangeChannelState. The view learns the outcome only from the model
     * on success or the message on failure.
     */
    public void ChangeChannelState(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature covers the same map instance that is passed as the last argument, so every
        // value sent is also part of the signed input.
        addSubscription(mMapApi.ChangeChannelState(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageChannel through the same show, check, sign and subscribe
     * sequence.
     */
    public void ManageChannel(Map<String, Object> map) {
        mvpView.showLoading();
        // Worked example: if getNetWorkStart returns 1 the method ends after onFailed; for 0, 2 or
        // any other value it continues to the timestamp and the subscription.
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageChannel(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ChannelCity. Like the others, it gives the caller no return value and
     * no handle to the subscription; everything goes through mvpView.
     */
    public void ChannelCity(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // String.valueOf on a long gives plain decimal digits with no grouping or padding. That
        // exact text is what gets salted into the signature and sent.
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ChannelCity(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageInstitutionList, reporting through the shared view callbacks.
     */
    public void ManageInstitutionList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageInstitutionList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // The message comes from MySubsriber's failure callback and is passed on
                        // unaltered.
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ExpansionRecord. ExpansionRecordDetail and ManageExpansionRecord
     * reach two further mMapApi methods the same way.
     */
    public void ExpansionRecord(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // No try block surrounds the signing or the mMapApi call, so an exception thrown there
        // propagates to the caller after showLoading has already run.
        addSubscription(mMapApi.ExpansionRecord(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ExpansionRecordDetail; the view receives the model as an Object in
     * onSuccess.
     */
    public void ExpansionRecordDetail(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ExpansionRecordDetail(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        // Completion handling is the same in every request method, so a view
                        // serving several requests gets one hideLoading per completed
                        // subscription. Nothing here counts outstanding requests.
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * The upload differs from the other request methods: map is only hashed into the signature and
     * is never passed to mMapApi. What gets sent are the RequestBody values in image and the parts
     * in body. A value that appears only in map is therefore signed but not transmitted by this
     * call.
     */
    public void UploadMultipleImg(Map<String, Object> map, Map<String, RequestBody> image, List<MultipartBody.Part> body) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // The same timestamp string feeds the salt and the first argument, as in the map-based
        // methods.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // Argument order here is time, signature, image, body. The map itself is absent, and
        // changing image or body leaves the signature unchanged.
        addSubscription(mMapApi.UploadMultipleImg(
timestamp,
encryptMD5ToString(map,timestamp),
image,
body),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // The upload result reaches the view the same way as any other model, as
                        // an untyped Object.
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageExpansionRecord. No method in this class chains requests, so a
     * call that depends on an earlier result has to be made by the view after that result arrives.
     */
    public void ManageExpansionRecord(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageExpansionRecord(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ProjectChannelManagerModifyHeadImg. Unlike UploadMultipleImg it takes
     * no multipart parts, so everything it sends is in map.
     */
    public void ProjectChannelManagerModifyHeadImg(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ProjectChannelManagerModifyHeadImg(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.CheckMsgCode. The class keeps no fields of its own, so nothing links
     * this call to an earlier GetMsgCode; any value they share must be passed in map.
     */
    public void CheckMsgCode(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.CheckMsgCode(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // The model is delivered as is; the view decides from it what counts as a
                        // passed check.
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ProjectChannelManagerModifyMobile. The presenter stores nothing, so
     * no local data is updated here after success.
     */
    public void ProjectChannelManagerModifyMobile(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ProjectChannelManagerModifyMobile(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ProjectChannelManagerModifyPwd. No hashing is applied to map entries
     * here, and MD5ToString is not called, so any value that must be pre-hashed has to be prepared
     * by the caller.
     */
    public void ProjectChannelManagerModifyPwd(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ProjectChannelManagerModifyPwd(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.InstitutionStore.
     */
    public void InstitutionStore(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // Read only after the network check passes, so the time reflects when the request is
        // actually about to be built.
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.InstitutionStore(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.StoreDetail. The map's values may be of any type, since it is
     * Map<String, Object>. How each value is turned into signature text depends on
     * StringUtil.getKeyValues.
     */
    public void StoreDetail(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.StoreDetail(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.StoreBrokerList, reporting through the shared view callbacks.
     */
    public void StoreBrokerList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The diamond on MySubsriber takes its type argument from the ApiCallback<Object> passed
        // to it.
        addSubscription(mMapApi.StoreBrokerList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.InstitutionStore_FollowRecord. ManageInstitutionStoreFollow below
     * targets a separate mMapApi method with the same flow.
     */
    public void InstitutionStore_FollowRecord(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.InstitutionStore_FollowRecord(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageInstitutionStoreFollow. The view has to refresh any related
     * list itself after onSuccess; no follow-up request is issued here.
     */
    public void ManageInstitutionStoreFollow(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageInstitutionStoreFollow(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        // Failure text only; the numeric code passed to onFailure is not
                        // forwarded.
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.AffiliatedBrokerList through the shared flow.
     */
    public void AffiliatedBrokerList(Map<String, Object> map) {
        mvpView.showLoading();
        // A static call on NetUtil with the application context; it runs on the calling thread
        // before any request exists.
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.AffiliatedBrokerList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.SearchChannelBrokerList. As with SearchChannelList, repeated calls
     * are not merged or cancelled here.
     */
    public void SearchChannelBrokerList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.SearchChannelBrokerList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.HomeData. Like every request method, it depends on MyApplication.app
     * being available for the network check.
     */
    public void HomeData(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        // The signature is computed inside the argument list, after the timestamp and before map
        // is passed.
        addSubscription(mMapApi.HomeData(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageRealEstateList through the shared flow.
     */
    public void ManageRealEstateList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageRealEstateList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.RealEstateDetail. RealEstateNews, RealEstateAlbum and
     * RealEstateDetail_MoreInformation each call their own mMapApi method the same way.
     */
    public void RealEstateDetail(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.RealEstateDetail(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        // Whatever object MySubsriber delivers is passed on; no type is imposed,
                        // because the callback is ApiCallback<Object>.
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.RealEstateNews, reporting through the shared view callbacks.
     */
    public void RealEstateNews(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.RealEstateNews(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.RealEstateAlbum, reporting through the shared view callbacks.
     */
    public void RealEstateAlbum(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.RealEstateAlbum(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.RealEstateDetail_MoreInformation.
     */
    public void RealEstateDetail_MoreInformation(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // Computed per call and never cached, so each request gets its own signature salt.
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.RealEstateDetail_MoreInformation(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.MyInfo. It is separate from channelmanagerMyInfo, which calls another
     * mMapApi method.
     */
    public void MyInfo(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.MyInfo(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageRealEstateReportRecord through the shared flow.
     */
    public void ManageRealEstateReportRecord(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageRealEstateReportRecord(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ConfirmOperate. ConfirmVisit, ConfirmSubscribe, ConfirmReachDeal and
     * TurnDownReachDeal each reach their own mMapApi method with the same steps.
     */
    public void ConfirmOperate(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ConfirmOperate(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ConfirmVisit, reporting through the shared view callbacks.
     */
    public void ConfirmVisit(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ConfirmVisit(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ConfirmSubscribe, reporting through the shared view callbacks.
     */
    public void ConfirmSubscribe(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ConfirmSubscribe(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ConfirmReachDeal, reporting through the shared view callbacks.
     */
    public void ConfirmReachDeal(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ConfirmReachDeal(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.TurnDownReachDeal. Success and failure reach the same view methods as
     * ConfirmReachDeal, so the view has to know which of the two it sent.
     */
    public void TurnDownReachDeal(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.TurnDownReachDeal(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.BusinessProcessDetail_FollowRecord through the shared flow.
     */
    public void BusinessProcessDetail_FollowRecord(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.BusinessProcessDetail_FollowRecord(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.ManageReportRecordFollow, reporting through the shared view
     * callbacks.
     */
    public void ManageReportRecordFollow(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.ManageReportRecordFollow(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.Ranking, reporting through the shared view callbacks.
     */
    public void Ranking(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.Ranking(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.BusinessProcessDetail. The three BusinessProcessDetail_ methods that
     * follow each call their own mMapApi method the same way.
     */
    public void BusinessProcessDetail(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.BusinessProcessDetail(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.BusinessProcessDetail_VisitInfo.
     */
    public void BusinessProcessDetail_VisitInfo(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.BusinessProcessDetail_VisitInfo(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.BusinessProcessDetail_SubscribeInfo.
     */
    public void BusinessProcessDetail_SubscribeInfo(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.BusinessProcessDetail_SubscribeInfo(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.BusinessProcessDetail_ReachDealInfo.
     */
    public void BusinessProcessDetail_ReachDealInfo(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.BusinessProcessDetail_ReachDealInfo(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.Upgrade. Any comparison of the returned model with the installed app
     * is left to the view.
     */
    public void Upgrade(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.Upgrade(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.UnreadMessage, reporting through the shared view callbacks.
     */
    public void UnreadMessage(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.UnreadMessage(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
    /**
     * Signed call to mMapApi.SystemMessageList, reporting through the shared view callbacks.
     */
    public void SystemMessageList(Map<String, Object> map) {
        mvpView.showLoading();
        if (NetUtil.getNetWorkStart(MyApplication.app) == 1) {
            mvpView.onFailed("当前没有网络");
            return;
        }
        // The same per-call timestamp rule holds here: one read, used for both the salt and the
        // first argument.
        String timestamp = String.valueOf(System.currentTimeMillis());
        addSubscription(mMapApi.SystemMessageList(
timestamp,
encryptMD5ToString(map,timestamp),
 map),
                new MySubsriber<>(new ApiCallback<Object>() {
                    @Override
                    public void onSuccess(Object model) {
                        mvpView.onSuccess(model);
                    }
                    @Override
                    public void onFailure(int code, String msg) {
                        mvpView.onFailed(msg);
                    }
                    @Override
                    public void onCompleted() {
                        mvpView.hideLoading();
                    }

                })
        );
    }
/*
 * MD5
 * */
    public String encryptMD5ToString(Map<String, Object> map, String time) {
        // StringUtil.getKeyValues turns the map into one string, and EncryptUtils hashes it with
        // MD5 using a salt made of the timestamp text followed by Constants.RequestKey. The hex
        // digest is then lowercased. Because the time is part of the salt, the same map signed at
        // two different milliseconds gives two different signatures. The caller must send that
        // same timestamp string with the signature.
        return EncryptUtils.encryptMD5ToString(StringUtil.getKeyValues(map), time + Constants.RequestKey).toLowerCase();
    }
    /**
     * Hashes a single string with MD5 and a fixed suffix, with no map and no timestamp involved.
     * The same key therefore always gives the same lowercase hex output, unlike
     * encryptMD5ToString.
     */
    public String MD5ToString(String key) {
        // The hashed text is key immediately followed by Constants.RequestKey with no separator;
        // for key abc, the input is abc plus the RequestKey text.
        return EncryptUtils.encryptMD5ToString( key + Constants.RequestKey).toLowerCase();
    }


   }
