/*
 * Lets each request go through unchanged, then reads the response's Set-Cookie headers and writes
 * the cookie string to preferences. A response without Set-Cookie leaves the earlier stored value
 * in place.
 */
package com.base.http.support;

import com.base.utils.SharedPreferencesUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Keeps the cookies the server sets: the name=value part of each Set-Cookie, joined with ';',
 * under the preference "cookies".
 */
public class ReceivedCookiesInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        List<String> setCookies = response.headers("Set-Cookie");
        if (!setCookies.isEmpty()) {
            StringBuilder cookies = new StringBuilder();
            for (String setCookie : setCookies) {
                if (cookies.length() > 0) {
                    cookies.append(';');
                }
                // Attributes such as Path or Expires follow the first ';'. For example "sid=ab;
                // Path=/" keeps "sid=ab", and a header with no ';' is kept whole.
                int end = setCookie.indexOf(';');
                cookies.append(end < 0 ? setCookie : setCookie.substring(0, end));
            }
            // Each response that sets cookies replaces the whole stored string, so cookies set
            // only by earlier responses are dropped.
            SharedPreferencesUtil.getInstance().setValueStr("cookies", cookies.toString());
        }
        return response;
    }
}
