/*
 * One holder serves both replies: each fills its own group of fields, keys the reply lacks stay
 * null, and remark and images are shared.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.ArrayList;

/**
 * 认购详情和成交详情共用的返回
 */
public class SubscribeInfoBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        // 认购
        public String username;
        public String mobile;
        public String relationDescription;
        // 成交
        public String roomNumber;
        public String coveredArea;
        public String finalPrice;

        public String remark;
        public ArrayList<String> imgList;
    }
}
