package com.symezo.bookkeeping.common.net;

import android.content.Context;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * 网络请求入口：单例，持有 Retrofit 生成的 GetDataFromServerInterface。
 * 基础地址取系统属性 book.base_url，没有时用 Urls.BASE_URL。
 */
public class GetDataFromServer {

    private static GetDataFromServer instance;

    private final String baseUrl;
    private final GetDataFromServerInterface service;

    private GetDataFromServer(Context context, String baseUrl) {
        this.baseUrl = baseUrl;
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new WebViewCookieHandler())
                .addInterceptor(new TokenInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor(context))
                .build();
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(new Retrofit2ConverterFactory())
                .build();
        service = retrofit.create(GetDataFromServerInterface.class);
    }

    /**
     * 基础地址变了（测试换了服务端口）时重新创建
     */
    public static synchronized GetDataFromServer getInstance(Context context) {
        String baseUrl = System.getProperty("book.base_url", Urls.BASE_URL);
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        if (instance == null || !instance.baseUrl.equals(baseUrl)) {
            instance = new GetDataFromServer(context.getApplicationContext(), baseUrl);
        }
        return instance;
    }

    public GetDataFromServerInterface getService() {
        return service;
    }

    /**
     * 每个请求都带上登录时保存的 token（未登录时为空串）
     */
    private static class TokenInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            String token = LoginMMKV.getMMKV().getString(LoginMMKV.LOGIN_TOKEN, "");
            Request request = chain.request().newBuilder()
                    .header("token", token == null ? "" : token)
                    .build();
            return chain.proceed(request);
        }
    }
}
