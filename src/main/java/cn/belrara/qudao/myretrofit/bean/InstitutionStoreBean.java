/*
 * Reply holder for an institution's stores; each data entry has id, first image, name, broker
 * count and contact phone.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 机构门店列表的返回
 */
public class InstitutionStoreBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String firstImg;
        public String name;
        public String brokerCount;
        public String contactPhone;
    }
}
