/*
 * Shows the splash layout for one second, then opens GuideActivity and calls AppManager's
 * finishActivity.
 */
package com.solsarex.yiguosong.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;

import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.utils.AppManager;

/**
 * 闪屏页
 */
public class SplashActivity extends BaseActivity {

    @Override
    public Object setContentViewId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        showSplashView();
    }

    private void showSplashView() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                GuideActivity.startGuideActivity(SplashActivity.this);
                AppManager.getAppManager().finishActivity();

            }
        };
        // The 1000 ms delay is how long the splash layout stays up before the runnable starts
        // GuideActivity.
        new Handler().postDelayed(runnable, 1000);
    }
}
