/*
 * Shows the guide pages and then sends the user on to the main screen or to login, depending on
 * whether a user token is stored. The pages are built once from advert JSON cached by an earlier
 * run, or from two bundled images when nothing usable is cached. Each page gets an indicator dot,
 * and onPageSelected keeps the dots in step with the pager. The presenter's advert result is
 * written back to the cache and is only read again by initViewPager.
 */
package com.solsarex.yiguosong.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.adapter.GuidePageAdapter;
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.model.GuideModel;
import com.solsarex.yiguosong.mvp.IGuidePresenter;
import com.solsarex.yiguosong.mvp.IGuideView;
import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.CollectionUtils;
import com.solsarex.yiguosong.utils.GlideUtils;
import com.solsarex.yiguosong.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity<IGuidePresenter> implements ViewPager.OnPageChangeListener, IGuideView {
    ViewPager vpGuide;
    LinearLayout llPoint;
    RelativeLayout rlBottom;
    private GuidePageAdapter guidePageAdapter;
    /**
     * Page views handed to the adapter, one per imageList entry at the same index, so a page click
     * position indexes imageList directly.
     */
    private List<View> views = new ArrayList<>();
    private List<GuideModel.ListBean> imageList = new ArrayList<>();

    public static void startGuideActivity(Context context) {
        Intent intent = new Intent(context, GuideActivity.class);
        context.startActivity(intent);
    }

    @Override
    public Object setContentViewId() {
        return R.layout.activity_guide;
    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        vpGuide = view.findViewById(R.id.vp_guide);
        llPoint = view.findViewById(R.id.ll_point);
        rlBottom = view.findViewById(R.id.rl_bottom);

        // The skip text leaves the guide through the same token check as a page click.
        view.findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setEntry();
            }
        });
    }

    @Override
    protected void initPresenter() {
        // The pager must be built before the presenter fetches new advert data, because that data
        // is only cached and never rebuilds the pages already shown.
        initViewPager();
        presenter = new IGuidePresenter(this, this);
        presenter.getAppAd();
    }

    private void initViewPager() {
        // Cleared first so that a repeated call starts with an empty image list, although views
        // and the dot layout are not cleared.
        imageList.clear();
        String appAd = getCommonShared().getAppAd();
        // With no cached JSON, or cached JSON whose list is empty, the guide falls back to exactly
        // two local images, for example pager_image_one and pager_image_two.
        if (!TextUtils.isEmpty(appAd)) {
            GuideModel guideModel = JsonUtil.fromJson(appAd, GuideModel.class);
            if (!CollectionUtils.isEmpty(guideModel.getList())) {
                imageList.addAll(guideModel.getList());
            } else {
                imageList.add(new GuideModel.ListBean(R.mipmap.pager_image_one));
                imageList.add(new GuideModel.ListBean(R.mipmap.pager_image_two));
            }
        } else {
            imageList.add(new GuideModel.ListBean(R.mipmap.pager_image_one));
            imageList.add(new GuideModel.ListBean(R.mipmap.pager_image_two));
        }

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < imageList.size(); i++) {
            ImageView view = new ImageView(this);
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            view.setLayoutParams(lp);
            // An entry without a cover URL is a bundled image and is set as a background resource;
            // otherwise Glide loads the remote cover into the page.
            if (TextUtils.isEmpty(imageList.get(i).getCover_url())) {
                view.setBackgroundResource(imageList.get(i).getLocalImage());
            } else {
                GlideUtils.loader(this, imageList.get(i).getCover_url(), view);
            }

            ImageView imageView = new ImageView(this);
            imageView.setBackgroundResource(R.drawable.selector_point);
            // Dots are 30 by 30 pixels, and every dot after the first gets a 16 pixel left gap so
            // that the row is evenly spaced.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(30, 30);
            // 第一个页面不需要显示灰色的原点，其他页面需要
            if (i == 0) {// 默认第一个页面是选中状态
                imageView.setEnabled(true);
            } else {
                imageView.setEnabled(false);
                params.leftMargin = 16;
            }
            imageView.setLayoutParams(params);
            llPoint.addView(imageView);

            views.add(view);
        }

        // A single page needs no indicator, so the dot row is hidden only when there is exactly
        // one image.
        int visible = imageList.size() == 1 ? View.GONE : View.VISIBLE;
        llPoint.setVisibility(visible);
        guidePageAdapter = new GuidePageAdapter(views);
        vpGuide.setAdapter(guidePageAdapter);
        guidePageAdapter.setOnClickListener(new GuidePageAdapter.OnClickListener() {
            @Override
            public void onViewClick(int position) {
                // Bundled pages have no cover URL and ignore taps, so only remote advert pages
                // react.
                if (TextUtils.isEmpty(imageList.get(position).getCover_url()))
                    return;
                if (!TextUtils.isEmpty(imageList.get(position).getUrl())) {
                    // setEntry runs first, so with a token both MainActivity and the web page are
                    // started, the web page on top; without a token only login opens.
                    setEntry();
                    if (!TextUtils.isEmpty(getCommonShared().getUserToken())) {
                        Intent intent = new Intent();
                        intent.setClass(GuideActivity.this, WebViewActivity.class);
                        intent.putExtra("web_url", imageList.get(position).getUrl());
                        startActivity(intent);
                    }
                }
            }
        });
        vpGuide.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        setPointState(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Enables the selected dot and disables only its direct neighbours, which assumes the previous
     * selection was an adjacent page. For example, with three pages, selecting 1 disables dots 0
     * and 2 and enables dot 1.
     */
    public void setPointState(int selectedPosition) {
        if (selectedPosition == 0) {
            // 第一个页面，把第二个点变灰(默认会选中第一个)
            if (llPoint.getChildCount() > 1) {
                llPoint.getChildAt(selectedPosition + 1).setEnabled(false);
            }
            llPoint.getChildAt(selectedPosition).setEnabled(true);
        } else if (selectedPosition < imageList.size() - 1) {// 中间的页面
            llPoint.getChildAt(selectedPosition - 1).setEnabled(false);
            llPoint.getChildAt(selectedPosition + 1).setEnabled(false);
            llPoint.getChildAt(selectedPosition).setEnabled(true);
        } else {// 最后一个页面
            llPoint.getChildAt(selectedPosition - 1).setEnabled(false);
            llPoint.getChildAt(selectedPosition).setEnabled(true);
        }
    }

    /**
     * The token saved by a login screen decides the target, and AppManager is then asked to finish
     * the activity so the guide is not left on the back stack.
     */
    private void setEntry() {
        if (!TextUtils.isEmpty(getCommonShared().getUserToken())) {
            MainActivity.startMainActivity(this);
            AppManager.getAppManager().finishActivity();
        } else {
            startActivity(new Intent(this, LoginActivity.class));
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void returnGuideImageData(GuideModel guideModel) {
        // A null or empty result returns early, so a failed or empty response never overwrites the
        // cached pages.
        if (guideModel == null || CollectionUtils.isEmpty(guideModel.getList()))
            return;
        getCommonShared().saveAppAd(JsonUtil.toJson(guideModel));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
