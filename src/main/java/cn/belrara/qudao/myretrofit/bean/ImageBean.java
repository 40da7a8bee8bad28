/*
 * Reply holder for a multi-image upload; each data entry has eleven numbered file-name slots, so
 * the third uploaded image's name is read from fileName3 and at most eleven names fit one entry.
 */
package cn.belrara.qudao.myretrofit.bean;

import java.util.List;

/**
 * 上传多张图片的返回：第 i 项的文件名在 fileName(i+1) 里。不继承 BaseBean。
 */
public class ImageBean {
    public String code;
    public String message;
    public List<DataBean> data;

    public static class DataBean {
        public String fileName1;
        public String fileName2;
        public String fileName3;
        public String fileName4;
        public String fileName5;
        public String fileName6;
        public String fileName7;
        public String fileName8;
        public String fileName9;
        public String fileName10;
        public String fileName11;
    }
}
