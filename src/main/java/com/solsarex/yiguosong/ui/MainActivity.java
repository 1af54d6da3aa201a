/*
 * Hosts the shop site in one WebView and joins it to native features. initView creates the
 * WebView, applies settings that turn on JavaScript and expose this activity as "androidProxy",
 * then loads the home page with an auth token header and a client header. The page calls
 * showNavView, tel, goLogin and goWxPay. A pay result comes back through RxBus in eventBus and is
 * handed to the JavaScript function whose name goWxPay stored. File inputs on the page open
 * takePhoto's chooser, and onActivityResult hands the picked or captured image to whichever upload
 * callback is waiting.
 */
package com.solsarex.yiguosong.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.KeyEvent;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.solsarex.yiguosong.R;
import com.solsarex.yiguosong.base.BaseActivity;
import com.solsarex.yiguosong.model.PayModel;
import com.solsarex.yiguosong.model.PayStatusBus;
import com.solsarex.yiguosong.rxbus.RxBus;
import com.solsarex.yiguosong.rxbus.Subscribe;
import com.solsarex.yiguosong.rxbus.ThreadMode;
import com.solsarex.yiguosong.utils.AppManager;
import com.solsarex.yiguosong.utils.ToastUitl;
import com.solsarex.yiguosong.utils.WxPayUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class MainActivity extends BaseActivity {

    /**
     * Waiting callback for the openFileChooser path; chooseBelow answers it and then sets it back
     * to null.
     */
    private ValueCallback<Uri> mUploadCallbackBelow;
    /**
     * Waiting callback for the onShowFileChooser path; chooseAbove answers it and then sets it
     * back to null.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    private WebView webView;
    /**
     * The file the camera was told to write to; it is the result when the returned intent has no
     * data Uri.
     */
    private Uri imageUri;
    /**
     * Name of a page JavaScript function; it stays null until goWxPay receives a request of type
     * "pay".
     */
    private String payCallBack;
    private RelativeLayout layoutToolbarContent;
    private TextView tvTitle;
    private FrameLayout flLayout;

    private static final String HOME_URL = "https://shop.example";

    /**
     * Requested once from initPresenter; a refusal only shows a toast and blocks nothing.
     */
    private static final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
    };

    public static void startMainActivity(Context context){
        context.startActivity(new Intent(context,MainActivity.class));
    }


    @Override
    public Object setContentViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void onBindView(View view, @Nullable Bundle savedInstanceState) {
        // The check stops a second registration; onDestroy undoes this with unregister.
        if (!RxBus.getDefault().isRegistered(this)){
            RxBus.getDefault().register(this);
        }
        initView(view);


    }

    @Override
    protected void initPresenter() {
        // No presenter is created here; this hook only requests permissions.
        requestBasicPermission();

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
                        // The toolbar back arrow leaves navigation to the page's go_back()
                        // function instead of finishing the activity.
                        webView.loadUrl("javascript:go_back()");
                    }
                });

            }
        });
        // Creates the WebView in code only when none exists; it then lives inside flLayout until
        // onDestroy removes it.
        if (webView == null ){
            webView = new WebView(this);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        }

        flLayout.addView(webView);
        // Settings and the JavaScript bridge are applied before setWebView loads the page, so the
        // first load already has both.
        setWebViewSettings();
        setWebView();
    }

    private void setWebView() {
        Map<String, String> extraHeaders = new HashMap<>();
        // These headers go only with this first load; later on-site links are loaded by
        // loadOnSiteOrOpenOutside without them.
        extraHeaders.put("auth", getCommonShared().getUserToken());
        extraHeaders.put("client", "android");
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.loadUrl(HOME_URL, extraHeaders);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null){
                    loadOnSiteOrOpenOutside(MainActivity.this, view, url, HOME_URL);
                }
                // Returning true means the WebView never navigates by itself: on-site links are
                // reloaded by hand and a null url is dropped.
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);

            }
        });
    }

    /**
     * A link on the site of homeUrl loads in the WebView; any other goes to the system.
     */
    static void loadOnSiteOrOpenOutside(Context context, WebView view, String url, String homeUrl) {
        if (isHomeSiteUrl(url, homeUrl)) {
            view.loadUrl(url);
        } else {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Accepts only http or https and matches the host case-insensitively, either exactly or as a
     * subdomain: with home host b.example, X.B.Example passes, xb.example fails because of the
     * added dot, and mailto or scheme-less strings fail.
     */
    private static boolean isHomeSiteUrl(String url, String homeUrl) {
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        String host = uri.getHost();
        String homeHost = Uri.parse(homeUrl).getHost();
        if (scheme == null || host == null || homeHost == null) {
            return false;
        }
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        homeHost = homeHost.toLowerCase(Locale.ROOT);
        return host.equals(homeHost) || host.endsWith("." + homeHost);
    }

    @JavascriptInterface
    public void showNavView(final String type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the string "0" hides the toolbar; any other value shows it.
                layoutToolbarContent.setVisibility(type.equals("0") ? View.GONE : View.VISIBLE);
            }
        });
    }

    @JavascriptInterface
    public void tel(final String phone) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

    }

    @JavascriptInterface
    public void goLogin(String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Finishes the activities through AppManager, clears the stored token, then opens
                // LoginActivity.
                AppManager.getAppManager().finishAllActivity();
                getCommonShared().setUserToken(null);
                Intent intent = new Intent(MainActivity.this,LoginActivity.class);
                startActivity(intent);

            }
        });

    }

    @JavascriptInterface
    public void goWxPay(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PayModel payModel = new Gson().fromJson(json, PayModel.class);
                // Requests of any type other than "pay" are ignored; the callback name is saved
                // before the payment starts, so eventBus can reply to it.
                if (payModel.getType().equals("pay")) {
                    payCallBack = payModel.getCallBack();
                    WxPayUtils.setWxPay(MainActivity.this, payModel.getPayData());
                }

            }
        });

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void setWebViewSettings() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setUseWideViewPort(true); //将图片调整到合适的大小
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true); //设置js可用
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//设置自动打开窗口
        // Page scripts reach this activity's @JavascriptInterface methods as window.androidProxy.
        webView.addJavascriptInterface(this, "androidProxy");
        webSettings.setSupportZoom(true); //设置可以支持缩放
        webSettings.setBlockNetworkImage(false); //允许加载网络图片
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);  // Android 5.0以上默认不支持Mixed Content
        }
        webSettings.setPluginState(WebSettings.PluginState.ON);
        webSettings.setAllowFileAccess(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDomStorageEnabled(true); //开启 DOM storage API 功能
        // 1024 * 1024 * 8 = 8 388 608 bytes.
        webSettings.setAppCacheMaxSize(1024 * 1024 * 8);  //设置缓冲大小，我设的是8M
        String cacheDirPath = getApplicationContext().getCacheDir().getAbsolutePath();  //设置缓冲路径
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheEnabled(true); //开启 Application Caches 功能

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The page title becomes the toolbar title each time a page reports one.
                tvTitle.setText(title);
            }

            /*
             *因为有些低于21的版本没有onShowFileChooser，所以三个openFileChooser都要写。
             */
            private void openFileChooser(ValueCallback<Uri> uploadFile) {
                // Older WebViews call the openFileChooser overloads by name; the answer comes
                // later in onActivityResult.
                MainActivity.this.mUploadCallbackBelow = uploadFile;
                takePhoto();
            }

            // acceptType and capture are ignored; every file input gets the same camera-or-gallery
            // chooser.
            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
                openFileChooser(uploadFile);
            }

            public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
                openFileChooser(uploadFile);
            }

            //5.0以上执行
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadFile, FileChooserParams fileChooserParams) {
                MainActivity.this.mUploadCallbackAboveL = uploadFile;
                takePhoto();
                // Returning true commits to answering uploadFile; chooseAbove always does, with
                // null on cancel.
                return true;
            }
        });
    }

    private void requestBasicPermission() {
        new RxPermissions(this)
                .request(BASIC_PERMISSIONS)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        // RxPermissions' request emits one combined value, true only when every
                        // listed permission is granted.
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

    private void takePhoto() {
        // The photo goes in the public Pictures folder of external storage, named from the current
        // time.
        String cameraDataDir = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator;
        String filename = "IMG_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg";
        imageUri = Uri.fromFile(new File(cameraDataDir + filename));
        final Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The gallery pick is the chooser's main choice and camera capture is offered as an extra
        // entry; request code 3 links the result back to onActivityResult.
        Intent chooserIntent = Intent.createChooser(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), "Image Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Parcelable[]{captureIntent});
        startActivityForResult(chooserIntent, 3);


    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 3 is handled here; other results get just the super call.
        if (requestCode != 3) return;
        // The older-path callback is checked first; if both are set, the other one stays pending.
        if (null != mUploadCallbackBelow) {
            chooseBelow(resultCode, intent);
        } else if (null != mUploadCallbackAboveL) {
            chooseAbove(resultCode, intent);
        } else {
            // A result with no callback waiting shows an error toast.
            Toast.makeText(this, "发生错误", Toast.LENGTH_SHORT).show();
        }
    }

    private void chooseAbove(int resultCode, Intent intent) {
        // A gallery pick returns its Uri in the intent data, while a camera capture with
        // EXTRA_OUTPUT comes back without one, so imageUri is used. Cancel sends null, which tells
        // the WebView no file was chosen.
        if (RESULT_OK == resultCode) {
            // The media scan of imageUri runs on every OK result, whichever source was picked.
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{result});
                } else {
                    mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
                }
            } else {
                mUploadCallbackAboveL.onReceiveValue(new Uri[]{imageUri});
            }
        } else {
            mUploadCallbackAboveL.onReceiveValue(null);
        }
        mUploadCallbackAboveL = null;
    }

    private void chooseBelow(int resultCode, Intent intent) {
        // Follows chooseAbove step for step, but passes a single Uri.
        if (RESULT_OK == resultCode) {
            updatePhotos();
            if (intent != null) {
                Uri result = intent.getData();
                if (result != null) {
                    mUploadCallbackBelow.onReceiveValue(result);
                } else {
                    mUploadCallbackBelow.onReceiveValue(imageUri);
                }
            } else {
                mUploadCallbackBelow.onReceiveValue(imageUri);
            }
        } else {
            mUploadCallbackBelow.onReceiveValue(null);
        }
        mUploadCallbackBelow = null;

    }

    private void updatePhotos() {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(imageUri);
        sendBroadcast(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBus(final PayStatusBus payStatus){
        // Only events with what == 2 are forwarded; with payCallBack "onPay" and status ok, the
        // page runs javascript:onPay("ok").
        if (payStatus.what == 2){
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(String.format("javascript:%s(\"%s\")",payCallBack,payStatus.status));
                }
            });
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed and passed to the page's go_back(), so the system never finishes the
        // activity on back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            webView.loadUrl("javascript:go_back()");
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is detached before destroy and then set to null; unregistering
            // afterwards stops RxBus from delivering pay events to this activity.
            flLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        if (RxBus.getDefault().isRegistered(this)){
            RxBus.getDefault().unregister(this);
        }
    }


}
