package cn.belrara.qudao.myretrofit;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * Passes the events of one request on to its ApiCallback. After an error onCompleted is
 * called as well, so the view's loading state ends either way.
 */
public class MySubsriber<T> extends Subscriber<T> {

    private ApiCallback<T> apiCallback;

    public MySubsriber(ApiCallback<T> apiCallback) {
        this.apiCallback = apiCallback;
    }

    @Override
    public void onNext(T model) {
        apiCallback.onSuccess(model);
    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof HttpException) {
            // retrofit2.adapter.rxjava.HttpException extends retrofit2.HttpException
            HttpException httpException = (HttpException) e;
            apiCallback.onFailure(httpException.code(), "服务器错误(" + httpException.code() + ")");
        } else if (e instanceof IOException) {
            apiCallback.onFailure(0, "网络连接失败");
        } else {
            apiCallback.onFailure(0, e.getMessage() != null ? e.getMessage() : e.toString());
        }
        apiCallback.onCompleted();
    }

    @Override
    public void onCompleted() {
        apiCallback.onCompleted();
    }
}
