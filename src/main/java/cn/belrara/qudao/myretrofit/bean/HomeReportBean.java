/*
 * Reply holder for the channel home summary; data carries one count per report stage plus the
 * broker count, all as strings.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 渠道端首页数据汇总的返回（数字都按文字显示）
 */
public class HomeReportBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String waitConfirmCount;
        public String reportCount;
        public String takeLookCount;
        public String visitCount;
        public String subscribeCount;
        public String reachDealCount;
        public String waitCommissionCount;
        public String commissionCount;
        public String brokerCount;
    }
}
