package com.bralania.xh.device.task;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.util.Arrays;

/**
 * 后台连接client与蓝牙设备保持连接可沟通
 */

public class BlueReceiveTask extends Thread {

    private static final String TAG = BlueReceiveTask.class.getSimpleName();
    private BluetoothSocket mSocket;
    private Handler mHandler;

    public BlueReceiveTask(BluetoothSocket socket, Handler handler) {
        this.mSocket = socket;
        this.mHandler = handler;
    }

    // 接收数据这里单独开一个线程处理
    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        while (true) {
            try {
                int length = mSocket.getInputStream().read(buffer);
                // Message what is 0, arg1 is the count from read, and obj is a copy of the bytes
                // read, so the next read can't overwrite them.
                mHandler.obtainMessage(0, length, -1, Arrays.copyOf(buffer, length)).sendToTarget();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, such as the socket closing, ends the loop and with it the thread.
                break;
            }
        }
    }
}
