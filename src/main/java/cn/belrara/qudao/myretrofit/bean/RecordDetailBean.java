/*
 * data holds the institution, contact name and phone, address, remark and the list of record
 * images.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 拓客记录详情的返回
 */
public class RecordDetailBean {
    public String code;
    public String message;
    public DataBean data;

    public static class DataBean {
        public String institutionName;
        public String contactName;
        public String contactPhone;
        public String address;
        public String remark;
        public List<String> imgList;
    }
}
