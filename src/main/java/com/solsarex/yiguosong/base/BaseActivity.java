/*
 * Base for the app's activities. Each instance is pushed onto AppManager in onCreate and removed
 * in onDestroy. The screen comes from setContentViewId: a View is used as it is, and any other
 * value is treated as an Integer layout id and inflated with no parent. The presenter field is
 * left for subclasses to fill in initPresenter, which runs after onBindView, so views exist before
 * the presenter.
 */
package com.solsarex.yiguosong.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.CommonShared;

/**
 * onCreate sets the content view, then calls onBindView and initPresenter in that order.
 */
public abstract class BaseActivity<P extends BasePresenter> extends FragmentActivity {
    protected P presenter;
    private CommonShared commonShared;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        Object content = setContentViewId();
        // A value that is neither a View nor an Integer makes the cast throw ClassCastException.
        View view = content instanceof View ? (View) content
                : getLayoutInflater().inflate((Integer) content, null);
        setContentView(view);
        onBindView(view, savedInstanceState);
        initPresenter();
    }

    /**
     * 布局 id，或一个 View
     */
    public abstract Object setContentViewId();

    public abstract void onBindView(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initPresenter();

    public CommonShared getCommonShared() {
        if (commonShared == null) {
            // Created on first use and reused for the life of this activity.
            commonShared = new CommonShared(this);
        }
        return commonShared;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getAppManager().removeActivity(this);
    }
}
