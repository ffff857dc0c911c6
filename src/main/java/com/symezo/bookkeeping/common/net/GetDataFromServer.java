package com.symezo.bookkeeping.common.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory;
import com.symezo.bookkeeping.login.mmkv.LoginMMKV;

import java.io.IOException;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;

/**
 * Entry to the network: a singleton holding the Retrofit-made GetDataFromServerInterface.
 * The base address is the system property book.base_url, else Urls.BASE_URL.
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
                .callbackExecutor(new MainThreadExecutor())
                .build();
        service = retrofit.create(GetDataFromServerInterface.class);
    }

    /**
     * Made anew when the base address changes (a test moved the server's port).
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
     * Sends the token stored at login on every request ("" when logged out).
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

    /**
     * Delivers callbacks on the main thread, as Retrofit does on a device (off a device it picks
     * no executor and would call back on OkHttp's thread).
     */
    private static class MainThreadExecutor implements Executor {
        @Override
        public void execute(Runnable r) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
