/*
 * Declares only the callback that hands an accepted Bluetooth socket to its listener.
 */
package com.bralania.xh.device.task;

import android.bluetooth.BluetoothSocket;

/**
 * 等待对方连接；设备页只用到它的监听者类型
 */
public class BlueAcceptTask {

    public interface BlueAcceptListener {
        void onBlueAccept(BluetoothSocket socket);
    }
}
