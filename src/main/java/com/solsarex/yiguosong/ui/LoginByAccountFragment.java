/*
 * Phone-and-password login form that also finishes a WeChat login started by LoginActivity. Text
 * watchers keep the clear icons and the login button style in step with the inputs. A login sends
 * the phone, a salted MD5 of the password and the salt through the presenter. On the WeChat path,
 * setWxInfo leads to returnWxData, which stores the WeChat info and asks the presenter to log in
 * by unionid; returnWxLoginData then either asks the user to bind an account or stores the token.
 * Every success saves the auth value as the user token and opens MainActivity.
 */
package com.solsarex.yiguosong.ui;

import android.content.Intent;
import android.os.Bundle;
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
import com.solsarex.yiguosong.mvp.ILoginAccountView;
import com.solsarex.yiguosong.mvp.LoginAccountPresenter;
import com.solsarex.yiguosong.params.LoginWithAccountParams;
import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.MD5Utils;
import com.solsarex.yiguosong.utils.RandomUntil;
import com.solsarex.yiguosong.utils.RegularExpressionUtils;
import com.solsarex.yiguosong.utils.ToastUitl;

/**
 * 密码登录
 */
public class LoginByAccountFragment extends BaseFragment<LoginAccountPresenter> implements View.OnClickListener, TextWatcher, ILoginAccountView {

    private EditText etAccount;
    private ImageView ivDeleteName;
    private EditText etPsd;
    private ImageView ivDeletePsd;
    private TextView tvLogin;
    /**
     * Null until WeChat info arrives; once set, password logins also carry its unionid.
     */
    private WxModel wxModel;

    @Override
    public Object setContentViewId() {
        return R.layout.fragment_login_by_account;
    }

    @Override
    public void onBindView(@Nullable Bundle savedInstanceState, View contentView) {
        initView(contentView);
    }

    private void initView(View view) {
        etAccount = view.findViewById(R.id.et_account);
        ivDeleteName = view.findViewById(R.id.iv_delete_name);
        etPsd = view.findViewById(R.id.et_psd);
        ivDeletePsd = view.findViewById(R.id.iv_delete_psd);
        tvLogin = view.findViewById(R.id.tv_login);

        ivDeleteName.setOnClickListener(this);
        ivDeletePsd.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
        view.findViewById(R.id.tv_register).setOnClickListener(this);
        view.findViewById(R.id.tv_forget).setOnClickListener(this);
        etAccount.addTextChangedListener(this);
        etPsd.addTextChangedListener(this);
    }

    @Override
    protected void initPresenter() {
        presenter = new LoginAccountPresenter(getActivity(), this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete_name:
                etAccount.setText(null);
                break;
            case R.id.iv_delete_psd:
                etPsd.setText(null);
                break;
            case R.id.tv_forget:
            case R.id.tv_register:
                Intent intent = new Intent(getActivity(), RegisterActivity.class);
                // Forgot password and register open the same screen, told apart by the is_register
                // flag, which is true only for register.
                intent.putExtra("is_register", v.getId() == R.id.tv_register);
                startActivity(intent);
                break;
            case R.id.tv_login:
                // An empty field returns silently, matching the button's greyed-out style.
                if (!isEnable())
                    return;
                if (!RegularExpressionUtils.isMobile(etAccount.getText().toString())) {
                    ToastUitl.showShort("请输入正确的手机号");
                    return;
                }
                // A fresh salt is drawn for each attempt and sent along with the hash it was used
                // in.
                String salt = RandomUntil.getLargeLetter();
                LoginWithAccountParams params = new LoginWithAccountParams();
                if (wxModel != null)
                    params.setUnionid(wxModel.getUnionid());
                params.setPhone(etAccount.getText().toString());
                // The password is hashed with MD5, and that hash is passed with the salt to a
                // second MD5Utils call, so the plain password is never put into the params.
                params.setPassword(MD5Utils.md5(MD5Utils.md5(etPsd.getText().toString()), salt));
                params.setSalt(salt);
                presenter.loginWithAccount(params);
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Both fields share this watcher, so every edit recomputes both clear icons and the button
        // background.
        ivDeleteName.setVisibility(TextUtils.isEmpty(etAccount.getText()) ? View.GONE : View.VISIBLE);
        ivDeletePsd.setVisibility(!TextUtils.isEmpty(etPsd.getText()) ? View.VISIBLE : View.GONE);
        tvLogin.setBackgroundResource(isEnable() ? R.drawable.shape_login_press_85_bg : R.drawable.shape_login_un_press_c2_bg);
    }

    /**
     * Acts only when the account tab was current; when the SMS tab was current this fragment
     * ignores the credentials. The presenter has to exist already, which initPresenter sets up.
     */
    public void setWxInfo(String accessToken, String user_openId, boolean isSmsTab) {
        if (!isSmsTab)
            presenter.getWxInfo(accessToken, user_openId);
    }

    @Override
    public void returnLoginData(LoginModel loginModel) {
        // This token is what GuideActivity.setEntry checks on a later launch to skip the login
        // screen.
        getCommonShared().setUserToken(loginModel.getAuth());
        MainActivity.startMainActivity(getActivity());
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void returnWxLoginData(WxLoginModel wxLoginModel) {
        // An is_new value of 1 means the WeChat account has no linked account yet, so no token is
        // stored and the stored wxModel lets the next password login carry its unionid.
        if (wxLoginModel.getIs_new() == 1) {
            ToastUitl.showShort("请绑定账号");
        } else {
            getCommonShared().setUserToken(wxLoginModel.getAuth());
            MainActivity.startMainActivity(getActivity());
            AppManager.getAppManager().finishActivity();
        }
    }

    @Override
    public void returnWxData(WxModel wxModel) {
        // Stored before the WeChat login call so that its unionid is available if the server
        // reports a new user.
        this.wxModel = wxModel;
        presenter.loginWx(wxModel.getUnionid());
    }

    /**
     * True only when neither field is empty; the login check and the button style both use it.
     */
    private boolean isEnable() {
        return !TextUtils.isEmpty(etAccount.getText())
                && !TextUtils.isEmpty(etPsd.getText());
    }


}
