/*
 * Lazily builds one Volley request queue and one image loader for the whole process and hands them
 * out. Callers get the shared object from getInstance, then queue requests with addToRequestQueue
 * or load images through getImageLoader. Only the first call's context is used, and only its
 * application context is read; later calls ignore their context argument.
 */
package com.elnotec.eduflagv2.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/**
 * Holds the app's one Volley request queue, on the application context, and an image loader
 * that keeps recent bitmaps in memory.
 */
public class StandardNetworkVolleySingleton {

    private static StandardNetworkVolleySingleton instance;
    private final RequestQueue requestQueue;
    private final ImageLoader imageLoader;

    private StandardNetworkVolleySingleton(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // LruCache's default sizeOf counts each entry as 1, so this holds at most 20 bitmaps
            // and drops the least recently used past that.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * Synchronized so that two threads making the first call together cannot each build a queue.
     */
    public static synchronized StandardNetworkVolleySingleton getInstance(Context context) {
        if (instance == null) {
            instance = new StandardNetworkVolleySingleton(context);
        }
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        requestQueue.add(request);
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
