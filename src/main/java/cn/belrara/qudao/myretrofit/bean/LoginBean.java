/*
 * Reply holder for login; data gives the account id, its terminal code and the login timestamp.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 登录的返回
 */
public class LoginBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String id;
        /** 1 项目端，2 渠道端，3 客服 */
        public String terminal;
        public String loginTimestamp;
    }
}
