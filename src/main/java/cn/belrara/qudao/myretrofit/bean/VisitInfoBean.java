/*
 * Reply holder whose data carries only the list of visit images.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.ArrayList;

/**
 * 到场详情的返回
 */
public class VisitInfoBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<String> imgList;
    }
}
