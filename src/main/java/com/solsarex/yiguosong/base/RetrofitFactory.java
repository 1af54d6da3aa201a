/*
 * Builds one Retrofit, lazily and once, for the app's API and the WeChat calls, with Gson bodies
 * and RxJava2 call adapters; create returns service proxies from it. When wx.api.base_url is set,
 * an OkHttp interceptor sends each request aimed at the WeChat host to the scheme, host and port
 * of that setting, keeping path and query.
 */
package com.solsarex.yiguosong.base;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * One Retrofit for the app. The server address is the setting api.base_url (a system property),
 * and wx.api.base_url, when set, sends WeChat's api.weixin.qq.com calls to another address.
 */
public class RetrofitFactory {
    private static final String WX_HOST = "api.weixin.qq.com";
    private static RetrofitFactory instance;
    private final Retrofit retrofit;

    private RetrofitFactory() {
        OkHttpClient.Builder client = new OkHttpClient.Builder();
        // Both properties are read only here, so changing them after the first getInstance has no
        // effect.
        String wxSetting = System.getProperty("wx.api.base_url");
        if (wxSetting != null) {
            // HttpUrl.get throws IllegalArgumentException for a malformed setting, which fails
            // construction.
            final HttpUrl to = HttpUrl.get(wxSetting);
            client.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    if (WX_HOST.equals(request.url().host())) {
                        HttpUrl url = request.url().newBuilder()
                                .scheme(to.scheme()).host(to.host()).port(to.port()).build();
                        request = request.newBuilder().url(url).build();
                    }
                    return chain.proceed(request);
                }
            });
        }
        // Without api.base_url the built-in address is used. Retrofit rejects a base URL that does
        // not end in a slash.
        retrofit = new Retrofit.Builder()
                .baseUrl(System.getProperty("api.base_url", "http://api.example/"))
                .client(client.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized RetrofitFactory getInstance() {
        if (instance == null) {
            instance = new RetrofitFactory();
        }
        return instance;
    }

    public <T> T create(Class<T> service) {
        return retrofit.create(service);
    }
}
