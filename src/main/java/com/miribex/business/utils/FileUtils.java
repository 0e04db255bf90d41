/*
 * Writes a byte array to a file path, replacing any existing content, after creating missing
 * parent directories.
 */
package com.miribex.business.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {

    /**
     * 把数据写入文件(覆盖), 必要时创建目录
     */
    public static void savePdfFile(String path, byte[] data) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        // A bare file name has no parent, so no directory is made; a failed mkdirs stops here
        // rather than failing later when the stream opens.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new IOException("无法创建目录: " + dir);
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }
}
