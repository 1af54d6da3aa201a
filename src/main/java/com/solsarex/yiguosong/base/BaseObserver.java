/*
 * RxJava Observer base that can show a modal ProgressDialog while a request runs. onSubscribe
 * shows the dialog when showProgressDialog returns a Context. onError and onComplete both dismiss
 * it, and onError also shows a fixed failure toast.
 */
package com.solsarex.yiguosong.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.solsarex.yiguosong.utils.ToastUitl;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subclasses override onNext. A failed request (no network, HTTP error, bad JSON) only toasts.
 */
public abstract class BaseObserver<T> implements Observer<T> {
    private ProgressDialog progressDialog;

    /**
     * 返回 Context 时，请求期间在其上显示加载框
     */
    protected Context showProgressDialog() {
        // The default of null means no dialog is shown.
        return null;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Context context = showProgressDialog();
        if (context != null) {
            progressDialog = ProgressDialog.show(context, null, "加载中...");
        }
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        ToastUitl.showShort("网络请求失败，请稍后重试");
    }

    @Override
    public void onComplete() {
        dismissProgressDialog();
    }

    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so that a later terminal call finds nothing to dismiss.
            progressDialog = null;
        }
    }
}
