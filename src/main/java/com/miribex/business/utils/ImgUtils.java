/*
 * Maps an image file's EXIF orientation tag to a clockwise rotation in degrees.
 */
package com.miribex.business.utils;

import android.media.ExifInterface;

import java.io.IOException;

public class ImgUtils {

    /**
     * 读取图片 EXIF 中的旋转角度(0/90/180/270)
     */
    public static int readPictureDegree(String path) {
        try {
            // A missing tag reads as normal, and mirrored or transposed orientations fall to 0 as
            // well; an unreadable file also gives 0, so callers always get one of the four angles.
            switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
