/*
 * Retrofit service declaring the app's HTTP calls: an ad fetch, SMS sending, SMS, account and
 * third-party login, registration and password reset against the factory's base URL, plus two GETs
 * to an external OAuth service. Each backend call is a POST whose body is a params object, and it
 * returns an RxJava Observable of BaseResp carrying a code, a message and typed data. The two GETs
 * use absolute URLs, which Retrofit sends as given instead of joining them to the base URL, and
 * they take query parameters. Their responses map straight to WxModel and WxTokenModel without the
 * BaseResp wrapper.
 */
package com.solsarex.yiguosong.mvp;

import com.solsarex.yiguosong.base.BaseResp;
import com.solsarex.yiguosong.model.GuideModel;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.model.WxLoginModel;
import com.solsarex.yiguosong.model.WxModel;
import com.solsarex.yiguosong.model.WxTokenModel;
import com.solsarex.yiguosong.params.LoginAccountParams;
import com.solsarex.yiguosong.params.LoginWithAccountParams;
import com.solsarex.yiguosong.params.RegisterParams;
import com.solsarex.yiguosong.params.SendSmsParams;
import com.solsarex.yiguosong.params.WxLoginParams;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Instances come from RetrofitFactory.getInstance().create(AppApi.class). sendSms is typed with a
 * raw BaseResp because callers read only its code and message, never its data.
 */
public interface AppApi {
    /**
     * 引导页
     * @return
     */
    @POST("Advertisment/getAppAd")
    Observable<BaseResp<GuideModel>> getAppAd();

    /**
     * 发送验证码
     * @param param
     * @return
     */
    @POST("Sms/sendSms")
    Observable<BaseResp> sendSms(@Body SendSmsParams param);

    /**
     * 短信登录
     * @param param
     * @return
     */
    @POST("Login/bindPhone")
    Observable<BaseResp<LoginModel>> loginBySms(@Body LoginAccountParams param);

    /**
     * 微信登录
     * @param param
     * @return
     */
    @POST("Login/wxLogin")
    Observable<BaseResp<WxLoginModel>> loginByWx(@Body WxLoginParams param);

    /**
     * 注册
     * @param param
     * @return
     */
    @POST("Login/register")
    Observable<BaseResp<LoginModel>> register(@Body RegisterParams param);

    /**
     * 找回密码
     * @param param
     * @return
     */
    @POST("Login/resetPassword")
    Observable<BaseResp<LoginModel>> resetPassword(@Body RegisterParams param);

    /**
     * 账号登录
     * @param param
     * @return
     */
    @POST("Login/loginWithAccount")
    Observable<BaseResp<LoginModel>> loginWithAccount(@Body LoginWithAccountParams param);

    /**
     * 获取微信信息
     * @param access_token
     * @param openid
     * @return
     */
    @GET("https://api.weixin.qq.com/sns/userinfo")
    Observable<WxModel> getWxInfo(@Query("access_token") String access_token, @Query("openid") String openid);

    /**
     * 用微信授权的 code 换取 access_token
     * @return
     */
    @GET("https://api.weixin.qq.com/sns/oauth2/access_token")
    Observable<WxTokenModel> getWxToken(@Query("appid") String appid, @Query("secret") String secret,
                                        @Query("code") String code, @Query("grant_type") String grant_type);
}
