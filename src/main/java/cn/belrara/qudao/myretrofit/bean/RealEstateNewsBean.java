/*
 * Each data entry is one news item with title, date, image list and url.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 楼盘速递的返回
 */
public class RealEstateNewsBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String title;
        public String date;
        public List<String> imgList;
        public String url;
    }
}
