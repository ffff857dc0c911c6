/*
 * OkHttp CookieJar backed by the WebView CookieManager singleton, so cookies received over OkHttp
 * and cookies used by WebViews live in one store. Both directions key cookies by the full request
 * URL string.
 */
package com.symezo.bookkeeping.common.net;

import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class WebViewCookieHandler implements CookieJar {

    private CookieManager mCookieManager = CookieManager.getInstance();

    @Override
    public void saveFromResponse(HttpUrl url, List<okhttp3.Cookie> cookies) {
        String urlString = url.toString();

        for (okhttp3.Cookie cookie : cookies) {
            // cookie.toString() gives Set-Cookie syntax with its attributes, so CookieManager
            // keeps the domain, path and expiry.
            mCookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<okhttp3.Cookie> loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        String cookiesString = mCookieManager.getCookie(urlString);

        if (cookiesString != null && !cookiesString.isEmpty()) {
            // getCookie returns only name=value pairs joined by semicolons. Each pair is re-parsed
            // against the request URL, so the rebuilt cookie takes that URL's host as its domain
            // and a path derived from the URL.
            String[] cookieHeaders = cookiesString.split(";");
            List<okhttp3.Cookie> cookies = new ArrayList<>(cookieHeaders.length);
            for (String header : cookieHeaders) {
                okhttp3.Cookie cookie = okhttp3.Cookie.parse(url, header);
                // 跳过无法解析的cookie
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }
            return cookies;
        }

        // A null or empty result from CookieManager means no cookies, so an empty immutable list
        // is returned.
        return Collections.emptyList();
    }
}
