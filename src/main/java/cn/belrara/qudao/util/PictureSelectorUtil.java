package cn.belrara.qudao.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 拍照 / 相册选图. Both answer in the activity's onActivityResult with PictureConfig.CHOOSE_REQUEST;
 * read the pictures with PictureSelector.obtainMultipleResult(data).
 */
public class PictureSelectorUtil {

    /** 拍照: the result holds the new photo only, which the callers add to selectList. */
    public void TakePhoto(Activity activity, int max, List<LocalMedia> selectList) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /** 相册: the result is selectList followed by the new picks, at most max pictures in all. */
    public void PhotoAlbum(Activity activity, int max, List<LocalMedia> selectList) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(max)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
