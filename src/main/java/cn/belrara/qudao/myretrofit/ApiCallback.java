package cn.belrara.qudao.myretrofit;

/**
 * Result of one request, as MySubsriber reports it.
 */
public interface ApiCallback<M> {

    void onSuccess(M model);

    void onFailure(int code, String msg);

    void onCompleted();
}
