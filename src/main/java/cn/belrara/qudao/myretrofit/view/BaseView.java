package cn.belrara.qudao.myretrofit.view;

/**
 * View side of the MVP pair: MyPresenter shows/hides the loading state and hands over the
 * parsed reply (onSuccess) or a message to show (onFailed).
 */
public interface BaseView<T> {

    void showLoading();

    void hideLoading();

    void onSuccess(T model);

    void onFailed(String msg);
}
