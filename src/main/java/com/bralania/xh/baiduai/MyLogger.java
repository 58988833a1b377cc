/*
 * Sends info and error messages to Android's Log. If setHandler has stored a Handler in the shared
 * static field, each message is also posted to that Handler; with no Handler set, or after
 * setHandler(null), only Log is written.
 */
package com.bralania.xh.baiduai;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MyLogger {
    private static final String TAG = "MyLogger";

    private static final String INFO = "INFO";
    private static final String ERROR = "ERROR";

    private static Handler handler;
    /** 是否开启日志 */
    private static final boolean ENABLE = true;

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        log(INFO, tag, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        log(ERROR, tag, msg);
    }

    public static void setHandler(Handler loghandler) {
        handler = loghandler;
    }

    /**
     * Example: error("x") writes "x" under tag MyLogger through Log.e and posts "[ERROR]x\n". The
     * posted text leaves out the tag, and any level other than INFO or ERROR skips Log but is
     * still posted.
     */
    private static void log(String level, String tag, String msg) {
        if (!ENABLE) {
            return;
        }
        if (level.equals(INFO)) {
            Log.i(tag, msg);
        } else if (level.equals(ERROR)) {
            Log.e(tag, msg);
        }

        if (handler != null) {
            Message message = Message.obtain();
            message.obj = "[" + level + "]" + msg + "\n";
            handler.sendMessage(message);
        }
    }
}
