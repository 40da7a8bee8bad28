/*
 * Holds only code and message; any other keys in the reply are not kept.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 项目首页详情的返回
 */
public class HomeDataBean {
    public String code;
    public String message;
}
