package com.evvaria.home.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.evvaria.home.R;

import java.io.File;
import java.util.Stack;

/**
 * This class is responsible for the downloading and display of bitmap images.
 *
 */
public class BitmapManager {

    /**
     * Cast to Activity whenever a UI update is posted, so it must be an Activity.
     */
    private Context context;

    /**
     * Decoded bitmaps keyed by URL. Capacity and entry sizes are both counted in kilobytes.
     */
    private LruCache<String, Bitmap> imageMap;
    private File cacheDir;

    private ImageQueue imageQueue = new ImageQueue();
    /**
     * Started by the first queued request and runs until interrupted, or until its activity
     * finishes or is recreated.
     */
    private Thread imageLoaderThread = new Thread(new ImageQueueManager());


    /**
     * @param context Activity used to post UI updates; also supplies the fallback cache directory.
     */
    public BitmapManager(Context context) {

        // Find the dir to save cached images
        String sdState = android.os.Environment.getExternalStorageState();
        // if sd card mounted, give the request to store the image.
        if (sdState.equals(android.os.Environment.MEDIA_MOUNTED)) {
            File sdDir = android.os.Environment.getExternalStorageDirectory();
            // Files here outlive the process. The directory is created below if it is missing.
            cacheDir = new File(sdDir, "data/listings_app");
        } else {
            cacheDir = context.getCacheDir();
        }

        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }


        //find the largest memory which may be available for caching of the images.
        long maxMemory = Runtime.getRuntime().maxMemory();
        // Example: a 64 MB heap gives 65536 KB, so the cache below holds about 5461 KB.
        int maxKb = (int) (maxMemory / 1024); // convert to KB

        // Use a twelfth of the available memory for caching the decoded bitmap images.
        int cacheSize = maxKb / 12;

        imageMap = new LruCache<String, Bitmap>(cacheSize) {

            // A 400x300 ARGB_8888 bitmap has 1600 row bytes and counts as 1600 * 300 / 1024 = 468
            // KB.
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return value.getRowBytes() * value.getHeight() / 1024;
            }

        };

        this.context = context;
    }

    /**
     * Pending requests. The worker waits on imageRefs and locks it itself.
     */
    private class ImageQueue {

        private Stack<ImageRef> imageRefs = new Stack<ImageRef>();

        /**
         * Removes all instances of this ImageView.
         */
        public synchronized void Clean(ImageView view) {
            // The index only advances when nothing was removed, so neighbouring entries for the
            // same view are all dropped.
            int i = 0;
            while (i < imageRefs.size()) {
                try {
                    if (imageRefs.get(i).imageView == view)
                        imageRefs.remove(i);
                    else
                        ++i;
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e("ArrayIndexOutOfBoundsException", e.getMessage());
                    break;
                }
            }
        }

    }

    /**
     * An empty URL queues nothing. Older requests for the same view are dropped first, so a stale
     * image cannot land on a reused view.
     */
    private void queueImage(String url, ImageView imageView, int size, int heigth, OnDownloadCompleteListener onDownloadCompleteListener) {
        if (url.equals(""))
            return;

        // This ImageView might have been used for other images, so we clear
        // the queue of old tasks before starting.
        imageQueue.Clean(imageView);
        ImageRef p = new ImageRef(url, imageView, size, heigth, onDownloadCompleteListener);

        // notifyAll wakes the worker if it is waiting on an empty queue.
        synchronized (imageQueue.imageRefs) {
            imageQueue.imageRefs.push(p);
            imageQueue.imageRefs.notifyAll();
        }

        // Start thread if it's not started yet
        if (imageLoaderThread.getState() == Thread.State.NEW) {
            // getState is NEW only before the first start, so the thread is started once.
            imageLoaderThread.start();
        }
    }

    /**
     * The view's tag must already hold url as a String, and the bitmap is only shown while the tag
     * matches. On a cache miss the view gets a placeholder; with isWithProgress it is a centred,
     * animated progress drawable.
     */
    public synchronized void displayImage(String url, ImageView imageView,
                                          int size, int height, OnDownloadCompleteListener onDownloadCompleteListener, boolean isWithProgress) {

        final Bitmap bmp = imageMap.get(url);

        if (bmp != null) {
            if (imageView != null) {
                BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageView, url, onDownloadCompleteListener);
                ((Activity) context).runOnUiThread(bmpDisplayer);
            }

        } else {
            queueImage(url, imageView, size, height, onDownloadCompleteListener);
            if (isWithProgress) {
                imageView.setImageResource(R.drawable.progress);
                imageView.setScaleType(ImageView.ScaleType.CENTER);
                imageView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation));
            } else {
                imageView.setImageResource(R.drawable.icon_large);
            }
        }
    }

    /**
     * size is passed on as the requested width and heigth as the requested height.
     */
    private class ImageRef {
        public String url;
        public ImageView imageView;
        public int heigth;
        public int size;
        public OnDownloadCompleteListener onDownloadCompleteListener;

        public ImageRef(String u, ImageView i, int size, int heigth, OnDownloadCompleteListener onDownloadCompleteListener) {
            this.url = u;
            this.imageView = i;
            this.size = size;
            this.heigth = heigth;
            this.onDownloadCompleteListener = onDownloadCompleteListener;
        }

    }

    /**
     * Binds a bitmap on the UI thread. A null bitmap leaves the placeholder in place and skips the
     * listener.
     */
    private class BitmapDisplayer implements Runnable {

        Bitmap bitmap;
        String url;
        ImageView imageView;
        OnDownloadCompleteListener downloadComplete;

        public BitmapDisplayer(Bitmap b, ImageView i, String url, OnDownloadCompleteListener downloadComplete) {
            if (bitmap != null) {
                bitmap.recycle();
            }
            bitmap = b;
            this.imageView = i;
            this.url = url;
            this.downloadComplete = downloadComplete;
        }

        public void run() {
            if (bitmap != null && ((String) imageView.getTag()).equals(url)) {
                imageView.setImageBitmap(bitmap);
                // A running animation means the progress placeholder set CENTER, so the scale type
                // is restored for the real image.
                if (imageView.getAnimation() != null) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
                imageView.clearAnimation();
                if (downloadComplete != null) {
                    downloadComplete.onDownloadComplete();
                }
            }
        }

    }

    /**
     * Background worker that takes queued image requests, loads each bitmap
     * from the file cache or the network, stores it in the memory cache and
     * binds it to its ImageView on the UI thread.
     *
     */
    public class ImageQueueManager implements Runnable {

        @Override
        public void run() {
            try {
                while (true) {

                    // Thread waits until there are images in the
                    // queue to be retrieved. The check is made under the lock that queueImage
                    // pushes under, so no notifyAll comes between the check and the wait.
                    synchronized (imageQueue.imageRefs) {
                        if (imageQueue.imageRefs.size() == 0) {
                            // Woken by notifyAll in queueImage, by an interrupt, which ends the
                            // loop, or after a second to see whether the activity is going away.
                            imageQueue.imageRefs.wait(1000);
                        }
                    }

                    // When we have images to be loaded
                    if (imageQueue.imageRefs.size() != 0) {
                        ImageRef imageToLoad;

                        synchronized (imageQueue.imageRefs) {
                            // Clean may have emptied the queue since the size check above.
                            if (imageQueue.imageRefs.isEmpty())
                                continue;
                            // firstElement is the oldest push, so requests are served in the order
                            // they were queued.
                            imageToLoad = imageQueue.imageRefs.firstElement();
                            imageQueue.imageRefs.remove(imageToLoad);
                        }

                        Bitmap bmp = BitmapUtil.getBitmapImage(imageToLoad.url, cacheDir, imageToLoad.size, imageToLoad.heigth);


                        //save to cache map
                        if (bmp != null) {
                            // Cached even if the view has since moved on, so a later request for
                            // this URL hits memory.
                            imageMap.put(imageToLoad.url, bmp);
                        }

                        if (imageToLoad.imageView != null) {
                            // The tag is checked here and again in BitmapDisplayer.run, because
                            // the view can be rebound before the UI thread runs it.
                            Object tag = imageToLoad.imageView.getTag();

                            // Make sure we have the right view - thread safe
                            if (tag != null && ((String) tag).equals(imageToLoad.url)) {
                                synchronized (imageToLoad.imageView) {

                                    //refresh UI
                                    BitmapDisplayer bmpDisplayer = new BitmapDisplayer(bmp, imageToLoad.imageView, imageToLoad.url,
                                            imageToLoad.onDownloadCompleteListener);

                                    ((Activity) context).runOnUiThread(bmpDisplayer);
                                }
                            }
                        }
                    }

                    if (Thread.interrupted() || ((Activity) context).isFinishing()
                            || ((Activity) context).isChangingConfigurations())
                        break;
                }
            } catch (InterruptedException e) {
            }
        }

    }


    public interface OnDownloadCompleteListener {
        void onDownloadComplete();
    }

}
