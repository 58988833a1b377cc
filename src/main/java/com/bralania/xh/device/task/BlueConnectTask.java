/*
 * Opens a Bluetooth RFCOMM socket to one device off the main thread. execute takes the device, and
 * doInBackground stops discovery, then creates and connects the socket. onPostExecute then hands
 * the connected socket, with the address given to the constructor, to the listener. The listener
 * is read only in onPostExecute, so it must be set before the task finishes. On failure the socket
 * is closed and nothing is reported.
 */
package com.bralania.xh.device.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.util.UUID;

/**
 * 连接蓝牙设备：在工作线程上建立 RFCOMM（SPP）连接，连上后把地址和 socket 交给监听者
 */
public class BlueConnectTask extends AsyncTask<BluetoothDevice, Integer, BluetoothSocket> {

    private static final String TAG = BlueConnectTask.class.getSimpleName();
    // 串口服务 SPP 的 UUID
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    /**
     * Used only in the log line and the callback; it is never compared with the device passed to
     * execute.
     */
    private String mAddress;
    private BlueConnectListener mListener;

    public BlueConnectTask(String address) {
        this.mAddress = address;
    }

    public void setConnectListener(BlueConnectListener listener) {
        this.mListener = listener;
    }

    @Override
    protected BluetoothSocket doInBackground(BluetoothDevice... devices) {
        // Only the first device is used. An execute call with no device throws here, outside the
        // try.
        BluetoothDevice device = devices[0];
        BluetoothSocket socket = null;
        try {
            // Discovery slows a connection down, so it is stopped first.
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
            // connect blocks until the link is up or throws, which is why this step runs in
            // doInBackground.
            socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
            socket.connect();
            return socket;
        } catch (Exception e) {
            Log.e(TAG, "connect " + mAddress + " failed: " + e);
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }
    }

    // 回到主线程；连接失败（socket 为 null）时不回调
    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        if (socket != null && mListener != null) {
            mListener.onBlueConnect(mAddress, socket);
        }
    }

    public interface BlueConnectListener {
        void onBlueConnect(String address, BluetoothSocket socket);
    }
}
