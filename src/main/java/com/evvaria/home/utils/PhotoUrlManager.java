/*
 * Resolves the first photo URL for a listing without blocking the caller. getPhotoUrl answers from
 * the shared cache when it can and posts the listener call to the view's thread. Otherwise
 * queueImage drops older requests for the same ImageView, pushes a new ImageRef and wakes a single
 * worker thread. The worker takes the oldest request and calls the image API for the listing and
 * city. It parses the reply with DetailPhotoHandler, caches the URL or "no photo" and calls the
 * listener from the worker thread. queueImage and the worker coordinate through the lock on the
 * queue's Stack.
 */
package com.evvaria.home.utils;

import android.widget.ImageView;

import com.evvaria.home.api.APIManager;
import com.evvaria.home.handler.DetailPhotoHandler;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import org.json.JSONObject;

public class PhotoUrlManager {

    private ImageQueue imageQueue = new ImageQueue();
    /**
     * One worker per instance. It is created here but started only by the first queueImage call,
     * since a Thread can be started once.
     */
    private Thread imageLoaderThread = new Thread(new ImageQueueManager());
    /**
     * Static, so every instance shares one cache for the life of the process. Listings with no
     * photo are stored as "no photo" so they are not requested again. Synchronized, because the
     * worker writes it while the UI thread reads it.
     */
    private static final Map<String, String> imageMap = Collections.synchronizedMap(new HashMap<String, String>());

    private class ImageRef {
        public String listingID;
        public OnDownloadCompleteListener onDownloadCompleteListener;
        public ImageView image;
        public String city;

        public ImageRef(String listingId,
                        OnDownloadCompleteListener onDownloadCompleteListener,
                        ImageView image, String city) {
            this.listingID = listingId;
            this.onDownloadCompleteListener = onDownloadCompleteListener;
            this.image = image;
            this.city = city;
        }
    }

    public class ImageQueueManager implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // Sleeps until queueImage pushes and calls notifyAll. The size is checked under
                    // the lock queueImage pushes under, so that call cannot come between the check
                    // and the wait. It is checked again after waking because wait can return with
                    // nothing queued.
                    synchronized (imageQueue.imageRefs) {
                        if (imageQueue.imageRefs.size() == 0) {
                            imageQueue.imageRefs.wait();
                        }
                    }
                    if (imageQueue.imageRefs.size() != 0) {
                        ImageRef imageToLoad;
                        synchronized (imageQueue.imageRefs) {
                            // Clean may have emptied the queue since the size check above.
                            if (imageQueue.imageRefs.isEmpty())
                                continue;
                            // push appends to the end and firstElement reads index 0, so requests
                            // are served oldest first despite the Stack type: if A then B is
                            // queued, A is looked up first.
                            imageToLoad = imageQueue.imageRefs.firstElement();
                            imageQueue.imageRefs.remove(imageToLoad);
                        }
                        // If the request, the parsing or the listener throws, nothing is cached,
                        // so a later getPhotoUrl for that listing queues it again. The listener
                        // runs before the put, so an exception from the listener also leaves the
                        // URL uncached.
                        try {
                            String result = APIManager
                                    .executeAPIRequest(APIManager.getImagesForCity(
                                            imageToLoad.listingID, imageToLoad.city));
                            DetailPhotoHandler myXMLHandler = new DetailPhotoHandler(
                                    new JSONObject(result));
                            if (myXMLHandler.getPhotourl().size() > 0) {
                                String url = myXMLHandler.getPhotourl().get(0);
                                imageToLoad.onDownloadCompleteListener.onDownloadComplete(
                                        url, imageToLoad.listingID);
                                imageMap.put(imageToLoad.listingID, url);
                            } else {
                                imageMap.put(imageToLoad.listingID, "no photo");
                                // Here the listener gets "no photo" with "0" as the listing id,
                                // while a later cache hit for the same listing passes its real id.
                                imageToLoad.onDownloadCompleteListener.onDownloadComplete(
                                        "no photo", "0");
                            }
                        } catch (Throwable t) {
                            // do nothing
                        }
                    }
                    // interrupted() also clears the flag. An interrupt during wait instead throws
                    // InterruptedException, which ends the loop through the outer catch.
                    if (Thread.interrupted()) {
                        break;
                    }
                }
            } catch (InterruptedException e) {
                // do nothing
            }
        }
    }

    private class ImageQueue {
        private Stack<ImageRef> imageRefs = new Stack<ImageRef>();

        // removes all instances of this ImageView
        public synchronized void Clean(ImageView image) {
            // Removes every queued ref whose ImageView is this same object. j advances only when
            // nothing was removed, because a removal shifts the next entry into index j: [A(v1),
            // B(v2), C(v1)] cleaned for v1 leaves [B(v2)].
            for (int j = 0; j < imageRefs.size() && j < imageRefs.size(); ) {
                try {
                    if (imageRefs.get(j).image == image)
                        imageRefs.remove(j);
                    else
                        ++j;
                } catch (ArrayIndexOutOfBoundsException e) {
                    break;
                }
            }
        }
    }

    private void queueImage(String listingId,
                            OnDownloadCompleteListener onDownloadCompleteListener,
                            ImageView image, String city) {
        // Cleaning first means a reused view keeps only its newest request: v1 asked for listing
        // A, then for B, leaves just B queued.
        imageQueue.Clean(image);
        ImageRef p = new ImageRef(listingId, onDownloadCompleteListener, image, city);

        synchronized (imageQueue.imageRefs) {
            imageQueue.imageRefs.push(p);
            // notifyAll must be called while holding this lock. It wakes the worker if it is
            // waiting.
            imageQueue.imageRefs.notifyAll();
        }

        // start thread if it's not started yet
        if (imageLoaderThread.getState() == Thread.State.NEW)
            imageLoaderThread.start();
    }

    /**
     * A cache hit, including "no photo", goes through image.post, so the listener runs on the
     * view's UI thread with the real listing id. A miss is answered later from the worker thread.
     */
    public synchronized void getPhotoUrl(String listingId,
                                         OnDownloadCompleteListener onDownloadCompleteListener,
                                         ImageView image, String city) {
        String url = imageMap.get(listingId);
        if (url != null) {
            image.post(new BitmapDisplayer(url, onDownloadCompleteListener,
                    listingId));
        } else {
            queueImage(listingId, onDownloadCompleteListener, image, city);
        }
    }

    /**
     * Returns the cached URL, "no photo" for a listing known to have none, or null when no lookup
     * has finished. It never queues a request.
     */
    public String getUrl(String listingId) {
        String url = imageMap.get(listingId);
        return url;
    }

    private class BitmapDisplayer implements Runnable {
        String url;
        OnDownloadCompleteListener downloadComplete;
        String listingID;

        public BitmapDisplayer(String url,
                               OnDownloadCompleteListener downloadComplete, String listingId) {
            this.url = url;
            this.downloadComplete = downloadComplete;
            listingID = listingId;
        }

        public void run() {
            if (downloadComplete != null) {
                downloadComplete.onDownloadComplete(url, listingID);
            }
        }
    }

    public interface OnDownloadCompleteListener {
        void onDownloadComplete(String imageUrl, String listingId);
    }

}
