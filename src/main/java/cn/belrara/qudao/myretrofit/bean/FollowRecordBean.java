/*
 * Reply holder with a total count and a data list of remarks, each with its date.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 跟进记录列表的返回（门店和报备记录共用）
 */
public class FollowRecordBean {
    public String code;
    public String message;
    public String count;
    public List<DataBean> data;

    public static class DataBean {
        public String remark;
        public String date;
    }
}
