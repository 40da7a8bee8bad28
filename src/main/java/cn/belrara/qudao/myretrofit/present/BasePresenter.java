/*
 * Base presenter: attachView stores the view and builds an API client from the base url with Gson
 * parsing and RxJava call results; addSubscription runs each request on the io scheduler, delivers
 * to the subscriber on the main thread, and keeps the subscription in a composite made on first
 * use.
 */
package cn.belrara.qudao.myretrofit.present;

import cn.belrara.qudao.myretrofit.MapApi;
import cn.belrara.qudao.util.Constants;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Holds the attached view and the API, and runs each request off the main thread with its
 * callbacks on the main thread.
 */
public class BasePresenter<V> {

    public V mvpView;
    protected MapApi mMapApi;
    private CompositeSubscription mCompositeSubscription;

    public void attachView(V mvpView) {
        this.mvpView = mvpView;
        // A new client is built on every attach, so attachView must come before any request reads
        // mMapApi.
        mMapApi = new Retrofit.Builder()
                .baseUrl(Constants.getBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(MapApi.class);
    }

    public <T> void addSubscription(Observable<T> observable, Subscriber<? super T> subscriber) {
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        mCompositeSubscription.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber));
    }
}
