/*
 * Keeps live activities in a stack in the order they were created, so code can finish the newest
 * one or all of them. BaseActivity pushes each activity in onCreate and takes it out in onDestroy.
 */
package com.solsarex.yiguosong.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * Description: Activity 管理类; BaseActivity adds each activity while it is alive.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getAppManager() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        // Removes by equals and does nothing if the activity is absent, as it is after the finish
        // methods have popped it.
        activityStack.remove(activity);
    }

    /**
     * 结束当前 Activity（最后加入的）
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // The activity is popped before finish, so its later onDestroy removal finds nothing.
            activityStack.pop().finish();
        }
    }

    /**
     * 结束所有 Activity
     */
    public void finishAllActivity() {
        // Pops from newest to oldest until the stack is empty.
        while (!activityStack.isEmpty()) {
            activityStack.pop().finish();
        }
    }
}
