/*
 * An SMS-code login screen that works with LoginSmsPresenter through the ILoginSmsView callbacks.
 * Tapping the get-code button checks the phone number and asks the presenter to send a code, and
 * returnSmsData then starts a 60-second countdown on that button. Tapping login sends the phone
 * number and code, plus the profile fields from wxModel when setWxInfo has filled it. On a
 * successful login the token is stored, MainActivity is started and AppManager's finishActivity is
 * called.
 */
package com.solsarex.yiguosong.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.base.BaseFragment;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.model.WxLoginModel;
import com.solsarex.yiguosong.model.WxModel;
import com.solsarex.yiguosong.mvp.ILoginSmsView;
import com.solsarex.yiguosong.mvp.LoginSmsPresenter;
import com.solsarex.yiguosong.params.LoginAccountParams;
import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.RegularExpressionUtils;
import com.solsarex.yiguosong.utils.ToastUitl;

/**
 * Plays three roles: click listener for the four controls, text watcher for both inputs, and view
 * that receives the presenter's results.
 */
public class LoginBySmsFragment extends BaseFragment<LoginSmsPresenter> implements View.OnClickListener,
        TextWatcher, ILoginSmsView{

    private EditText etAccount, etCode;
    private ImageView ivDeleteName, ivDeleteCode;
    private TextView tvGainCode, tvLogin;
    /**
     * Holds the one active countdown; getCountDownNum replaces it and onDestroy cancels it.
     */
    private CountDownTimer mTimer;
    /**
     * Stays null until returnWxData runs; once set, its fields are added to every later SMS login
     * request.
     */
    private WxModel wxModel;

    @Override
    public Object setContentViewId() {
        return R.layout.fragment_login_by_sms;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View view) {
        initView(view);
    }

    @Override
    protected void initPresenter() {
        // The fragment passes itself as the view, so the presenter's results come back to the
        // return* methods below.
        presenter = new LoginSmsPresenter(getActivity(),this);

    }

    private void initView(View view) {
        etAccount = view.findViewById(R.id.et_account);
        ivDeleteName = view.findViewById(R.id.iv_delete_name);
        etCode = view.findViewById(R.id.et_code);
        tvGainCode = view.findViewById(R.id.tv_gain_code);
        ivDeleteCode = view.findViewById(R.id.iv_delete_code);
        tvLogin = view.findViewById(R.id.tv_login);
        ivDeleteName.setOnClickListener(this);
        ivDeleteCode.setOnClickListener(this);
        tvGainCode.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        // Both inputs share this watcher, so afterTextChanged ignores its argument and re-reads
        // both fields.
        etAccount.addTextChangedListener(this);
        etCode.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        ivDeleteName.setVisibility(TextUtils.isEmpty(etAccount.getText()) ? View.GONE : View.VISIBLE);
        ivDeleteCode.setVisibility(TextUtils.isEmpty(etCode.getText()) ? View.GONE : View.VISIBLE);
        // Only the background changes; the button stays clickable, so onClick checks isEnable
        // again.
        tvLogin.setBackgroundResource(isEnable() ? R.drawable.shape_login_press_85_bg : R.drawable.shape_login_un_press_c2_bg);
    }

    /**
     * Starts the chain getWxInfo, then returnWxData, then loginWx, then returnWxLoginData; nothing
     * happens when isSmsTab is false.
     */
    public void setWxInfo(String accessToken, String user_openId, boolean isSmsTab){
        if (isSmsTab){
            presenter.getWxInfo(accessToken,user_openId);
        }
    }

    private boolean isEnable() {
        return !TextUtils.isEmpty(etAccount.getText()) && !TextUtils.isEmpty(etCode.getText());
    }

    private void getCountDownNum(){
        // Cancelling first stops an older timer from still writing to the button after a second
        // code request.
        if (mTimer != null){
            mTimer.cancel();
        }
        // Runs 60 000 ms with a tick every 1000 ms; the label shows whole seconds by integer
        // division, so 42 700 ms left shows 42.
        mTimer = new CountDownTimer(60 * 1000, 1000) {
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            @Override
            public void onTick(long millisUntilFinished) {
                tvGainCode.setEnabled(false);
                tvGainCode.setTextColor(getResources().getColor(R.color.color_b2));
                tvGainCode.setText("重新获取" + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                tvGainCode.setEnabled(true);
                tvGainCode.setTextColor(getResources().getColor(R.color.color_85));
                tvGainCode.setText("获取验证码");
            }
        }.start();
    }

    /**
     * The countdown starts only when the presenter calls this, not when the button is tapped.
     */
    @Override
    public void returnSmsData() {
        getCountDownNum();
    }

    @Override
    public void returnLoginData(LoginModel loginModel) {
        getCommonShared().setUserToken(loginModel.getAuth());
        MainActivity.startMainActivity(getActivity());
        AppManager.getAppManager().finishActivity();

    }

    @Override
    public void returnWxLoginData(WxLoginModel wxLoginModel) {
        // When is_new is 1 only a prompt appears and no token is saved; any other value logs in
        // the same way as returnLoginData.
        if (wxLoginModel.getIs_new() == 1){
            ToastUitl.showShort("请绑定账号");
        }else {
            getCommonShared().setUserToken(wxLoginModel.getAuth());
            MainActivity.startMainActivity(getActivity());
            AppManager.getAppManager().finishActivity();
        }

    }

    @Override
    public void returnWxData(WxModel wxModel) {
        this.wxModel = wxModel;
        presenter.loginWx(wxModel.getUnionid());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_name:
                etAccount.setText(null);
                break;
            case R.id.tv_gain_code:
                // An invalid number shows a toast and returns before the presenter is called.
                if (!RegularExpressionUtils.isMobile(etAccount.getText().toString())){
                    ToastUitl.showShort("请输入正确的手机号");
                    return;
                }
                presenter.sendSms(etAccount.getText().toString());
                break;
            case R.id.iv_delete_code:
                etCode.setText(null);
                break;
            case R.id.tv_login:
                // With either field empty the tap does nothing at all; the phone check runs only
                // after that.
                if (!isEnable()) return;
                if (!RegularExpressionUtils.isMobile(etAccount.getText().toString())){
                    ToastUitl.showShort("请输入正确的手机号");
                    return;
                }
                LoginAccountParams params = new LoginAccountParams();
                if (wxModel != null){
                    // The sex value is turned into a string by concatenating it with an empty
                    // string.
                    params.setSex(wxModel.getSex() + "");
                    params.setHeader_img(wxModel.getHeadimgurl());
                    params.setUser_name(wxModel.getNickname());
                    params.setUnionid(wxModel.getUnionid());
                }
                params.setPhone(etAccount.getText().toString());
                params.setSms_code(etCode.getText().toString());
                presenter.loginBySms(params);
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending ticks from reaching getResources or the views once the fragment is gone.
        if (mTimer != null){
            mTimer.cancel();
        }

    }
}
