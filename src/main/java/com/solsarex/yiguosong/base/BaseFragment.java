/*
 * Base for the app's fragments, building the view from setContentViewId. A View is used as it is,
 * and an Integer layout id is inflated against the container without attaching, since the
 * FragmentManager adds the view itself.
 */
package com.solsarex.yiguosong.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solsarex.yiguosong.utils.CommonShared;

/**
 * onCreateView inflates the content view, then calls onBindView and initPresenter in that order.
 */
public abstract class BaseFragment<P extends BasePresenter> extends Fragment {
    protected P presenter;
    private CommonShared commonShared;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Object content = setContentViewId();
        View view = content instanceof View ? (View) content
                : inflater.inflate((Integer) content, container, false);
        // The Bundle comes first here, which is the reverse of BaseActivity.onBindView.
        onBindView(savedInstanceState, view);
        initPresenter();
        return view;
    }

    /**
     * 布局 id，或一个 View
     */
    public abstract Object setContentViewId();

    public abstract void onBindView(@Nullable Bundle savedInstanceState, View contentView);

    protected abstract void initPresenter();

    public CommonShared getCommonShared() {
        if (commonShared == null) {
            // Created on first use from the host activity and cached for this fragment instance.
            commonShared = new CommonShared(getActivity());
        }
        return commonShared;
    }
}
