/*
 * Static helpers around Gson for turning objects into JSON text and back, plus reading a JSON file
 * shipped in the app's assets into one string that can then be passed to fromJson. A new Gson is
 * built on each call, so no parser state is shared between calls.
 */
package com.solsarex.yiguosong.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;

/**
 * Description: Json封装类
 */

public class JsonUtil {

    /**
     * 工具类，禁止实例化
     */
    private JsonUtil() {

    }

    /**
     * 将对象类型的数据解析为json字符串
     */
    public static String toJson(Object src) {
        Gson gson = new Gson();
        return gson.toJson(src);
    }

    /**
     * 将json字符串解析为T对象
     */
    public static <T> T fromJson(String json, Type typeOfT) {
        // Taking a Type lets callers pass a generic type, such as one built with Gson's TypeToken,
        // which a plain Class cannot describe.
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }

    /**
     * The Class overload suits non-generic targets and returns the result already typed as T.
     */
    public static <T> T fromJson(String json, Class<T>  typeOfT) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeOfT);
    }

    /**
     * assets里面读取json文件
     */
    public static String getAsstesJson(Context context, String fileName) {
        //将json数据变成字符串
        StringBuilder stringBuilder = new StringBuilder();
        //获取assets关联管理器
        AssetManager assetManager = context.getAssets();
        //使用IO流读取json文件内容
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName), "utf-8"))) {
            String line;
            while ((line = bf.readLine()) != null) {
                // Each line is trimmed and appended with no separator, so line breaks and
                // indentation vanish; e.g. the lines {, two-space-indented "a": 1, and } become
                // {"a": 1}. An empty file gives "".
                stringBuilder.append(line.trim());
            }
        } catch (IOException e) {
            // On a missing file or a read error the exception is printed and null is returned.
            e.printStackTrace();
            return null;
        }
        return stringBuilder.toString();
    }

}
