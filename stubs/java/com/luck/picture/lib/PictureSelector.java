// A small stand-in, written from this app's callers, for PictureSelector 2.x
// (com.luck.picture.lib.PictureSelector), on the system's intents: the gallery is the system
// picker (ACTION_GET_CONTENT), the camera is MediaStore.ACTION_IMAGE_CAPTURE, and the result comes
// back to the calling activity's onActivityResult.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    // The last request, read back by obtainMultipleResult (set by PictureSelectionModel.forResult).
    static Context sContext;
    /** The file the camera writes to; null for a gallery request. */
    static String sCameraPath;
    /** The selection the gallery was opened with; the result is this plus the new picks. */
    static List<LocalMedia> sSelection;
    static int sMaxSelectNum;

    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /** Only images are asked for (PictureMimeType.ofImage()). */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(mActivity, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(mActivity, true);
    }

    /** The preview is the system viewer, so the style is not used. */
    public PictureSelectionModel themeStyle(int themeStyle) {
        return new PictureSelectionModel(mActivity, false);
    }

    /**
     * The pictures of a result: for the camera, the file it wrote; for the gallery, the selection
     * it was opened with followed by the picked pictures (at most maxSelectNum). Picked content is
     * copied into the cache folder, so every path is a readable local file.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (sCameraPath != null) {
            LocalMedia media = new LocalMedia();
            media.setPath(sCameraPath);
            media.setPictureType("image/jpeg");
            result.add(media);
            return result;
        }
        result.addAll(sSelection);
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(picked(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            result.add(picked(data.getData()));
        }
        // The system picker cannot limit the count.
        while (result.size() > sMaxSelectNum) {
            result.remove(result.size() - 1);
        }
        return result;
    }

    private static LocalMedia picked(Uri uri) {
        LocalMedia media = new LocalMedia();
        if ("file".equals(uri.getScheme())) {
            media.setPath(uri.getPath());
            return media;
        }
        try {
            File file = File.createTempFile("picture_", ".jpg", sContext.getCacheDir());
            InputStream in = sContext.getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            media.setPath(file.getPath());
            media.setPictureType(sContext.getContentResolver().getType(uri));
        } catch (IOException e) {
            throw new RuntimeException("cannot read picked picture " + uri, e);
        }
        return media;
    }
}
