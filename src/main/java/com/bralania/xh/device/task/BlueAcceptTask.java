package com.bralania.xh.device.task;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

/**
 * 等待对方连接：在工作线程上开一个 SPP 服务端 socket，接受一个连接后交给监听者
 */
public class BlueAcceptTask extends AsyncTask<Void, Integer, BluetoothSocket> {

    private static final String TAG = BlueAcceptTask.class.getSimpleName();
    private static final String NAME = "xh";

    private BluetoothAdapter mAdapter;
    private BlueAcceptListener mListener;

    public BlueAcceptTask(BluetoothAdapter adapter) {
        this.mAdapter = adapter;
    }

    public void setAcceptListener(BlueAcceptListener listener) {
        this.mListener = listener;
    }

    @Override
    protected BluetoothSocket doInBackground(Void... params) {
        BluetoothServerSocket serverSocket = null;
        try {
            serverSocket = mAdapter.listenUsingRfcommWithServiceRecord(NAME, BlueConnectTask.SPP_UUID);
            // Blocks until a device connects; only one connection is taken.
            return serverSocket.accept();
        } catch (Exception e) {
            Log.e(TAG, "accept failed: " + e);
            return null;
        } finally {
            if (serverSocket != null) {
                try {
                    serverSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onPostExecute(BluetoothSocket socket) {
        if (socket != null && mListener != null) {
            mListener.onBlueAccept(socket);
        }
    }

    public interface BlueAcceptListener {
        void onBlueAccept(BluetoothSocket socket);
    }
}
