package com.solsarex.yiguosong.rxbus;

/**
 * 线程模式: 这里定义了订阅方法的三个线程模式
 */
public enum ThreadMode {
    CURRENT_THREAD,//订阅方法在当前线程中
    MAIN, //订阅方法在主线程中执行
    NEW_THREAD//订阅方法在新线程中执行
}
