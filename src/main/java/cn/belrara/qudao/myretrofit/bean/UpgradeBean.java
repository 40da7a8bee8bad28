/*
 * data says whether an upgrade exists and is forced, with the tip text and loadUrl.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 版本更新的返回
 */
public class UpgradeBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        /** 1 有新版本 */
        public String isUpgrade;
        /** 1 强制升级 */
        public String isMust;
        public String tip;
        public String loadUrl;
    }
}
