/*
 * Adds a fixed set of client, device, version and channel headers to every outgoing request before
 * passing it down the OkHttp chain.
 */
package com.base.http.support;

import com.base.host.AppLogic;
import com.base.utils.SharedPreferencesUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 添加请求头的拦截器
 */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        // A stored imei preference takes priority for the Uuid header. If it is the empty default,
        // the IMEI from AppLogic's phone info is used instead.
        String imei  = SharedPreferencesUtil.getInstance().get("imei","");

        Request original = chain.request();
        // addHeader keeps earlier values, so each name is added once.
        Request request = original.newBuilder()
                .addHeader("Ap","heihei")
                .addHeader("Version","2.0.1")
                .addHeader("Buildnumber", "81f2f2f4e")
                .addHeader("Local","zh_CN")
                .addHeader("Uuid", imei.equals("")?AppLogic.getmPhoneInfo().mIMEI:imei)
                .addHeader("Model", AppLogic.getmPhoneInfo().mManufacturerName+":"+AppLogic.getmPhoneInfo().mModelName)
                .addHeader("Resolution", AppLogic.getmPhoneInfo().mPhoneDeviceScreen)
                .addHeader("OsVersion", AppLogic.getmPhoneInfo().mSysVersion2)
                .addHeader("Apiversion", "1.0")
                .addHeader("DeveiceType", "android")
                .addHeader("Channel",AppLogic.CHANNEL)
                .addHeader("ApnsType","getui")
                .build();
        // Proceeds with the rebuilt request, so later interceptors and the server see the added
        // headers.
        return chain.proceed(request);
    }
}
