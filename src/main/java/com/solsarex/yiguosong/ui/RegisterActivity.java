/*
 * Runs one screen for both sign-up and password reset, choosing the mode from the "is_register"
 * intent extra. A single TextWatcher on the four inputs toggles each field's clear icon and the
 * submit button's background, while onClick validates the input and hands requests to
 * RegisterPresenter. The presenter answers through the IRegisterView callbacks: returnSmsData
 * starts a 60-second resend countdown, and returnData stores the auth token and moves on to
 * MainActivity. The countdown timer is shared state that is cancelled before each restart and
 * again in onDestroy.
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
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.model.LoginModel;
import com.solsarex.yiguosong.mvp.IRegisterView;
import com.solsarex.yiguosong.mvp.RegisterPresenter;
import com.solsarex.yiguosong.params.RegisterParams;
import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.MD5Utils;
import com.solsarex.yiguosong.utils.RegularExpressionUtils;
import com.solsarex.yiguosong.utils.ToastUitl;

/**
 * 注册/忘记密码
 */
public class RegisterActivity extends BaseActivity<RegisterPresenter> implements View.OnClickListener, TextWatcher, IRegisterView {
    private ImageView ivLeft;
    private TextView tvTitle;
    private EditText etAccount;
    private ImageView ivDeleteName;
    private EditText etCode;
    private TextView tvGainCode;
    private ImageView ivDeleteCode;
    private EditText etPsd;
    private ImageView ivDeletePsd;
    private EditText etPsdConfirm;
    private ImageView ivDeletePsdConfirm;
    private TextView tvRegister;
    /**
     * True for sign-up and false for password reset; it picks the title, the SMS type string and
     * which presenter call the submit button makes.
     */
    private boolean isRegister;
    /**
     * The current resend countdown, or null before the first code request.
     */
    private CountDownTimer mTimer;

    @Override
    public Object setContentViewId() {
        return R.layout.activity_register;
    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
    }

    @Override
    protected void initPresenter() {
        // A missing extra defaults to false, so the screen opens in password-reset mode; tvTitle
        // must already be bound by initView when this runs.
        isRegister = getIntent().getBooleanExtra("is_register", false);
        tvTitle.setText(isRegister ? "注册" : "忘记密码");
        presenter = new RegisterPresenter(this, this);
    }

    private void initView(View view) {
        ivLeft = view.findViewById(R.id.iv_left);
        tvTitle = view.findViewById(R.id.tv_title);
        etAccount = view.findViewById(R.id.et_account);
        ivDeleteName = view.findViewById(R.id.iv_delete_name);
        etCode = view.findViewById(R.id.et_code);
        tvGainCode = view.findViewById(R.id.tv_gain_code);
        ivDeleteCode = view.findViewById(R.id.iv_delete_code);
        etPsd = view.findViewById(R.id.et_psd);
        ivDeletePsd = view.findViewById(R.id.iv_delete_psd);
        etPsdConfirm = view.findViewById(R.id.et_psd_confirm);
        ivDeletePsdConfirm = view.findViewById(R.id.iv_delete_psd_confirm);
        tvRegister = view.findViewById(R.id.tv_register);

        // Every clickable view shares this activity as its listener, and onClick dispatches on the
        // view id.
        ivLeft.setImageResource(R.mipmap.ic_cancel);
        ivLeft.setOnClickListener(this);
        ivDeleteName.setOnClickListener(this);
        ivDeleteCode.setOnClickListener(this);
        ivDeletePsd.setOnClickListener(this);
        ivDeletePsdConfirm.setOnClickListener(this);
        tvGainCode.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        // The same watcher is added to all four fields, so afterTextChanged cannot tell which one
        // changed and recomputes every icon and the button.
        etAccount.addTextChangedListener(this);
        etCode.addTextChangedListener(this);
        etPsd.addTextChangedListener(this);
        etPsdConfirm.addTextChangedListener(this);

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Each clear icon is shown only while its field has text; for example, with only the
        // account holding "138", only ivDeleteName is visible and the button keeps the c2
        // background because isEnable is false.
        ivDeleteName.setVisibility(TextUtils.isEmpty(etAccount.getText()) ? View.GONE : View.VISIBLE);
        ivDeleteCode.setVisibility(TextUtils.isEmpty(etCode.getText()) ? View.GONE : View.VISIBLE);
        ivDeletePsd.setVisibility(TextUtils.isEmpty(etPsd.getText()) ? View.GONE : View.VISIBLE);
        ivDeletePsdConfirm.setVisibility(TextUtils.isEmpty(etPsdConfirm.getText()) ? View.GONE : View.VISIBLE);
        tvRegister.setBackgroundResource(isEnable() ? R.drawable.shape_login_press_85_bg : R.drawable.shape_login_un_press_c2_bg);
    }

    /**
     * True only when all four fields are non-empty; it checks presence, not format, which onClick
     * validates separately.
     */
    private boolean isEnable() {
        return !(TextUtils.isEmpty(etAccount.getText()) || TextUtils.isEmpty(etCode.getText()) || TextUtils.isEmpty(etPsd.getText()) || TextUtils.isEmpty(etPsdConfirm.getText()));
    }

    private void getCountDownNum() {
        // Cancelling any running timer first keeps two timers from writing to the same label.
        if (mTimer != null) {
            mTimer.cancel();
        }
        // 60000 ms in total with a tick every 1000 ms; the label shows whole seconds left by
        // integer division, so 59500 ms reads as 59s.
        mTimer = new CountDownTimer(60000, 1000) {
            @SuppressLint({"DefaultLocale", "SetTextI18n"})
            @Override
            public void onTick(long millisUntilFinished) {
                // The code button stays disabled for the whole countdown so a second request
                // cannot be sent until onFinish re-enables it.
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

    @Override
    public void returnSmsData() {
        // The countdown starts when the presenter calls back here, not on the click itself.
        getCountDownNum();
    }

    @Override
    public void returnData(LoginModel data) {
        // The token is saved before MainActivity starts, then AppManager's finishActivity is
        // called.
        getCommonShared().setUserToken(data.getAuth());
        MainActivity.startMainActivity(this);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_name:
                etAccount.setText(null);
                break;
            case R.id.iv_delete_code:
                etCode.setText(null);
                break;
            case R.id.iv_delete_psd:
                etPsd.setText(null);
                break;
            case R.id.iv_delete_psd_confirm:
                etPsdConfirm.setText(null);
                break;
            case R.id.iv_left:
                this.finish();
                break;
            case R.id.tv_gain_code:
                // 获取验证码
                if (!RegularExpressionUtils.isMobile(etAccount.getText().toString())) {
                    ToastUitl.showShort("请输入正确的手机号");
                    return;
                }
                presenter.sendSms(etAccount.getText().toString(), isRegister ? "register" : "reset_pwd");
                break;
            case R.id.tv_register:
                // 注册
                if (!isEnable()) {
                    return;
                }
                if (!RegularExpressionUtils.isMobile(etAccount.getText().toString())) {
                    ToastUitl.showShort("请输入正确的手机号");
                    return;
                }
                // The passwords must match exactly; only after this check is the confirm field
                // hashed with MD5Utils.md5, so that hash equals the hash of etPsd.
                if (!etPsd.getText().toString().equals(etPsdConfirm.getText().toString())) {
                    ToastUitl.showShort("两次输入的密码不一致");
                    return;
                }
                // Sign-up and reset send the same parameters: phone, hashed password and SMS code.
                RegisterParams registerParams = new RegisterParams();
                registerParams.setPhone(etAccount.getText().toString());
                registerParams.setPassword(MD5Utils.md5(etPsdConfirm.getText().toString()));
                registerParams.setSms_code(etCode.getText().toString());
                if (isRegister) {
                    presenter.register(registerParams);
                } else {
                    presenter.resetPassword(registerParams);
                }


                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so its callbacks don't keep updating the label after the screen is
        // destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
    }
}
