// A small stand-in, written from this app's callers, for PictureSelector 2.x
// (com.luck.picture.lib.config.PictureMimeType).
package com.luck.picture.lib.config;

import android.text.TextUtils;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    /** 1 image, 2 video, 3 audio; a media with no type counts as an image. */
    public static int pictureToVideo(String pictureType) {
        if (!TextUtils.isEmpty(pictureType)) {
            if (pictureType.startsWith("video")) {
                return 2;
            } else if (pictureType.startsWith("audio")) {
                return 3;
            }
        }
        return 1;
    }
}
