/*
 * Runs wake-word detection through the speech SDK's "wp" event manager. The constructor creates
 * the manager and registers the inner listener, start sends "wp.start" with a JSON parameter, and
 * stop sends "wp.stop". Results come back as named events to the listener, which reacts to
 * "wp.data" and "wp.exit".
 */
package com.bralania.xh.baiduai;

import android.content.Context;
import android.util.AndroidRuntimeException;
import android.util.Log;

import com.baidu.speech.EventListener;
import com.baidu.speech.EventManager;
import com.baidu.speech.EventManagerFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MyWakeUp {
    public static final String TAG = "MyWakeUp";
    private EventManager mWpEventManager;
    private Context context;

    public MyWakeUp(Context context) {
        this.context = context;
        mWpEventManager = EventManagerFactory.create(context, "wp");
        MyEventListener mWpListener = new MyEventListener();
        mWpEventManager.registerListener(mWpListener);
    }


    public void start() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("kws-file", "assets:///" + "WakeUp.bin");
        mWpEventManager.send("wp.start", new JSONObject(params).toString(), null, 0, 0);
        Log.d(TAG, "----->唤醒已经开始工作了");
    }

    public void stop() {
        // Stopping needs no parameters, so the params and data arguments are null.
        mWpEventManager.send("wp.stop", null, null, 0, 0);
        Log.d(TAG, "----->唤醒已经停止");
    }

    /**
     * 唤醒事件监听器
     */
    private class MyEventListener implements EventListener {
        @Override
        public void onEvent(String name, String params, byte[] data, int offset, int length) {
            // A params string that is not JSON, or has no "word" key, throws here, and the error
            // leaves onEvent as an unchecked AndroidRuntimeException.
            try {
                if ("wp.data".equals(name)) {
                    // 解析唤醒结果中的唤醒词
                    new JSONObject(params).getString("word");
                } else if ("wp.exit".equals(name)) {
                }
            } catch (Exception e) {
                throw new AndroidRuntimeException(e);
            }
        }
    }
}
