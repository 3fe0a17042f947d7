/*
 * Requests are built from HttpParam, as a query for GET or a form body for POST, and run on one
 * shared OkHttp client. enqueue first hands over a cached reply when asked to, then sends the
 * call. parse turns every response into JSON, and errorReply makes a local errCode -1 reply for
 * transport, read or JSON failures. deliver posts every result to the main thread.
 */
package com.base.http;

import android.os.Handler;
import android.os.Looper;

import com.base.http.support.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Server calls whose replies are JSON objects with "errCode" (0 = ok) and "msg". The reply is
 * handed to JSONResponse on the main thread. With useCache, the last good reply to the same
 * request is handed over first (cached = true), then the fresh one.
 */
public class HttpUtil {
    /**
     * Also used as the default when a reply has no errCode, so such a reply counts as a failure
     * and is not cached.
     */
    private static final int ERR_NETWORK = -1;

    private static final OkHttpClient mClient = new HttpClient().provideOkHttpClient();
    private static final Handler mMainHandler = new Handler(Looper.getMainLooper());
    // Good replies by request, kept for the life of the process
    private static final Map<String, JSONObject> mCache = new HashMap<String, JSONObject>();

    public static void getAsync(String url, HttpParam param, JSONResponse response, boolean useCache) {
        enqueue(getRequest(url, param), response, useCache);
    }

    public static void postAsync(String url, HttpParam param, JSONResponse response) {
        // POST calls skip the cached first delivery unless asked for it.
        postAsync(url, param, response, false);
    }

    public static void postAsync(String url, HttpParam param, JSONResponse response, boolean useCache) {
        enqueue(postRequest(url, param), response, useCache);
    }

    /**
     * Blocks until the reply; a failed call gives a reply with a non-zero errCode.
     */
    public static JSONObject getSync(String url, HttpParam param) {
        try {
            // execute blocks the calling thread, so this must not run on the main thread.
            Response resp = mClient.newCall(getRequest(url, param)).execute();
            return parse(resp);
        } catch (IOException e) {
            return errorReply(e.toString());
        }
    }

    private static Request getRequest(String url, HttpParam param) {
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        // HttpParam keeps insertion order, so the same puts give the same URL and the same cache
        // key.
        for (Map.Entry<String, String> entry : param.params.entrySet()) {
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(builder.build()).get().build();
    }

    private static Request postRequest(String url, HttpParam param) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> entry : param.params.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        return new Request.Builder().url(url).post(body.build()).build();
    }

    private static void enqueue(Request request, final JSONResponse response, boolean useCache) {
        // Key is method, URL and form text. A POST with a=1 and b=2 gets "a=1&b=2&" as its last
        // part; a GET has an empty last part because its parameters are already in the URL.
        final String cacheKey = request.method() + " " + request.url() + " " + formText(request);
        if (useCache) {
            JSONObject cached;
            synchronized (mCache) {
                cached = mCache.get(cacheKey);
            }
            if (cached != null) {
                // A cache hit does not skip the network. The callback runs twice, first with
                // cached = true and then with the fresh reply.
                deliver(response, cached, true);
            }
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliver(response, errorReply(e.toString()), false);
            }

            @Override
            public void onResponse(Call call, Response resp) {
                JSONObject json = parse(resp);
                // Good replies are stored even when useCache is false, so a later cached call can
                // use them. A newer reply replaces the older one.
                if (json.optInt("errCode", ERR_NETWORK) == 0) {
                    synchronized (mCache) {
                        mCache.put(cacheKey, json);
                    }
                }
                deliver(response, json, false);
            }
        });
    }

    private static String formText(Request request) {
        // A GET has no body, so it adds nothing to the key.
        if (!(request.body() instanceof FormBody)) {
            return "";
        }
        FormBody body = (FormBody) request.body();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < body.size(); i++) {
            sb.append(body.encodedName(i)).append('=').append(body.encodedValue(i)).append('&');
        }
        return sb.toString();
    }

    private static JSONObject parse(Response resp) {
        try {
            // A non-2xx response with a JSON body is parsed like any other reply; the status line
            // appears only when the body cannot be read or parsed.
            String text = resp.body().string();
            return new JSONObject(text);
        } catch (IOException | JSONException e) {
            return errorReply("HTTP " + resp.code() + " " + resp.message());
        } finally {
            // Closing releases the connection on both the success and the error path.
            resp.close();
        }
    }

    private static JSONObject errorReply(String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", ERR_NETWORK);
            json.put("msg", msg);
        } catch (JSONException e) {
            // not thrown for these values
        }
        return json;
    }

    private static void deliver(final JSONResponse response, final JSONObject json, final boolean cached) {
        // With no callback, the request still runs and still fills the cache.
        if (response == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                response.onJsonResponse(json, json.optInt("errCode", ERR_NETWORK), json.optString("msg"), cached);
            }
        });
    }
}
