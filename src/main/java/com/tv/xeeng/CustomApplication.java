package com.tv.xeeng;

import android.app.Application;

/**
 * The app's Application; gives the code outside activities a Context.
 */
public class CustomApplication extends Application {
    private static CustomApplication instance;

    public static CustomApplication shareApplication() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
