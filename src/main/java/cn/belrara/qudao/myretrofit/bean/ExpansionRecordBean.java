/*
 * Reply holder for the prospecting record list; each data entry carries the first image, the
 * institution and its contact, the address and the date.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 拓客记录列表的返回
 */
public class ExpansionRecordBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String firstImg;
        public String institutionName;
        public String contactName;
        public String contactPhone;
        public String address;
        public String date;
    }
}
