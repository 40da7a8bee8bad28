/*
 * data has one entry per type with its name and count; each type's imgs groups image lists by
 * name, so one name may hold several images.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼盘相册的返回：按类型分组，每组里再按名称分
 */
public class RealEstateAlbumBean {
    public String code;
    public String message;
    public ArrayList<DataBean> data;

    public static class DataBean {
        public String typeName;
        public String imgCount;
        public List<ImgsBean> imgs;

        public static class ImgsBean {
            public String name;
            public List<String> imgList;
        }
    }
}
