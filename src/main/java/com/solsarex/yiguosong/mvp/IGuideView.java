/*
 * View callback that receives the ad page data once IGuidePresenter.getAppAd succeeds.
 */
package com.solsarex.yiguosong.mvp;

import com.solsarex.yiguosong.base.IBaseView;
import com.solsarex.yiguosong.model.GuideModel;

public interface IGuideView extends IBaseView {

    /**
     * 返回广告页面数据
     * @param data
     */
    void returnGuideImageData(GuideModel data);
}
