/*
 * Each data entry is one message text with its date, both strings.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 系统消息列表的返回
 */
public class IntegralRecordBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String msg;
        public String date;
    }
}
