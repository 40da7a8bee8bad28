/*
 * Reply holder for one estate's detail page: headline fields, totals, a house-type list, a news
 * list, a follow flag and the coordinates, all as strings except imgIndex.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 楼盘详情的返回
 */
public class RealEstateDetailBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String firstImg;
        public String imgCount;
        public String name;
        /** 在售 / 售罄 / 待售 / 尾盘 */
        public String saleStateName;
        public String estateTypeName;
        public String averagePrice;
        public String realEstateAddress;
        public String allReportCount;
        public String allVisitCount;
        public String allReachDealCount;
        public List<HouseTypeList> houseTypeList;
        public List<NewsListBean> newsList;
        public String newscount;
        /** 1 已关注 */
        public String isFollow;
        public String realEstateLatitude;
        public String realEstateLongitude;

        /**
         * 户型
         */
        public static class HouseTypeList {
            public String name;
            public String firstImg;
            public String coveredArea;
            /**
             * Images of this house type; if the types' lists are joined in order, e.g. 3 images
             * then 2, the second type's first image is at index 3.
             */
            public List<String> imgList;
            /** 本户型第一张图在全部户型图里的位置，HengAdapter 算出，不来自服务器 */
            public int imgIndex;

            /**
             * The reply has no imgIndex key, so it stays 0 until assigned.
             */
            public String getFirstImg() {
                return firstImg;
            }

            public String getName() {
                return name;
            }

            public String getCoveredArea() {
                return coveredArea;
            }
        }

        /**
         * 楼盘动态
         */
        public static class NewsListBean {
            /**
             * One news item: title, date, cover image and the url of its page.
             */
            public String title;
            public String date;
            public String firstImg;
            public String url;
        }
    }
}
