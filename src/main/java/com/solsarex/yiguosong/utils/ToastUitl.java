/*
 * Shows toasts through one shared Toast object built from the application instance, so a new
 * message replaces the text and duration of the current one instead of queueing another toast.
 * Every show method goes through initToast; the int overloads first resolve a string resource.
 */
package com.solsarex.yiguosong.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

import com.solsarex.yiguosong.app.App;

/**
 * Description: Toast封装类
 */

public class ToastUitl {

    private static Toast toast;
    private static Toast toast2;

    @SuppressLint("ShowToast")
    private static Toast initToast(CharSequence text, int duration) {
        // The first call creates the Toast with App's context; later calls reuse it, updating text
        // and duration before show.
        if (toast == null) {
            toast = Toast.makeText(App.getInstance(), text, duration);
        } else {
            toast.setText(text);
            toast.setDuration(duration);
        }
        return toast;
    }

    /**
     * 显示Toast
     *
     * @param message 短时间显示Toast
     */
    public static void showShort(CharSequence message) {
        initToast(message, Toast.LENGTH_SHORT).show();
    }

    public static void showShort(int message) {
        initToast(App.getInstance().getResources().getText(message), Toast.LENGTH_SHORT).show();
    }

    /**
     * 长时间显示Toast
     */
    public static void showLong(CharSequence message) {
        initToast(message, Toast.LENGTH_LONG).show();
    }

    public static void showLong(int message) {
        initToast(App.getInstance().getResources().getText(message), Toast.LENGTH_LONG).show();
    }

    /**
     * 自定义显示Toast时间
     */
    public static void show(CharSequence message, int duration) {
        initToast(message, duration).show();
    }

    public static void show(Context context, int message, int duration) {
        // The given context is used only to look up the string; the Toast itself still comes from
        // the App instance.
        initToast(context.getResources().getText(message), duration).show();
    }

}
