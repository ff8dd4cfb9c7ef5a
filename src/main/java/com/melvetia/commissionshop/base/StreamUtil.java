/*
 * Stream helpers: close shuts any number of Closeables, skipping nulls and printing failures
 * instead of rethrowing them. copyFile copies one file into another through buffered streams,
 * creating the target's parent directories first and handing both streams to close when it
 * finishes.
 */
package com.melvetia.commissionshop.base;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class StreamUtil {

    /**
     * 关闭流
     */
    public static void close(Closeable... closeables) {
        if (closeables == null || closeables.length == 0) {
            return;
        }

        // Each stream is closed on its own, so one failing close does not stop the rest.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 复制文件
     *
     * @param srcFile  源文件
     * @param saveFile 复制的目标文件
     * @return true：复制成功
     */
    public static boolean copyFile(File srcFile, File saveFile) {
        File parentFile = saveFile.getParentFile();
        if (!parentFile.exists()) {
            // If the directory cannot be made, false is returned before any stream is opened.
            if (!parentFile.mkdirs()) {
                return false;
            }
        }
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;

        try {
            bis = new BufferedInputStream(new FileInputStream(srcFile));
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            int len = 0;
            byte[] temp = new byte[4096];
            // Only len bytes are written because the last chunk may be short: a 5000-byte file
            // reads 4096, then 904.
            while ((len = bis.read(temp)) != -1) {
                bos.write(temp, 0, len);
            }
            bos.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure alike; a stream that never opened is null and close
            // skips it.
            close(bis, bos);
        }
    }

}
