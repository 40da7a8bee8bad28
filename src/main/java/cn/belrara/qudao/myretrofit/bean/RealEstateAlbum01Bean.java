/*
 * Has no code or message, only a DataBean type whose imgs list pairs each img with its name, one
 * entry per picture.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 相册一个类型的图片，一张图一项（AllImageActivity 由 RealEstateAlbumBean 拆出，以 JSON 交给 TypePhotoFragment）
 */
public class RealEstateAlbum01Bean {

    public static class DataBean {
        public List<ImgBean> imgs;

        public static class ImgBean {
            public String name;
            public String img;
        }
    }
}
