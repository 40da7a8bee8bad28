// A small stand-in, written from this app's callers, for PictureSelector 2.x
// (com.luck.picture.lib.PictureSelectionModel): the request builder, with the calls that
// cn.belrara.qudao.util.PictureSelectorUtil and the preview make.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {

    private final Activity mActivity;
    private final boolean mCamera;
    private int mMaxSelectNum = 9;
    private List<LocalMedia> mSelectionMedia = new ArrayList<>();

    PictureSelectionModel(Activity activity, boolean camera) {
        mActivity = activity;
        mCamera = camera;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        mMaxSelectNum = maxSelectNum;
        return this;
    }

    /** The pictures already chosen; a gallery result starts with them. */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        mSelectionMedia = selectionMedia;
        return this;
    }

    /** Opens the camera or the system picker; read the result with PictureSelector.obtainMultipleResult. */
    public void forResult(int requestCode) {
        PictureSelector.sContext = mActivity.getApplicationContext();
        Intent intent;
        if (mCamera) {
            File file = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                    "IMG_" + System.currentTimeMillis() + ".jpg");
            PictureSelector.sCameraPath = file.getPath();
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri(file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            PictureSelector.sCameraPath = null;
            PictureSelector.sSelection = mSelectionMedia;
            PictureSelector.sMaxSelectNum = mMaxSelectNum;
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, mMaxSelectNum > 1);
        }
        mActivity.startActivityForResult(intent, requestCode);
    }

    /** Shows the picture at position in the system viewer; nothing happens when none is installed. */
    public void openExternalPreview(int position, List<LocalMedia> medias) {
        String path = medias.get(position).getPath();
        Uri uri = path.startsWith("/") ? contentUri(new File(path)) : Uri.parse(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No viewer on this device.
        }
    }

    /** The app's own files go to other apps through its FileProvider (file:// URIs are refused). */
    private Uri contentUri(File file) {
        return FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
    }
}
