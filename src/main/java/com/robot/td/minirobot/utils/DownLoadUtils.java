/*
 * downloadAndUnzip runs unzip on a new thread. unzip writes each entry under a folder in
 * getFilesDir, creating parent folders as needed, and the result is then posted to the main
 * thread. An IOException stops unpacking and reports false, and entries already written stay in
 * place. listImageFiles filters a folder's plain files by extension, ignoring case.
 */
package com.robot.td.minirobot.utils;

import android.content.Context;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Files in the app's internal storage: unpacking a zip there, listing pictures.
 */
public final class DownLoadUtils {

    public interface UnZipCallBack {
        void onUnzipped(Boolean success);
    }

    private DownLoadUtils() {
    }

    /**
     * The file or folder of that name in the app's internal files folder.
     */
    public static File getInternalFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    /**
     * Unpacks the zip read from the stream into getInternalFile(context, dirName) on a worker
     * thread, then reports on the main thread whether every entry was written.
     */
    public static void downloadAndUnzip(final Context context, final InputStream in, final String dirName, final UnZipCallBack callBack) {
        // A new thread per call; two calls for the same dirName run at the same time on the same
        // folder.
        new Thread() {
            @Override
            public void run() {
                boolean success = true;
                try {
                    // Only IOException is caught and turned into a false result.
                    unzip(in, getInternalFile(context, dirName));
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
                // Copied into a final local so the posted Runnable can read it.
                final boolean result = success;
                Utils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onUnzipped(result);
                    }
                });
            }
        }.start();
    }

    private static void unzip(InputStream in, File dir) throws IOException {
        ZipInputStream zip = new ZipInputStream(in);
        try {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            // Entries arrive in stream order, and a file may come before any entry for its folder,
            // so parent folders are also made below.
            while ((entry = zip.getNextEntry()) != null) {
                File file = new File(dir, entry.getName());
                if (entry.isDirectory()) {
                    // An existing folder is accepted. If it is missing and mkdirs fails, unpacking
                    // stops with an IOException.
                    if (!file.isDirectory() && !file.mkdirs()) {
                        throw new IOException("Cannot make " + file);
                    }
                    continue;
                }
                File parent = file.getParentFile();
                if (!parent.isDirectory() && !parent.mkdirs()) {
                    throw new IOException("Cannot make " + parent);
                }
                OutputStream out = new FileOutputStream(file);
                try {
                    int count;
                    // read returns -1 at the end of the current entry, not of the archive, so this
                    // loop copies exactly one file.
                    while ((count = zip.read(buffer)) != -1) {
                        out.write(buffer, 0, count);
                    }
                } finally {
                    // Closed even when a write fails. The outer finally closes the ZipInputStream,
                    // which also closes the stream passed in.
                    out.close();
                }
            }
        } finally {
            zip.close();
        }
    }

    /**
     * The picture files (jpg, jpeg, png, webp, gif, bmp) of a folder, or null when the path is null
     * or not a folder.
     */
    public static File[] listImageFiles(String path) {
        if (path == null) {
            return null;
        }
        // listFiles returns null when the path is not a folder or cannot be read, so callers must
        // handle null there as well.
        return new File(path).listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // Locale.ROOT keeps case folding independent of the device language, so
                // "PHOTO.JPG" matches ".jpg" everywhere.
                String name = file.getName().toLowerCase(Locale.ROOT);
                return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")
                        || name.endsWith(".webp") || name.endsWith(".gif") || name.endsWith(".bmp"));
            }
        });
    }
}
