/*
 * Reply holder for opened cities; each data entry is a city id and name.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.ArrayList;

/**
 * 已开通城市的返回
 */
public class OpenCityBean {
    public String code;
    public String message;
    public ArrayList<DataBean> data;

    public static class DataBean {
        public String id;
        public String name;
    }
}
