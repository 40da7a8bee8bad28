/*
 * data holds the store's images, with the first one and the count given apart, plus address, name,
 * manager, phone and follow-up count.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.ArrayList;

/**
 * 门店详情的返回
 */
public class StoreDetailBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ArrayList<String> imgList;
        public String firstImg;
        public String imgCount;
        public String address;
        public String name;
        public String shopManager;
        public String contactPhone;
        public String followCount;
    }
}
