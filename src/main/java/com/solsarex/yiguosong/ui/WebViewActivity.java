/*
 * Hosts a WebView that loads the URL passed as "web_url" and lets the page and the app call each
 * other. onBindView registers on RxBus and creates the WebView; initPresenter then reads the URL,
 * applies the settings and loads the page, so the two must run in that order. Page scripts reach
 * the @JavascriptInterface methods under the name "androidProxy" to toggle the toolbar, dial,
 * return to login or start a payment, and the payment result comes back as a PayStatusBus event
 * that calls the page's named callback. File inputs open a gallery or camera chooser whose result
 * goes to whichever upload callback is pending.
 */
package com.solsarex.yiguosong.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.model.PayModel;
import com.solsarex.yiguosong.model.PayStatusBus;
import com.solsarex.yiguosong.rxbus.RxBus;
import com.solsarex.yiguosong.rxbus.Subscribe;
import com.solsarex.yiguosong.rxbus.ThreadMode;
import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.WxPayUtils;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class WebViewActivity extends BaseActivity {

    private FrameLayout flLayout;
    private RelativeLayout layoutToolbarContent;
    private TextView tvTitle;
    private WebView webView;
    /**
     * Comes from the "web_url" extra; it is also passed to MainActivity.loadOnSiteOrOpenOutside
     * with each intercepted link.
     */
    private String webUrl;


    //region 选择图片
    private Uri imageUri;
    /**
     * The pending single-Uri file callback from the openFileChooser path; it is nulled after each
     * result.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * The pending Uri-array callback from onShowFileChooser; it is nulled after each result.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;

    //endregion
    private String payCallBack;

    @Override
    public Object setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        // The isRegistered check keeps a repeated onBindView from registering this activity on the
        // bus twice.
        if (!RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().register(this);
        }
        initView(view);
    }

    @Override
    protected void initPresenter() {
        if (getIntent() != null) {
            webUrl = getIntent().getStringExtra("web_url");
        }
        setWebViewSettings();
        setWebView();
    }

    private void initView(View view) {
        flLayout = view.findViewById(R.id.fl_layout);
        layoutToolbarContent = view.findViewById(R.id.layout_toolbar_content);
        tvTitle = view.findViewById(R.id.tv_title);

        view.findViewById(R.id.iv_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The back icon does not close the activity; it asks the page to run its
                        // own go_back function, so navigation is left to the page.
                        webView.loadUrl("javascript:go_back()");
                    }
                });
            }
        });

        // The WebView is created in code only once and then added to flLayout; the settings
        // applied later in initPresenter depend on it existing.
        if (webView == null) {
            //创建 WebView
            webView = new WebView(this);
            // 设置滚动条样式
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

        }
        flLayout.addView(webView);
    }

    private void setWebView() {

        Map<String, String> map = new HashMap<>();
        // These headers go only with this initial request: the stored user token as "auth" and
        // "client" set to "android".
        map.put("auth", getCommonShared().getUserToken());
        map.put("client", "android");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        //加载一个网页
        webView.loadUrl(webUrl, map);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true for every URL means the WebView never navigates by itself; links
                // go through MainActivity.loadOnSiteOrOpenOutside, and a null URL is simply
                // dropped.
                if (url != null) {
                    MainActivity.loadOnSiteOrOpenOutside(WebViewActivity.this, view, url, webUrl);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }
        });
    }

    /**
     * Bridge methods are called on the WebView's own background thread, so each one posts its work
     * with runOnUiThread before touching views or starting activities.
     */
    @JavascriptInterface
    public void showNavView(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The string "0" hides the toolbar; any other value shows it.
                layoutToolbarContent.setVisibility(type.equals("0") ? View.GONE : View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void tel(final String phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void goLogin(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The data argument is ignored; all activities are finished and the token is
                // cleared before LoginActivity starts.
                AppManager.getAppManager().finishAllActivity();
                getCommonShared().setUserToken(null);
                Intent intent = new Intent(WebViewActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void goWxPay(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a PayModel whose type is "pay" starts a payment, and its callback name is
                // kept for eventBus to call when the result arrives.
                PayModel payModel = new Gson().fromJson(json, PayModel.class);
                if (payModel.getType().equals("pay")) {
                    payCallBack = payModel.getCallBack();
                    WxPayUtils.setWxPay(WebViewActivity.this, payModel.getPayData());
                }
            }
        });
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void setWebViewSettings() {
        WebSettings webSettings = webView.getSettings();
        //自适应屏幕
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // With JavaScript enabled, this exposes the activity's @JavascriptInterface methods to
        // page scripts as the global androidProxy.
        webView.addJavascriptInterface(this, "androidProxy");
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        webSettings.setBlockNetworkImage(false);

        /**
         * 只作用在5.0以上
         * MIXED_CONTENT_ALWAYS_ALLOW：允许从任何来源载入内容，即使起源是不安全的；
         *  MIXED_CONTENT_NEVER_ALLOW：不允许Https加载Http的内容，即不允许从安全的来源载入不安全的内容；
         * MIXED_CONTENT_COMPATIBILITY_MODE(默认值)：当涉及到混合式内容时，当前WebView会尝试去兼容最新Web浏览器的风格。
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above, HTTPS pages may not load HTTP subresources; older versions keep
            // their own behaviour.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        //是否允许访问文件
        webSettings.setAllowFileAccess(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //开启 DOM storage API 功能
        webSettings.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8388608 bytes, with the cache stored under the app's cache directory.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小 ，8M
        // 缓存路径
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        //开启缓存功能
        webSettings.setAppCacheEnabled(true);



        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The toolbar title follows the page's document title.
                tvTitle.setText(title);
            }


            // Shared by the two public overloads below, which carry no @Override; older WebView
            // versions look up these signatures for file inputs and pass a single-Uri callback.
            private void openFileChooser(ValueCallback<Uri> valueCallback) {
                mUploadCallbackBelow = valueCallback;
                takePhoto();

            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true tells the WebView the callback will be answered later, which
                // chooseAbove does from onActivityResult.
                mUploadCallbackAboveL = filePathCallback;
                takePhoto();
                return true;
            }


        });
    }

    private void takePhoto() {
        // The camera's output is aimed at a timestamped IMG_ file in the external Pictures folder,
        // and imageUri keeps that target for results that carry no Uri.
        String imageStorage = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        String fileName = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss",
                Calendar.getInstance(Locale.CHINA)) + ".jpg";
        imageUri = Uri.fromFile(new File(imageStorage + fileName));


        Intent cameraImageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraImageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // The gallery pick is the main choice and the camera capture is offered as an extra
        // initial intent; request code 3 is matched in onActivityResult.
        Intent chooserIntent = Intent.createChooser(galleryIntent, "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new
                Parcelable[]{cameraImageCaptureIntent});
        startActivityForResult(chooserIntent, 3);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 3) {
            // The single-Uri callback is checked first; if neither callback is pending, a toast
            // reports an error and nothing is delivered.
            if (null != mUploadCallbackBelow) {
                chooseBelow(resultCode, data);
            } else if (null != mUploadCallbackAboveL) {
                chooseAbove(resultCode, data);
            } else {
                Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void chooseAbove(int resultCode, Intent data) {
        // A result whose data holds a Uri is treated as a gallery pick, and a missing Uri as a
        // camera capture that uses imageUri; cancelling sends null so the page's file input is not
        // left waiting.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                //从图库返回
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    //从相机返回
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                //从相机返回
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        // Cleared so a later result cannot go to a callback that has already been answered.
        mUploadCallbackAboveL = null;
    }

    private void chooseBelow(int resultCode, Intent data) {
        // Same flow as chooseAbove, but with the single-Uri callback.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (data != null) {
                //从图库返回
                Uri result = data.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    //从相机返回
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                //从相机返回
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;
    }

    private void updatePhotos() {
        //通知相册更新
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        // Asks the media scanner to index the file at imageUri so a captured photo appears in the
        // gallery.
        intent.setData(imageUri);
        this.sendBroadcast(intent);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(final PayStatusBus event) {
        // Only events with what equal to 2 are handled; for example, payCallBack "onPay" with
        // status 1 produces javascript:onPay("1").
        if (event.what == 2) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:%s(\"%s\")", payCallBack, event.status));
                }
            });
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is removed from its parent before it is destroyed and the field is nulled,
        // then the bus registration made in onBindView is undone.
        if (webView != null) {
            flLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        //注销 RxBus
        if (RxBus.getDefault().isRegistered(this)) {
            RxBus.getDefault().unregister(this);
        }
    }
}
