/*
 * Holds a presenter's view and runs observables so that the work happens on the io scheduler and
 * the callbacks arrive on the Android main thread.
 */
package com.solsarex.yiguosong.base;

import android.content.Context;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class BasePresenter<V extends IBaseView> {
    protected V iView;

    public BasePresenter(Context context, V iView) {
        this.iView = iView;
    }

    /**
     * 在 io 线程请求，在主线程回调
     */
    protected <T> void execute(Observable<T> observable, BaseObserver<T> observer) {
        // subscribeOn moves the upstream work to io, and observeOn moves onNext, onError and
        // onComplete to the main thread, so the observer may touch views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }
}
