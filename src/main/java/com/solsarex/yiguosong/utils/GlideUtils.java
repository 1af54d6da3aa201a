/*
 * Wraps Glide so callers load a URL or a drawable resource into an ImageView with one call. Each
 * overload builds RequestOptions, applies them to a request tied to the given Context, and lets
 * Glide fill the view asynchronously.
 */
package com.solsarex.yiguosong.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Description: Glide封装类
 */

public class GlideUtils {
    /**
     * The placeholder shows while loading and errorPic replaces it if the load fails;
     * DiskCacheStrategy.ALL keeps both the fetched data and the decoded result on disk.
     */
    public static void loader(Context context, String url, int errorPic, int placeHolder, ImageView img) {
        RequestOptions requestOptions = new RequestOptions()
                .error(errorPic)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);//设置缓存
        Glide.with(context).load(url).apply(requestOptions).into(img);
    }
    /**
     * No placeholder or error drawable is set in this overload.
     */
    public static void loader(Context context, String url, ImageView img) {
        RequestOptions requestOptions = new RequestOptions().
                diskCacheStrategy(DiskCacheStrategy.ALL);//设置缓存
        Glide.with(context).load(url).apply(requestOptions).into(img);
    }
    public static void loader(Context context, int resourceId, int errorPic, int placeHolder, ImageView img) {
        RequestOptions requestOptions = new RequestOptions()
                .error(errorPic)
                .placeholder(placeHolder)
                .diskCacheStrategy(DiskCacheStrategy.ALL);//设置缓存
        // Glide takes an int resource id as its load(Integer) and loads it as a drawable resource.
        Glide.with(context).load(resourceId).apply(requestOptions).into(img);
    }

}
