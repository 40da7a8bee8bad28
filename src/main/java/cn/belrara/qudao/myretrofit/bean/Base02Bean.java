/*
 * Plain holder of the code-check reply's two fields, filled by key name.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 校验验证码的返回
 */
public class Base02Bean {
    public String code;
    public String message;
}
