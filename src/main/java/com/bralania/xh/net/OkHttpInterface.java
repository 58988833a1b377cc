package com.bralania.xh.net;

/**
 * Reply of an OkHttpManager call. Both methods run on OkHttp's worker thread.
 */
public interface OkHttpInterface {

    /** The reply's body, whatever its HTTP status: the server puts its own code in the JSON. */
    void onSuccessData(String data);

    /** The request failed (no connection, time-out): the exception's message. */
    void onFailData(String data);
}
