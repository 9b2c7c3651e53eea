/*
 * Keeps the process-wide Application object in a static field once onCreate runs, and builds one
 * Volley request queue on first use that every caller adds to, so all requests share that queue
 * and can be found again by their tag.
 */
package com.jaldalin.special.effect.photoeditor.Splashscreen;

import android.app.Application;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application: holds the one Volley request queue that the screens add their requests to.
 */
public class AppController extends Application {

    public static final String TAG = AppController.class.getSimpleName();

    /**
     * Set only in onCreate, so getInstance returns null if called before the application has been
     * created.
     */
    private static AppController mInstance;

    private RequestQueue mRequestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public static synchronized AppController getInstance() {
        return mInstance;
    }

    /**
     * Tags the request with the given tag, or TAG when it is empty, and queues it. The queue is
     * made on first use.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        if (mRequestQueue == null) {
            // Built from the application context and only on the first add, so nothing is created
            // for a run that never sends a request.
            mRequestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        mRequestQueue.add(req);
    }
}
