/*
 * Hosts the two login tabs, SMS at index 0 and account at index 1, in a ViewPager, styles the tab
 * switches, asks for storage and camera permissions, and starts WeChat authorization. WeChat
 * credentials arrive later as extras on a new intent. They are passed to both fragments together
 * with a flag saying which tab was current, and each fragment decides whether to act on them. The
 * fragments are created at field initialisation so that onNewIntent can reach them directly.
 */
package com.solsarex.yiguosong.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.adapter.FragmentPagerAppAdapter;
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.model.TextViewClickModel;
import com.solsarex.yiguosong.utils.TextCustomClick;
import com.solsarex.yiguosong.utils.ToastUitl;
import com.solsarex.yiguosong.utils.WxPayUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Requested together, so RxPermissions emits a single Boolean that is true only when all three
     * are granted.
     */
    private final static String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };

    private ImageView ivLeft;
    private TextView tvTitle;
    private ViewPager viewPager;
    private TextView tvSmsType;
    private TextView tvAccountType;
    private TextCustomClick tvAgreement;
    /**
     * The order in which these are added in initPresenter fixes the tab indices used by
     * onPageSelected and onClick.
     */
    private LoginBySmsFragment smsFragment = new LoginBySmsFragment();
    private LoginByAccountFragment accountFragment = new LoginByAccountFragment();
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAppAdapter fragmentAdapter;
    private IWXAPI api;
    /**
     * Filled from the extras of the newest intent each time onNewIntent runs.
     */
    private String user_openId;
    private String accessToken;
    private String refreshToken;
    private String scope;

    @Override
    public Object setContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        // The permission request starts before the views are bound; initPresenter later relies on
        // the viewPager field found by initView.
        requestBasicPermission();
        initView(view);
    }

    private void initView(View view) {
        ivLeft = view.findViewById(R.id.iv_left);
        tvTitle = view.findViewById(R.id.tv_title);
        viewPager = view.findViewById(R.id.view_pager);
        tvSmsType = view.findViewById(R.id.tv_sms_type);
        tvAccountType = view.findViewById(R.id.tv_account_type);
        tvAgreement = view.findViewById(R.id.tv_agreement);

        tvSmsType.setOnClickListener(this);
        tvAccountType.setOnClickListener(this);

        ivLeft.setImageResource(R.mipmap.ic_cancel);
        tvTitle.setText("绑定手机号");
        ivLeft.setOnClickListener(this);
        view.findViewById(R.id.iv_wx_login).setOnClickListener(this);
    }

    @Override
    protected void initPresenter() {
        fragments.add(smsFragment);
        fragments.add(accountFragment);
        fragmentAdapter = new FragmentPagerAppAdapter(getSupportFragmentManager(), fragments);
        // A limit of 2 keeps both fragments alive, so the tab that is not shown can still receive
        // setWxInfo from onNewIntent.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {
                // Tab 0 shows the title "绑定手机号" and highlights the left switch; tab 1 shows "登录"
                // and highlights the right one. A background resource of 0 clears the switch that
                // is not selected.
                switch (position) {
                    case 0:
                        tvTitle.setText("绑定手机号");
                        tvSmsType.setTextColor(getResources().getColor(R.color.color_white));
                        tvSmsType.setBackgroundResource(R.drawable.shape_login_select_left_bg);
                        tvAccountType.setTextColor(getResources().getColor(R.color.color_85));
                        tvAccountType.setBackgroundResource(0);
                        break;
                    case 1:
                        tvTitle.setText("登录");
                        tvSmsType.setTextColor(getResources().getColor(R.color.color_85));
                        tvSmsType.setBackgroundResource(0);
                        tvAccountType.setTextColor(getResources().getColor(R.color.color_white));
                        tvAccountType.setBackgroundResource(R.drawable.shape_login_select_right_bg);
                        break;
                }
            }
        });

        setAgreementClick();
    }

    /**
     * 设置点击协议
     */
    private void setAgreementClick() {
        // Each segment pairs its text with a clickable flag and an index; the plain segments use
        // -1, and the two links use 0 and 1 to tell them apart.
        List<TextViewClickModel> models = new ArrayList<>();
        models.add(new TextViewClickModel("登录/注册说明您已经同意", false, -1));
        models.add(new TextViewClickModel("《宜果送合作协议》", true, 0));
        models.add(new TextViewClickModel("和", false, -1));
        models.add(new TextViewClickModel("《隐私政策》", true, 1));
        tvAgreement.setTextView(models);
    }

    /**
     * 请求基础权限
     */
    private void requestBasicPermission() {
        new RxPermissions(this).request(BASIC_PERMISSIONS).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean granted) {
                // Only the combined result matters: a single missing permission gives one toast
                // and nothing is blocked.
                if (!granted) {
                    ToastUitl.showShort("未全部授权，部分功能可能无法正常运行！");
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 注册到微信并发起授权登录
     */
    private void regToWx() {
        // The API object is created and registered again on every WeChat button tap.
        api = WXAPIFactory.createWXAPI(this, WxPayUtils.APP_ID, false);
        // 将该app注册到微信
        api.registerApp(WxPayUtils.APP_ID);

        // send oauth request
        if (!api.isWXAppInstalled()) {
            // Without the WeChat client no request is sent and the user only sees a toast.
            ToastUitl.showShort("您的设备未安装微信客户端");
        } else {
            final SendAuth.Req req = new SendAuth.Req();
            // The scope snsapi_userinfo asks for user profile access, not only a silent login.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_demo_test";
            api.sendReq(req);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // launched the activity.
        setIntent(intent);

        user_openId = intent.getStringExtra("openId");
        accessToken = intent.getStringExtra("accessToken");
        refreshToken = intent.getStringExtra("refreshToken");
        scope = intent.getStringExtra("scope");
        // Both the access token and the openId are needed, so an intent missing either one is
        // ignored.
        if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(user_openId)) {
            // The current tab is read when the credentials arrive, so the tab the user is on
            // decides which fragment handles the WeChat login.
            boolean isSmsTab = viewPager.getCurrentItem() == 0;
            smsFragment.setWxInfo(accessToken, user_openId, isSmsTab);
            accountFragment.setWxInfo(accessToken, user_openId, isSmsTab);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.iv_wx_login:
                regToWx();
                break;
            case R.id.tv_account_type:
                viewPager.setCurrentItem(1);
                break;
            case R.id.tv_sms_type:
                viewPager.setCurrentItem(0);
                break;
        }
    }
}
