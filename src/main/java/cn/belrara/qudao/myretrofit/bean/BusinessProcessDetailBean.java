/*
 * Holds the business-progress reply: code and message at the top, and under data the deal's state,
 * the time of each stage, the customer and a nested take-look record.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 业务进度详情的返回
 */
public class BusinessProcessDetailBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        /**
         * Counts, amounts and times arrive as strings and are kept as sent.
         */
        public String followCount;
        /** 0 待确认 … 8 已失效 */
        public String state;
        public String commission;
        public String realEstateName;
        public String reportTime;
        public String date;
        public String expectedVisitTime;
        public String visitTime;
        public String subscribeTime;
        public String reachDealTime;
        public String commissionTime;
        public String username;
        public String mobile;
        /** 1 新客户 */
        public String customerType;
        /**
         * Stays null when the reply has no takeLook object.
         */
        public TakeLookBean takeLook;

        public static class TakeLookBean {
            public String propertyTypeName;
            public String houseTypeName;
            public String paymentTypeName;
            public String budget;
            public String contrastRealEstate;
            public String purposeName;
            public String remark;
        }
    }
}
