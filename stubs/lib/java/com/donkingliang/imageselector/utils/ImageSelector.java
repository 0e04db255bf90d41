// Stand-in for ImageSelector (com.donkingliang.imageselector): picks images through Android's own camera and gallery.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * The picker's answer comes back to a headless fragment, which turns it into file paths and hands
 * them to the activity's onActivityResult under the request code, as extras "select_result"
 * (ArrayList of paths) and "is_camera_image". Gallery picks are copied into the cache folder; the
 * camera is started without EXTRA_OUTPUT (a file or provider URI would need a FileProvider in the
 * manifest), so its returned "data" bitmap is saved there as a JPEG.
 */
public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";
    public static final String IS_CAMERA_IMAGE = "is_camera_image";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean mUseCamera = true, mSingle;

        /** true also offers the camera next to the gallery. */
        public Builder useCamera(boolean useCamera) {
            mUseCamera = useCamera;
            return this;
        }

        public Builder setSingle(boolean single) {
            mSingle = single;
            return this;
        }

        /** Android's pickers show their own previews, so there is nothing to switch. */
        public Builder canPreview(boolean canPreview) {
            return this;
        }

        public void start(Activity activity, int requestCode) {
            SelectorFragment fragment = new SelectorFragment();
            activity.getFragmentManager().beginTransaction().add(fragment, "ImageSelector").commitNow();
            fragment.pick(mUseCamera, mSingle, requestCode);
        }
    }

    public static class SelectorFragment extends Fragment {
        void pick(boolean useCamera, boolean single, int requestCode) {
            Intent gallery = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, !single);
            Intent intent = !useCamera ? gallery : Intent.createChooser(gallery, "选择图片")
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
            startActivityForResult(intent, requestCode);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            Activity activity = getActivity();
            ArrayList<String> paths = new ArrayList<>();
            Object photo = data == null || data.getExtras() == null ? null : data.getExtras().get("data");
            // The camera is started without EXTRA_OUTPUT, so it returns only a small thumbnail in
            // the data extra. The JPEG saved here is therefore much smaller than the full-size
            // photo that the library's own camera writes to a file.
            boolean isCamera = resultCode == Activity.RESULT_OK && photo instanceof Bitmap;
            try {
                if (isCamera) {
                    File file = newFile(0);
                    try (OutputStream out = new FileOutputStream(file)) {
                        ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 95, out);
                    }
                    paths.add(file.getPath());
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    ClipData clip = data.getClipData();
                    if (clip != null) {
                        for (int i = 0; i < clip.getItemCount(); i++) paths.add(toFile(clip.getItemAt(i).getUri(), i));
                    } else if (data.getData() != null) {
                        paths.add(toFile(data.getData(), 0));
                    }
                }
            } catch (IOException e) {
                paths.clear();
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Intent result = paths.isEmpty() ? null
                    : new Intent().putStringArrayListExtra(SELECT_RESULT, paths).putExtra(IS_CAMERA_IMAGE, isCamera);
            try {
                // onActivityResult is protected; this is how the result reaches the caller unchanged.
                java.lang.reflect.Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, requestCode, result == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, result);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        private String toFile(Uri uri, int index) throws IOException {
            if ("file".equals(uri.getScheme())) return uri.getPath();
            File file = newFile(index);
            try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IOException("cannot open " + uri);
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            }
            return file.getPath();
        }

        private File newFile(int index) {
            return new File(getActivity().getCacheDir(), "select_" + System.currentTimeMillis() + "_" + index + ".jpg");
        }
    }
}
