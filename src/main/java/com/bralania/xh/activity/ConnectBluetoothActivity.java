/*
 * Lists nearby Bluetooth devices and lets the user pair and connect, or unpair, the one picked in
 * a confirm dialog. A receiver registered in init gathers devices from discovery and connection
 * broadcasts into toothBeans, with one entry per address. It hands the list to the adapter when
 * discovery finishes and after a BOND_NONE broadcast; onBlueConnect hands it over too. A pick
 * stores its index in position. From then on, bond broadcasts and the BlueConnectTask result
 * update only that entry. The receiver is registered in init and unregistered in onDestroy.
 */
package com.bralania.xh.activity;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bralania.xh.R;
import com.bralania.xh.adapter.ToothListAdapter;
import com.bralania.xh.bean.BlueToothBean;
import com.bralania.xh.device.task.BlueAcceptTask;
import com.bralania.xh.device.task.BlueConnectTask;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.view.CommomDialog;
import com.bralania.xh.view.LoadingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both task listeners; only onBlueConnect does anything, and onBlueAccept ignores any
 * socket it is given.
 */
public class ConnectBluetoothActivity extends BaseActivity implements BlueConnectTask.BlueConnectListener, BlueAcceptTask.BlueAcceptListener {

    private ImageView iv_back, iv_open;
    /**
     * Mirrors the switch icon: true means select_blue is shown and the list is visible. Clicks on
     * iv_open flip it, and init sets it from whether the adapter is enabled.
     */
    private boolean isOpen = false;
    private RecyclerView recyclerView;
    /**
     * Set from getDefaultAdapter in init and null on hardware without Bluetooth, which the enabled
     * checks in init and on the switch test for.
     */
    BluetoothAdapter mBluetoothAdapter;
    private ToothListAdapter adapter;
    /**
     * Index in toothBeans of the device last picked in the dialog, or -1 before any pick. The
     * receiver and onBlueConnect act on this index only when its entry is the broadcast's or the
     * result's device, and return early while it is -1 or out of range.
     */
    private int position = -1;

    @Override
    public void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_open = findViewById(R.id.iv_open);
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning the switch off only hides the list and resets the icon.
                if (isOpen) {
                    iv_open.setImageResource(R.mipmap.normal_blue);
                    isOpen = false;
                    recyclerView.setVisibility(View.GONE);
                } else {
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
                        // The list is cleared before a rescan so it is rebuilt from fresh
                        // broadcasts; the adapter gets the new entries when discovery finishes.
                        toothBeans.clear();
                        recyclerView.setVisibility(View.VISIBLE);
                        isOpen = true;
                        iv_open.setImageResource(R.mipmap.select_blue);
                        // If starting the scan throws, the trace is printed and the switch stays
                        // shown as on.
                        try {
                            startScanBluth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Reached when there is no adapter or Bluetooth is off, and the switch
                        // stays off.
                        showToast("蓝牙打开失败");
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ToothListAdapter(this);
        recyclerView.setAdapter(adapter);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // The filter covers the four actions the receiver handles. It is registered before the
        // first scan below so that scan's ACTION_FOUND broadcasts reach it.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        // No Bluetooth on this device leaves the switch off and the list empty.
        if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) {
            isOpen = true;
            iv_open.setImageResource(R.mipmap.select_blue);
            startScanBluth();
        } else {
            iv_open.setImageResource(R.mipmap.normal_blue);
            isOpen = false;
        }
        adapter.setOnBlueToothClick(new ToothListAdapter.OnBlueToothClick() {
            @Override
            public void onClick(int position1, BlueToothBean bean) {
                // Entries without an address get a toast and set no position. A valid pick stores
                // its index before the dialog, so the receiver and onBlueConnect can match later
                // results against it.
                if (null != bean) {
                    if (!TextUtils.isEmpty(bean.getAddress())) {
                        position = position1;
                        CommomDialog commomDialog = new CommomDialog(ConnectBluetoothActivity.this, R.style.dialog_notransparent);
                        commomDialog.setListener(new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int confirm) {
                                commomDialog.dismiss();
                                // confirm 1 pairs and connects, 2 disconnects, and any other value
                                // only closes the dialog.
                                if (confirm == 1) {//配对
                                    if (bean.isState()) {
                                        showToast("该设备已连接");
                                    } else {
                                        // The field is replaced on each attempt, so whichever
                                        // callback ends this flow dismisses the newest loading
                                        // dialog.
                                        bluetoothLoadingDialog = new LoadingDialog(ConnectBluetoothActivity.this, R.style.dialog_transparent);
                                        bluetoothLoadingDialog.showLoading();
                                        bluetoothLoadingDialog.tv.setText("蓝牙连接中");
                                        BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(bean.address);
                                        try {
                                            // An unbonded device gets createBond through
                                            // reflection only, and a refused createBond closes the
                                            // loading dialog. The connect starts later, in the
                                            // receiver, on BOND_BONDED. An already bonded device
                                            // connects at once. The thread pool executor lets the
                                            // connect run off the UI thread and in parallel with
                                            // other AsyncTasks.
                                            if (mDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                                                Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                                Boolean returnValue = (Boolean) createBondMethod.invoke(mDevice);
                                                if (!returnValue && bluetoothLoadingDialog != null && bluetoothLoadingDialog.isShowing()) {
                                                    bluetoothLoadingDialog.dismiss();
                                                }
                                            } else if (mDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                                                if (!bean.isState()) {
                                                    BlueConnectTask connectTask = new BlueConnectTask(bean.getAddress());
                                                    connectTask.setConnectListener(ConnectBluetoothActivity.this);
                                                    connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mDevice);
                                                } else {

                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            if (bluetoothLoadingDialog != null && bluetoothLoadingDialog.isShowing()) {
                                                bluetoothLoadingDialog.dismiss();
                                            }
                                            showToast("配对异常：" + e.getMessage());
                                        }
                                    }
                                } else if (confirm == 2) {
                                    // Only entries marked connected can be disconnected.
                                    // unpairDevice then waits for the BOND_NONE broadcast to close
                                    // the dialog and clear the mark.
                                    if (bean.isState()) {
                                        bluetoothLoadingDialog = new LoadingDialog(ConnectBluetoothActivity.this, R.style.dialog_transparent);
                                        bluetoothLoadingDialog.showLoading();
                                        bluetoothLoadingDialog.tv.setText("蓝牙断开中");
                                        BluetoothDevice mDevice = mBluetoothAdapter.getRemoteDevice(bean.address);
                                        unpairDevice(mDevice);
                                    } else {
                                        showToast("该设备已断开");
                                    }

                                }

                            }
                        });
                        commomDialog.show();
                    } else {
                        showToast("获取设备信息失败");
                    }
                }
            }
        });
    }

    /**
     * 开始搜索蓝牙
     */
    private void startScanBluth() {
        // showLoading is paired with cancelLoading on ACTION_DISCOVERY_FINISHED.
        showLoading();
        // A discovery already running is cancelled first so that startDiscovery begins a fresh
        // one.
        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }


    //断开蓝牙配对
    private void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is reached by reflection. Failures are logged and close the loading
            // dialog, as no BOND_NONE broadcast will follow.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("ble", e.toString());
            if (bluetoothLoadingDialog != null && bluetoothLoadingDialog.isShowing()) {
                bluetoothLoadingDialog.dismiss();
            }
        }
    }

    /**
     * Device entries in order of first sighting, with no two sharing an address. The receiver
     * fills it, the switch clears it, and position indexes into it.
     */
    private List<BlueToothBean> toothBeans = new ArrayList<>();
    /**
     * A message with what 1 restarts discovery through startScanBluth; other values do nothing.
     */
    public Handler utilhandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                startScanBluth();//开始扫描蓝牙
            } else if (msg.what == 0) {

            }


        }
    };
    /**
     * The loading dialog of the current pair, connect or unpair attempt, or null before the first
     * one.
     */
    LoadingDialog bluetoothLoadingDialog = null;
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("xzf", action);
            // A found device is added as not connected, but only if its address is new; an
            // existing entry, even one marked connected, is left as it is. Example: finding A, B
            // and A again leaves [A, B].
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BlueToothBean bluetoothBean = new BlueToothBean();
                bluetoothBean.setName(device.getName());
                bluetoothBean.setAddress(device.getAddress());
                bluetoothBean.setState(false);
                boolean isHas = false;
                // An empty list takes the same result as a loop that finds no match.
                if (toothBeans.size() == 0) {
                    toothBeans.add(bluetoothBean);
                } else {
                    for (int i = 0; i < toothBeans.size(); i++) {
                        if (toothBeans.get(i).getAddress().equals(bluetoothBean.getAddress())) {
                            isHas = true;
                            break;
                        }
                    }
                    if (!isHas) {
                        toothBeans.add(bluetoothBean);
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {//蓝牙已连接
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BlueToothBean bluetoothBean = new BlueToothBean();
                bluetoothBean.setName(device.getName());
                bluetoothBean.setAddress(device.getAddress());
                bluetoothBean.setState(true);
                boolean isHas = false;
                if (toothBeans.size() == 0) {
                    toothBeans.add(bluetoothBean);
                } else {
                    for (int i = 0; i < toothBeans.size(); i++) {
                        if (toothBeans.get(i).getAddress().equals(bluetoothBean.getAddress())) {
                            isHas = true;
                            // The entry is replaced in its place, so the indices that position
                            // may refer to stay the same.
                            toothBeans.remove(i);
                            toothBeans.add(i, bluetoothBean);
                            break;
                        }
                    }
                    if (!isHas) {
                        toothBeans.add(bluetoothBean);
                    }
                }


            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                // While scanning, the adapter gets the list only here, so found devices appear
                // together when discovery ends.
                cancelLoading();
                adapter.setDataList(toothBeans);
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // Bond changes for any device arrive here. Each branch updates the entry at
                // position, and only when that entry is the broadcast's device.
                if (device.getBondState() == BluetoothDevice.BOND_BONDING) {

                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // The guard drops broadcasts for other devices or a stale index. Example:
                    // position 2 with two entries gives 2 < 3, so it returns.
                    if (position == -1 || toothBeans.size() < position + 1 || !toothBeans.get(position).getAddress().equals(device.getAddress())) {
                        return;
                    }
                    // The connect starts only if the entry is not already marked connected, so a
                    // bond for a connected device opens no second connection.
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED && !toothBeans.get(position).isState()) {
                        BlueConnectTask connectTask = new BlueConnectTask(toothBeans.get(position).getAddress());
                        connectTask.setConnectListener(ConnectBluetoothActivity.this);
                        connectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, device);
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    if (position == -1 || toothBeans.size() < position + 1 || !toothBeans.get(position).getAddress().equals(device.getAddress())) {
                        return;
                    }
                    if (bluetoothLoadingDialog != null && bluetoothLoadingDialog.isShowing()) {
                        bluetoothLoadingDialog.dismiss();
                    }
                    // The entry is marked disconnected and the list is pushed again so the row
                    // shows the new state.
                    toothBeans.get(position).setState(false);
                    adapter.setDataList(toothBeans);
                }
            }
        }
    };


    @Override
    protected int getContentView() {
        return R.layout.activity_bluetooth;
    }

    @Override
    public void onBlueAccept(BluetoothSocket bluetoothSocket) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This pairs the registerReceiver call in init, so broadcasts stop reaching this activity
        // once it is destroyed.
        unregisterReceiver(mReceiver);
    }

    @Override
    public void onBlueConnect(String address, BluetoothSocket bluetoothSocket) {
        // The entry at position is marked connected if it is the address's.
        if (position == -1 || toothBeans.size() < position + 1 || !toothBeans.get(position).getAddress().equals(address)) {
            return;
        }
        // Once the result matches the picked entry, the loading dialog is closed and the row is
        // marked connected.
        if (bluetoothLoadingDialog != null && bluetoothLoadingDialog.isShowing()) {
            bluetoothLoadingDialog.dismiss();
        }
        toothBeans.get(position).setState(true);
        adapter.setDataList(toothBeans);
    }
}
