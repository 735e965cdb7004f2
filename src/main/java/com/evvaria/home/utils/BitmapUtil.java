/*
 * Loads bitmaps scaled to a target size, either from a cached file in a given directory or over a
 * URL connection, and saves them as JPEG files. getBitmapImage tries the cached file first; if
 * that fails it calls the sized getBitmap and then writeFile. resizeImageToUpload runs the same
 * two-pass decode on a local file. downloadImage stores a full-size copy only when its file is
 * absent. Each sized decode first reads only the image bounds, asks getScale for a sample size,
 * and then decodes again with that size.
 */
package com.evvaria.home.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public class BitmapUtil {



    /**
     * Returns null only when both the cached file and the download fail; the last parameter is
     * passed to getScale as the required height.
     */
    public static Bitmap getBitmapImage(String url, File cacheDir,
                                        int width, int size) {

        Bitmap bitmap = null;

        // Check if cache file exists, if so return file
        String filename = String.valueOf(url.hashCode() + width + "_" + size);
        File f = new File(cacheDir, filename);
        BitmapFactory.Options o = new BitmapFactory.Options();
        try {
            o.inJustDecodeBounds = true;
            // For a missing file, decodeFile returns null and sets outWidth and outHeight to -1,
            // so getScale returns 1 and the second decode also yields null, falling through to the
            // download.
            BitmapFactory.decodeFile(f.getPath(), o);
            o.inSampleSize = getScale(o.outWidth, o.outHeight, width, size);
            o.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(f.getPath(), o);

        } catch (OutOfMemoryError | Exception ignored) {
        }
        // Any failure above, OutOfMemoryError included, leaves bitmap null and sends the request
        // to the network.
        if (bitmap != null)
            return bitmap;


        // Download from the web and save as a file
        bitmap = getBitmap(url, width, size);
        // Called even when the download returned null; writeFile then deletes the file it just
        // opened.
        writeFile(bitmap, f);
        return bitmap;
    }

    /**
     * Here url is a local file path; the scaled copy is written under the url's hash in cacheDir
     * and its absolute path is returned, or "" when decoding fails.
     */
    public static String resizeImageToUpload(String url, File cacheDir, int width, int size) {

        Bitmap bitmap = null;

        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        BitmapFactory.Options o = new BitmapFactory.Options();
        try {
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(url, o);
            o.inSampleSize = getScale(o.outWidth, o.outHeight, width, size);
            o.inJustDecodeBounds = false;
            o.inPreferredConfig = Bitmap.Config.ARGB_8888;
            bitmap = BitmapFactory.decodeFile(url, o);

        } catch (OutOfMemoryError | Exception ignored) {
        }
        if (bitmap != null) {
            writeFile(bitmap, f);
            // The bitmap is only needed to produce the file, so its memory is released before the
            // path is returned.
            bitmap.recycle();

            return f.getAbsolutePath();
        } else {
            return "";
        }

    }

    /**
     * Saves as JPEG at quality 100. The file is opened before compressing, so a failure, such as a
     * null bitmap from a failed download, deletes it again: an empty file would pass for a cached
     * image.
     */
    public static void writeFile(Bitmap bmp, File f) {
        FileOutputStream out = null;

        try {
            out = new FileOutputStream(f);
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);

        } catch (Exception e) {
            e.printStackTrace();
            f.delete();
        } finally {
            try {
                if (out != null)
                    out.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Each OutOfMemoryError retries recursively with two thirds of the target, dividing first: 300
     * by 200 becomes 200 by 132, then 132 by 88. Any other exception returns bm, which is null
     * unless the failure came from the final close.
     */
    public static Bitmap getBitmap(String url, int width, int heigth) {
        Bitmap bm = null;
        InputStream is = null;
        Bitmap bitmap = null;
        int retryCount = 0;
        HttpURLConnection httpclient = null;
        try {

            Log.d("url", url);
            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            is = conn.getInputStream();

            // First pass reads only the bounds to choose a sample size, second pass decodes
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FlushedInputStream(is), null, o);
            Log.d("original size", o.outWidth + " " + o.outHeight);
            o.inSampleSize = getScale(o.outWidth, o.outHeight, width, heigth);
            o.inJustDecodeBounds = false;
            is.close();
            // The bounds pass consumed the first stream, which cannot be rewound, so a second
            // connection fetches the image again for the real decode.
            conn = aURL.openConnection();
            conn.connect();
            is = conn.getInputStream();
            bm = BitmapFactory.decodeStream(new FlushedInputStream(is), null, o);
            is.close();

            bitmap = bm;

        } catch (OutOfMemoryError o) {
            // Retry with two thirds of the requested size
            bitmap = getBitmap(url, width / 3 * 2, heigth / 3 * 2);
        } catch (Exception e) {
            bitmap = bm;
        } finally {
            // A failed decode leaves the stream open.
            try {
                if (is != null)
                    is.close();
            } catch (IOException ex) {
            }
            if (retryCount != 0) {
                httpclient.disconnect();
            }
        }
        return bitmap;

    }

    /**
     * Saves the full-size image under the url's hash alone and skips the download when that file
     * exists; on a failed download, recycle on the null bitmap throws, and the Throwable catch
     * logs it.
     */
    public static void downloadImage(String url, File cacheDir) {

        String filename = String.valueOf(url.hashCode());
        File f = new File(cacheDir, filename);
        if (!f.exists()) {
            try {
                Bitmap bitmap = getBitmap(url);
                writeFile(bitmap, f);
                bitmap.recycle();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Decodes with no sampling, so the whole image is held in memory; any Throwable,
     * OutOfMemoryError included, is logged and gives null.
     */
    public static Bitmap getBitmap(String url) {
        Bitmap bm = null;
        InputStream is = null;
        Bitmap bitmap = null;
        int retryCount = 0;
        HttpURLConnection httpclient = null;
        try {

            URL aURL = new URL(url);
            URLConnection conn = aURL.openConnection();
            conn.connect();
            is = conn.getInputStream();

            bm = BitmapFactory.decodeStream(new FlushedInputStream(is));
            is.close();
        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            // A failed decode leaves the stream open.
            try {
                if (is != null)
                    is.close();
            } catch (IOException ex) {
            }
            if (retryCount != 0) {
                httpclient.disconnect();
            }
        }
        bitmap = bm;
        return bitmap;

    }


    /**
     * Divides the shorter side by its required size and rounds: 3000x2000 against 300x200 gives
     * round(2000/200) = 10. When that yields 1 for a large image, 1200x800 against 1000x1000 for
     * example, the block below raises it to 2, or to 4 when half the longer side is still above
     * 1024. A result of 0 is treated by BitmapFactory like 1.
     */
    public static int getScale(int originalWidth, int originalHeight, int requiredWidth, int requiredHeight) {
        int scale = 1;
        if (originalWidth > requiredWidth ||
                originalHeight > requiredHeight) {
            if (originalWidth < originalHeight) {
                scale = Math.round(((float) originalWidth / requiredWidth));
            } else {
                scale = Math.round(((float) originalHeight / requiredHeight));
            }
        }
        // Large images are always downsampled at least by 2
        if ((originalWidth >= 1024 || originalHeight > 1024) && scale == 1) {
            if (originalWidth > originalHeight) {
                if (originalWidth / 2 > 1024) {
                    scale = 4;
                } else {
                    scale = 2;
                }
            } else {
                if (originalHeight / 2 > 1024) {
                    scale = 4;
                } else {
                    scale = 2;
                }
            }
        }

        return scale;
    }

    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                // When the wrapped skip returns 0, reading a single byte tells end of stream (-1)
                // apart from a skip that made no progress, and that byte counts as one skipped.
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int bytes = read();
                    if (bytes < 0) {
                        // we reached EOF
                        break;
                    } else {
                        // we read one byte
                        bytesSkipped = 1;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
