/*
 * Reply holder for the report list: nine status counts at the top and one data entry per report,
 * with the customer, the time of each stage and its protection times, and the reporting broker.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 报备记录列表的返回；count0..count8 是九个状态（待确认…已失效）的条数
 */
public class RecordListBean {
    public String code;
    public String message;
    /**
     * The digit is the status index, e.g. count3 is the number of reports in the fourth status.
     */
    public String count0;
    public String count1;
    public String count2;
    public String count3;
    public String count4;
    public String count5;
    public String count6;
    public String count7;
    public String count8;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String realEstateName;
        /** 客户 */
        public String username;
        public String mobile;
        /** 1 平台客户，2 个人客户，3 经纪人推荐客户，4 经纪人非推荐客户 */
        public String customerSourceType;
        /** 1 可操作 */
        public String managePermission;
        public String followCount;
        public String date;
        public String reportTime;
        /**
         * Report, take-look and visit times each come paired with a protection time, all as
         * strings.
         */
        public String reportProtectionTime;
        public String expectedVisitTime;
        public String takeLookProtectionTime;
        public String visitTime;
        public String visitProtectionTime;
        public String subscribeTime;
        public String reachDealTime;
        public String commission;
        public String commissionTime;
        public String expireTime;
        /** 报备人 */
        public ReportAccountBean reportAccount;

        public static class ReportAccountBean {
            public String headImg;
            public String username;
            public String mobile;
            public String storeName;
            /** 1 独立经纪人，2 机构经纪人 */
            public String role;
        }
    }
}
