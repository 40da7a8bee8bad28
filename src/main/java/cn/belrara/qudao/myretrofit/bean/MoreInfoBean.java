/*
 * Reply holder for an estate's extra details: data holds a contact phone and three nested groups,
 * basic, sales and situation, each a flat set of string fields named after the reply's keys.
 */
package cn.belrara.qudao.myretrofit.bean;

/**
 * 楼盘更多资料的返回
 */
public class MoreInfoBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String contactPhone;
        /** 基本信息 */
        public BasicBean basic;
        /** 销售信息 */
        public SalesBean sales;
        /** 小区概况 */
        public SituationBean situation;

        public static class BasicBean {
            public String name;
            public String characteristic;
            /**
             * Prices arrive as text, so any arithmetic needs parsing first.
             */
            public String averagePrice;
            public String sellPrice;
            public String propertyTypeName;
            public String buildingTypeName;
            public String propertyRightYears;
            public String developer;
            public String districtStreet;
            public String realEstateAddress;
        }

        public static class SalesBean {
            public String saleStateName;
            public String salesOfficeAddress;
            public String houseType;
            public String openingDate;
            public String deliveryDate;
        }

        public static class SituationBean {
            /**
             * Areas, ratio, household and parking values are strings as sent; greeningRate is a
             * fraction, so "0.35" means 35 percent.
             */
            public String floorSpace;
            public String coveredArea;
            public String plotRatio;
            /** 小数，如 "0.35" */
            public String greeningRate;
            public String household;
            public String propertyCompany;
            public String parkingPlace;
        }
    }
}
