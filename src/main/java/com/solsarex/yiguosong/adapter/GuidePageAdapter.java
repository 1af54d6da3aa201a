/*
 * Shows a list of ready-made views as ViewPager pages. Each view is added to the container when
 * its page is created and removed when the page is destroyed. A tap on a view is passed on as its
 * page position to the listener set with setOnClickListener, or ignored when no listener is set.
 */
package com.solsarex.yiguosong.adapter;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页适配器: one page a view; a tap on a page reports its position.
 */
public class GuidePageAdapter extends PagerAdapter {
    private List<View> views;
    private OnClickListener onClickListener;

    public GuidePageAdapter(List<View> views) {
        this.views = views;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the view itself as the page key, so identity comparison is
        // enough here.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        View view = views.get(position);
        container.addView(view);
        // The listener field is read at tap time, so a listener set after the page was built still
        // gets the tap. The position is fixed for each page when the page is built.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onViewClick(position);
                }
            }
        });
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the view returned by instantiateItem, so the cast always holds.
        container.removeView((View) object);
    }

    public interface OnClickListener {
        void onViewClick(int position);
    }
}
