/*
 * Publishes the running Application and its context in static fields during onCreate, so code
 * without a Context can reach them.
 */
package com.example.slowotion.network;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

public class MyApplication extends Application {

    public static volatile Context appContext = null;

    /**
     * Set in onCreate, so getInstance returns null before that.
     */
    public static MyApplication instance;

    public MyApplication() {
        super();
    }

    /**
     * Gets instance.
     *
     * @return the instance
     */
    public static synchronized MyApplication getInstance() {
        return instance;
    }

    /* (non-Javadoc)
     * @see android.app.Application#onCreate()
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        appContext = getApplicationContext();
        new Handler(appContext.getMainLooper());
    }

}
