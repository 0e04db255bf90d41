/*
 * Gets an image from the camera or the gallery picker, can run it through a crop activity, and
 * reports the final file. takePhoto and selectPhoto start the first activity. The host Activity
 * forwards each result to attachToActivityForResult, which moves on to cropping or to the
 * listener. mOutputFile carries the current file between these round trips.
 */
package com.miribex.business.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * 拍照或从相册选图(可选裁剪), 结果文件交给 PhotoSelectListener; 需在 onActivityResult 中调用 attachToActivityForResult
 */
public class PhotoSelectUtils {

    /**
     * These codes tell attachToActivityForResult which step returned, so they must differ from the
     * host Activity's own request codes.
     */
    private static final int REQ_TAKE_PHOTO = 10101;
    private static final int REQ_SELECT_PHOTO = 10102;
    private static final int REQ_CROP_PHOTO = 10103;

    public interface PhotoSelectListener {
        void onFinish(File outputFile, Uri outputUri);
    }

    private final Activity mActivity;
    private final PhotoSelectListener mListener;
    private final boolean mShouldCrop;
    private File mOutputFile;

    public PhotoSelectUtils(Activity activity, PhotoSelectListener listener, boolean shouldCrop) {
        mActivity = activity;
        mListener = listener;
        mShouldCrop = shouldCrop;
    }

    public void takePhoto() {
        // The camera writes the picture into this file, so the result is read from the file and
        // not from the returned Intent.
        mOutputFile = newFile();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // file:// is allowed because the application installs an empty StrictMode VmPolicy.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile));
        mActivity.startActivityForResult(intent, REQ_TAKE_PHOTO);
    }

    public void selectPhoto() {
        mActivity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), REQ_SELECT_PHOTO);
    }

    public void attachToActivityForResult(int requestCode, int resultCode, Intent data) {
        // A cancelled step ends the flow without calling the listener.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQ_TAKE_PHOTO:
                cropOrFinish(Uri.fromFile(mOutputFile));
                break;
            case REQ_SELECT_PHOTO:
                if (data == null || data.getData() == null) {
                    return;
                }
                mOutputFile = newFile();
                // The picked Uri is copied to a local file so that both the crop and the listener
                // get a plain file; on an error the trace is printed and nothing is reported.
                try (InputStream in = mActivity.getContentResolver().openInputStream(data.getData())) {
                    FileUtils.savePdfFile(mOutputFile.getAbsolutePath(), DnCommonUtils.readAll(in));
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                cropOrFinish(Uri.fromFile(mOutputFile));
                break;
            case REQ_CROP_PHOTO:
                // At this point mOutputFile is the crop target set in cropOrFinish.
                mListener.onFinish(mOutputFile, Uri.fromFile(mOutputFile));
                break;
            default:
                break;
        }
    }

    private void cropOrFinish(Uri source) {
        Intent crop = new Intent("com.android.camera.action.CROP")
                .setDataAndType(source, "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Crops only when asked and when some installed app answers the crop action; otherwise the
        // current file is reported as it is. The crop writes to a new file, so the source is kept.
        if (mShouldCrop && crop.resolveActivity(mActivity.getPackageManager()) != null) {
            mOutputFile = newFile();
            crop.putExtra("crop", "true")
                    .putExtra("scale", true)
                    .putExtra("return-data", false)
                    .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mOutputFile))
                    .putExtra("outputFormat", "JPEG");
            mActivity.startActivityForResult(crop, REQ_CROP_PHOTO);
        } else {
            mListener.onFinish(mOutputFile, Uri.fromFile(mOutputFile));
        }
    }

    private File newFile() {
        // The external cache is preferred, and the internal cache is used when external storage is
        // unavailable.
        File dir = mActivity.getExternalCacheDir();
        if (dir == null) {
            dir = mActivity.getCacheDir();
        }
        return new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
    }
}
