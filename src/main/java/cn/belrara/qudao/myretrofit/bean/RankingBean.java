/*
 * Each data entry is one ranked broker: avatar, name and count as text.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 经纪人排行榜的返回
 */
public class RankingBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String headImg;
        public String name;
        public String count;
    }
}
