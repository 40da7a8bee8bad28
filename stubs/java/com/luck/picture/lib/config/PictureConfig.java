// A small stand-in, written from this app's callers, for PictureSelector 2.x
// (com.luck.picture.lib.config.PictureConfig): the request codes.
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int CHOOSE_REQUEST = 188;
    public static final int REQUEST_CAMERA = 909;
}
