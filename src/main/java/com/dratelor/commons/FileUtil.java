/*
 * Handles file chores for the app: free external space, creating and recursively deleting paths,
 * taking names from paths, choosing jpg images in a directory, and copying a bundled guide video
 * out of assets into private storage. Every method is static and independent. Failures in
 * creating, deleting and copying are not thrown to callers: File results are ignored and
 * IOExceptions are logged through MyLog.
 */
package com.dratelor.commons;

import android.content.Context;
import android.os.Environment;

import com.dratelor.base.MainApplication;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 文件操作
 */
public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 外部存储剩余空间，单位MB
     */
    public static long getSDFreeSize() {
        // Integer division by 1024 twice truncates: 1,572,863 bytes gives 1535 KB, then 1 MB.
        return Environment.getExternalStorageDirectory().getUsableSpace() / 1024 / 1024;
    }

    /**
     * 目录不存在时创建(含上级目录)
     */
    public static void createDirectory(String path) {
        File dir = new File(path);
        // mkdirs also creates missing parents; its boolean result is not checked.
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 删除文件，目录连同其内容一起删除
     */
    public static void deleteFile(File file) {
        if (file == null || !file.exists()) {
            return;
        }
        // Children go first because File.delete only removes empty directories. listFiles can
        // return null on an I/O error, hence the null check.
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    deleteFile(child);
                }
            }
        }
        file.delete();
    }

    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }

    /**
     * 删除目录下指定名称的文件
     */
    public static void deleteFile(File dir, String[] fileNames) {
        // A null names array does nothing. Each name is resolved inside dir and deleted
        // recursively if it is a directory.
        if (fileNames == null) {
            return;
        }
        for (String name : fileNames) {
            deleteFile(new File(dir, name));
        }
    }

    /**
     * 路径中的文件名，例如 /a/b/c.jpg 得到 c.jpg
     */
    public static String getFileName(String path) {
        // With no '/', lastIndexOf gives -1 and the whole string is returned, so "c.jpg" stays
        // "c.jpg".
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * 目录中任一张jpg图片的路径，没有时返回""
     */
    public static String getRandomImagePath(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        List<File> images = new ArrayList<File>();
        if (files != null) {
            for (File file : files) {
                // Matching is by case-sensitive name suffix on plain files only, so subdirectories
                // are skipped.
                if (file.isFile() && file.getName().endsWith(AppConsts.IMAGE_JPG_KIND)) {
                    images.add(file);
                }
            }
        }
        if (images.isEmpty()) {
            return "";
        }
        // A fresh Random picks uniformly among the matching images.
        return images.get(new Random().nextInt(images.size())).getAbsolutePath();
    }

    /**
     * 目录中指定通道的图片(通道号.jpg)路径，不存在时返回""
     */
    public static String getSpecialImagePath(String dirPath, int channel) {
        // The directory is joined by plain concatenation, so dirPath must end with a separator.
        // With "/a/" and channel 3 the file is "/a/3" plus the jpg suffix.
        File file = new File(dirPath + channel + AppConsts.IMAGE_JPG_KIND);
        return file.exists() ? file.getAbsolutePath() : "";
    }

    /**
     * 把assets中的引导视频拷贝到应用私有目录，返回目标文件
     */
    public static File copyVideoFile() {
        Context context = MainApplication.getAppContext();
        // The target path is fixed before copying and returned even when the copy fails, so the
        // file may be absent or partial.
        File target = context.getFileStreamPath(AppConsts.LOGIN_GUIDE_VIDEO);
        InputStream in = null;
        FileOutputStream out = null;
        try {
            in = context.getAssets().open(AppConsts.LOGIN_GUIDE_VIDEO);
            out = context.openFileOutput(AppConsts.LOGIN_GUIDE_VIDEO, Context.MODE_PRIVATE);
            byte[] buf = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read signals end of stream.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
        } catch (IOException e) {
            MyLog.e(TAG, "copy " + AppConsts.LOGIN_GUIDE_VIDEO + " failed: " + e.getMessage());
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return target;
    }
}
