/*
 * Each call builds a request, adds the session header when one is given, and enqueues it on the
 * shared client. The methods therefore return at once, and the outcome arrives later through
 * OkHttpInterface on OkHttp's worker thread.
 */
package com.bralania.xh.net;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Asynchronous GET and POST on one OkHttpClient. A request that takes a session sends it in the
 * "sessionid" header.
 */
public class OkHttpManager {

    public static final String SESSION_HEADER = "sessionid";

    /**
     * One client serves every call, so all requests share its connection pool and threads.
     */
    private static final OkHttpClient client = new OkHttpClient();

    public static void OkHttpGetData(String url, OkHttpInterface callback) {
        OkHttpGetData(url, null, callback);
    }

    public static void OkHttpGetData(String url, String sessionId, OkHttpInterface callback) {
        enqueue(request(url, sessionId).get().build(), callback);
    }

    public static void OkHttpPostData(String url, String sessionId, RequestBody body, OkHttpInterface callback) {
        enqueue(request(url, sessionId).post(body).build(), callback);
    }

    private static Request.Builder request(String url, String sessionId) {
        Request.Builder builder = new Request.Builder().url(url);
        // A null or empty session sends no header at all, not an empty one.
        if (!TextUtils.isEmpty(sessionId)) {
            builder.header(SESSION_HEADER, sessionId);
        }
        return builder;
    }

    private static void enqueue(Request request, final OkHttpInterface callback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailData(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory. The response is closed before the
                // callback runs, so the callback receives only the text.
                String data = response.body().string();
                response.close();
                callback.onSuccessData(data);
            }
        });
    }
}
