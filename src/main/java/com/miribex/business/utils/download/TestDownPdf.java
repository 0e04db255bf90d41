/*
 * Downloads a file with the shared OkhtttpUtils client and saves it through FileUtils; it also
 * checks whether local paths exist and deletes them recursively.
 */
package com.miribex.business.utils.download;

import com.miribex.business.utils.FileUtils;
import com.miribex.business.utils.OkhtttpUtils;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;

public class TestDownPdf {

    /**
     * 下载文件到 saveDir/fileName, 返回文件路径; 服务器返回非 2xx 时返回 ""
     */
    public static String downLoadFromUrl(String url, String fileName, String saveDir) throws IOException {
        Request request = new Request.Builder().url(url).build();
        try (Response response = OkhtttpUtils.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return "";
            }
            String path = new File(saveDir, fileName).getAbsolutePath();
            // The whole body is read into memory and then written, and saveDir is created if it is
            // missing.
            FileUtils.savePdfFile(path, response.body().bytes());
            return path;
        }
    }

    public static boolean isExists(String path) {
        return new File(path).exists();
    }

    /**
     * 递归删除文件或目录
     */
    public static boolean deleteDir(String path) {
        File file = new File(path);
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        // Children go first because a directory must be empty before it can be deleted, and only
        // the top-level result is returned.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child.getPath());
            }
        }
        return file.delete();
    }
}
