/*
 * Reply holder for a store's brokers; each data entry is one broker's avatar, name and phone
 * followed by eight stage counts from waiting confirmation to commission.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 门店经纪人列表的返回
 */
public class StoreBrokerBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String headImg;
        public String username;
        public String mobile;
        public String waitConfirmCount;
        public String reportCount;
        public String takeLookCount;
        public String visitCount;
        public String subscribeCount;
        public String reachDealCount;
        public String waitCommissionCount;
        public String commissionCount;
    }
}
