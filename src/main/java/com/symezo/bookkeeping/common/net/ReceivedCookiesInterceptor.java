/*
 * OkHttp interceptor that first lets the request proceed and then reads the response's Set-Cookie
 * headers. It stores the headers that do not contain JSESSIONID as a string set under the key
 * Cookies in the default MMKV store. The response is returned unchanged.
 */
package com.symezo.bookkeeping.common.net;

import android.content.Context;

import com.tencent.mmkv.MMKV;

import java.io.IOException;
import java.util.HashSet;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

public class ReceivedCookiesInterceptor implements Interceptor {

    private Context context;

    public ReceivedCookiesInterceptor(Context context){
        this.context=context;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request());
        List<String> list = originalResponse.headers("Set-Cookie");
        if (!list.isEmpty()) {
            HashSet<String> hashSet=new HashSet<>();
            for (String s : list) {
                // contains is a substring test, so a header mentioning JSESSIONID anywhere, in the
                // name or a value, is dropped.
                if(!s.contains("JSESSIONID")){
                    hashSet.add(s);
                }
            }

            // A response whose only cookie is JSESSIONID leaves the previously stored set intact.
            // A non-empty set replaces the whole stored set rather than merging into it.
            if(!hashSet.isEmpty()){
                MMKV.defaultMMKV().putStringSet("Cookies",hashSet);
            }
        }

        return originalResponse;
}
}
