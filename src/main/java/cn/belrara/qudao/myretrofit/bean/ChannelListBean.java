/*
 * Reply holder shared by the channel and broker lists: top-level totals plus one data entry per
 * person, with role or position codes and a count for each report stage.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 渠道列表、经纪人列表（含搜索、挂靠）的返回
 */
public class ChannelListBean {
    public String code;
    public String message;
    public String count;
    /** 独立经纪人数 */
    public String count1;
    /** 机构经纪人数 */
    public String count2;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String headImg;
        public String username;
        public String mobile;
        /** 7 渠道经理，8 渠道专员 */
        public String positionId;
        /** 1 独立经纪人，2 机构经纪人 */
        public String role;
        /**
         * Per-stage counts as strings, from waiting confirmation through commission.
         */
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
