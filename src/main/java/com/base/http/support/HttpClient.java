/*
 * Builds the OkHttpClient used by HttpRequestTask, with five-second connect and read timeouts,
 * retry on connection failure, and the header and cookie interceptors in that order.
 */
package com.base.http.support;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * 初始化
 */
public class HttpClient {

    public HttpClient() {

    }

    public OkHttpClient provideOkHttpClient() {
        final OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(new ReceivedCookiesInterceptor());

        return builder.build();
    }
}
