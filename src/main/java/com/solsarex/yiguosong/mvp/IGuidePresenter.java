/*
 * Presenter that fetches the ad page data and hands it to an IGuideView, or shows the server
 * message when the request fails.
 */
package com.solsarex.yiguosong.mvp;

import android.content.Context;

import com.solsarex.yiguosong.base.BaseObserver;
import com.solsarex.yiguosong.base.BasePresenter;
import com.solsarex.yiguosong.base.BaseResp;
import com.solsarex.yiguosong.base.RetrofitFactory;
import com.solsarex.yiguosong.model.GuideModel;
import com.solsarex.yiguosong.utils.ToastUitl;

public class IGuidePresenter extends BasePresenter<IGuideView> {
    public IGuidePresenter(Context context, IGuideView iView) {
        super(context, iView);
    }

    /**
     * 请求广告页面
     */
    public void getAppAd() {
        // Retrofit's create returns a fresh proxy on each call; the presenter caches no instance.
        AppApi api = RetrofitFactory.getInstance().create(AppApi.class);
        execute(api.getAppAd(), new BaseObserver<BaseResp<GuideModel>>() {
            @Override
            public void onNext(BaseResp<GuideModel> baseResp) {
                if (baseResp != null) {
                    // Code 0 is success, and the data goes to the view as is, even if null. Any
                    // other code toasts getMsg, and a null response does nothing.
                    if (baseResp.getCode() == 0) {
                        iView.returnGuideImageData(baseResp.getData());
                    } else {
                        ToastUitl.showShort(baseResp.getMsg());
                    }
                }
            }
        });
    }

}
