package com.telvivo.base.lib.utils;

import com.jph.takephoto.app.TakePhoto;

/**
 * 拍照 / 相册选图
 * fromCamera true takes a photo, false picks one from the album. The picker hands back the picked file as it is
 * (no cropping), so the head, background and common picks start the same way.
 */
public class TakePhotoHelper {

    /**
     * 头像
     */
    public void takePhotoClick_head(TakePhoto takePhoto, boolean fromCamera) {
        pickOne(takePhoto, fromCamera);
    }

    /**
     * 背景图
     */
    public void takePhotoClick_head2(TakePhoto takePhoto, boolean fromCamera) {
        pickOne(takePhoto, fromCamera);
    }

    /**
     * 普通图片
     */
    public void takePhotoClick_common(TakePhoto takePhoto, boolean fromCamera) {
        pickOne(takePhoto, fromCamera);
    }

    /**
     * 相册多选，最多 maxCount 张
     */
    public void takePhotoClick_multi(TakePhoto takePhoto, int maxCount) {
        takePhoto.onPickMultiple(maxCount);
    }

    private void pickOne(TakePhoto takePhoto, boolean fromCamera) {
        if (fromCamera) {
            takePhoto.onPickFromCapture();
        } else {
            takePhoto.onPickFromGallery();
        }
    }
}
