/*
 * Keeps the running Application in a static field set in onCreate, so getInstance returns null
 * until onCreate has run.
 */
package com.solsarex.yiguosong.app;

import android.app.Application;

/**
 * Description: 应用入口
 */
public class App extends Application {
    private static App instance;

    /**
     * 返回正在运行的应用
     */
    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
