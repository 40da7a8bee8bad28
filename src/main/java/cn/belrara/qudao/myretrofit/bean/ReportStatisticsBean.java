/*
 * Reply holder for a channel manager or specialist summary: data has the person's info and state,
 * a count per report stage, and counts of managers, brokers by kind and institutions.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 渠道经理/专员详情的数据汇总
 */
public class ReportStatisticsBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public ChannelInfoBean channelInfo;
        public String waitConfirmCount;
        public String reportCount;
        public String takeLookCount;
        public String visitCount;
        public String subscribeCount;
        public String reachDealCount;
        public String waitCommissionCount;
        public String commissionCount;
        /**
         * Team counts as text: channel managers, independent brokers, institution brokers and
         * institutions.
         */
        public String channelManagerCount;
        public String independentBrokerCount;
        public String institutionBrokerCount;
        public String institutionCount;

        public static class ChannelInfoBean {
            public String headImg;
            public String username;
            public String mobile;
            /** 1 启用 */
            public String state;
        }
    }
}
