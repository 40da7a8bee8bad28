// A small stand-in, written from this app's callers, for PictureSelector 2.x
// (com.luck.picture.lib.entity.LocalMedia): one picked picture.
package com.luck.picture.lib.entity;

public class LocalMedia {

    /** A local file path, or a remote URL for pictures already on the server. */
    private String path;
    /** A mime type such as "image/jpeg"; null when not known. */
    private String pictureType;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public void setPictureType(String pictureType) {
        this.pictureType = pictureType;
    }
}
