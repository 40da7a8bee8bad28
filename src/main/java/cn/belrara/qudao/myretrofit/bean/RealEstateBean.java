/*
 * Reply holder for the estate list and search; each data entry has id, first image, name,
 * district, area text and four stage counts.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 楼盘列表（搜索）的返回
 */
public class RealEstateBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String firstImg;
        public String name;
        public String districtStreet;
        public String houseTypeCoveredArea;
        public String waitConfirmCount;
        public String reportCount;
        public String visitCount;
        public String reachDealCount;
    }
}
