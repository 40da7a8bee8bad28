/*
 * Reply holder for the institution list; each data entry has an id, avatar, name and store count
 * as strings.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 机构列表的返回
 */
public class ChannelInstitutionBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String id;
        public String headImg;
        public String institutionName;
        public String storeCount;
    }
}
