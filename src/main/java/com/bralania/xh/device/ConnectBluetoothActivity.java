/*
 * Lists bonded and nearby Bluetooth devices and lets the user pair and connect to one, or unpair
 * it. init loads bonded devices into toothBeans, registers mReceiver and starts discovery. The
 * receiver merges found and connected devices by address and pushes the list to the adapter when
 * discovery ends. A row tap opens CommomDialog. Option 1 bonds through reflected createBond; a
 * BOND_BONDED broadcast or an existing bond then starts BlueConnectTask, whose onBlueConnect marks
 * the row. Option 2 unbonds through removeBond, and the BOND_NONE broadcast unmarks the row. The
 * field position ties these asynchronous callbacks to the tapped row.
 */
package com.bralania.xh.device;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.bean.BlueToothBean;
import com.bralania.xh.device.task.BlueAcceptTask;
import com.bralania.xh.device.task.BlueConnectTask;
import com.bralania.xh.utils.StatusBarUtil;
import com.bralania.xh.view.LoadingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Listens to both connection task types; only the connect callback has a body.
 */
public class ConnectBluetoothActivity extends BaseActivity implements BlueConnectTask.BlueConnectListener, BlueAcceptTask.BlueAcceptListener {

    private ImageView iv_back;
    private ImageView iv_open;
    /**
     * Mirrors the switch icon: true while the list is shown after a scan started, false when
     * switched off.
     */
    private boolean isOpen=false;
    private RecyclerView recyclerView;
    private ToothListAdapter adapter;
    BluetoothAdapter mBluetoothAdapter;

    @Override
    public void init() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), 0);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        iv_open = findViewById(R.id.iv_open);
        // Turning off only hides the list and resets the icon. Turning on needs an enabled
        // adapter. It clears the list, dropping the bonded entries from init, so only devices from
        // the new scan or connect broadcasts appear.
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isOpen){
                    iv_open.setImageResource(R.mipmap.normal_blue);
                    isOpen=false;
                    recyclerView.setVisibility(View.GONE);
                }else {
                    if (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()){
                        toothBeans.clear();
                        recyclerView.setVisibility(View.VISIBLE);
                        isOpen=true;
                        iv_open.setImageResource(R.mipmap.select_blue);
                        try {
                            startScanBluth();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }else {
                        showToast("蓝牙打开失败");
                    }
                }
            }
        });
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ToothListAdapter(this);
        recyclerView.setAdapter(adapter);
        // Null on hardware without Bluetooth, which the checks below handle.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // One receiver serves four actions: device found, link connected, discovery finished and
        // bond state changed.
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        //监听BluetoothDevice.ACTION_ACL_CONNECTED蓝牙连接广播
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        registerReceiver(mReceiver, filter);
        if (mBluetoothAdapter != null) {
            // Bonded devices go in first with their current connection state, so later found
            // broadcasts for the same address are skipped. They reach the adapter only when a scan
            // finishes and setDataList runs.
            Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
            if (devices.size() > 0) {
                for (BluetoothDevice device : devices) {
                    BlueToothBean bean = new BlueToothBean();
                    bean.setAddress(device.getAddress());
                    bean.setName(device.getName());
                    bean.setState(getDeviceState(device));
                    toothBeans.add(bean);
                }
            }
        } else {
            // No Bluetooth on this device: the switch stays off and the list empty.
            return;
        }

        // A scan starts on its own only when Bluetooth is already on; otherwise the switch shows
        // off.
        if (mBluetoothAdapter.isEnabled()){
            isOpen=true;
            iv_open.setImageResource(R.mipmap.select_blue);
            startScanBluth();
        }else {
            iv_open.setImageResource(R.mipmap.normal_blue);
            isOpen=false;
        }
        mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP);
        mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET);
        mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEALTH);
        // The row click handler is installed only when an adapter exists, because of the early
        // return above.
        adapter.setOnBlueToothClick(new ToothListAdapter.OnBlueToothClick() {
            @Override
            public void onClick(int pos, BlueToothBean bean) {
                if (bean!=null){
                    if (!TextUtils.isEmpty(bean.getAddress())){
                        // Stored so the receiver and onBlueConnect can match later broadcasts and
                        // callbacks to this row.
                        position=pos;
                        CommomDialog commomDialog=new CommomDialog(ConnectBluetoothActivity.this, R.style.dialog_notransparent);
                        commomDialog.setListener(new CommomDialog.OnCloseListener() {
                            @Override
                            public void onClick(Dialog dialog, int num) {
                                commomDialog.dismiss();
                                if (num==1){
                                    // Option 1, connect: rows already marked connected are
                                    // refused.
                                    if (bean.isState()){
                                        showToast("该设备已连接");
                                        return;
                                    }
                                    bluetoothLoadingDialog = new LoadingDialog(ConnectBluetoothActivity.this, R.style.dialog_transparent);
                                    bluetoothLoadingDialog.showLoading();
                                    bluetoothLoadingDialog.tv.setText("蓝牙连接中");
                                    // A new loading dialog replaces the field on each attempt, and
                                    // whichever path ends the attempt closes it.
                                    BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(bean.address);
                                    try {
                                        // An unbonded device gets createBond by reflection, and
                                        // connecting waits for the BOND_BONDED broadcast. A false
                                        // return means pairing did not start, so the loader closes
                                        // at once.
                                        if (remoteDevice.getBondState() == BluetoothDevice.BOND_NONE) {//未配对
                                            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                                            Boolean returnValue = (Boolean) createBondMethod.invoke(remoteDevice);
                                            if (!returnValue&&bluetoothLoadingDialog!=null&&bluetoothLoadingDialog.isShowing()){
                                                bluetoothLoadingDialog.dismiss();
                                            }
                                        }else if (remoteDevice.getBondState() == BluetoothDevice.BOND_BONDED&&!bean.isState()) {
                                            BlueConnectTask task = new BlueConnectTask(bean.getAddress());
                                            task.setConnectListener(ConnectBluetoothActivity.this);
                                            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, remoteDevice);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // The loading dialog is closed here when pairing throws,
                                        // and above when it is refused. Otherwise onBlueConnect or
                                        // a BOND_NONE broadcast closes it.
                                        if (bluetoothLoadingDialog!=null&&bluetoothLoadingDialog.isShowing()){
                                            bluetoothLoadingDialog.dismiss();
                                        }
                                        showToast("配对异常："+e.getMessage());
                                    }
                                }else if (num==2){
                                    // Option 2, disconnect: rows not marked connected are refused.
                                    // It unbonds the device rather than closing a socket.
                                    if (!bean.isState()){
                                        showToast("该设备已断开");
                                        return;
                                    }
                                    bluetoothLoadingDialog = new LoadingDialog(ConnectBluetoothActivity.this, R.style.dialog_transparent);
                                    bluetoothLoadingDialog.showLoading();
                                    bluetoothLoadingDialog.tv.setText("蓝牙断开中");
                                    BluetoothDevice remoteDevice = mBluetoothAdapter.getRemoteDevice(bean.address);
                                    unpairDevice(remoteDevice);
                                }
                            }
                        });
                        commomDialog.show();
                    }else {
                        showToast("获取设备信息失败");
                    }
                }
            }
        });
    }
    /**
     * Loader for the current connect or disconnect attempt; null until the first one.
     */
    LoadingDialog bluetoothLoadingDialog=null;
    @Override
    public int getContentView() {
        return R.layout.activity_bluetooth;
    }

    /**
     * Rows behind the adapter. Bonded, found and connected devices all merge here, matched by
     * address.
     */
    private List<BlueToothBean> toothBeans=new ArrayList<>();

    /**
     * Shows the base class loader, which the DISCOVERY_FINISHED broadcast closes. Any running
     * discovery is cancelled first, so startDiscovery begins a fresh pass.
     */
    private void startScanBluth(){
        showLoading();
        if (mBluetoothAdapter.isDiscovering()){
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }
    /**
     * Index of the last tapped row, or -1 before any tap. Each use first checks its range and
     * address, since the list can change under it.
     */
    private int position=-1;
    /**
     * 取消配对
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            // removeBond is reached by reflection. On success the loading dialog stays up until a
            // BOND_NONE broadcast arrives; on failure it is closed here.
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("ble", e.toString());
            if (bluetoothLoadingDialog!=null&&bluetoothLoadingDialog.isShowing()){
                bluetoothLoadingDialog.dismiss();
            }
        }
    }
    /**
     * Message what 1 starts another scan; other codes are ignored.
     */
    public Handler utilhandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
               case 1:
                   startScanBluth();
                   break;
            }
        }
    };
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.e("xzf",action);
            //找到设备
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                //处理蓝牙列表
                BluetoothDevice bluetoothDevice = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // A found device starts as not connected. It is appended only if no entry has the
                // same address, so repeat broadcasts and bonded devices stay single.
                BlueToothBean toothBean=new BlueToothBean();
                toothBean.setName(bluetoothDevice.getName());
                toothBean.setAddress(bluetoothDevice.getAddress());
                toothBean.setState(false);
                if (toothBeans.size()!=0){
                    boolean found=false;
                    for (int j=0;j<toothBeans.size();j++){
                        if ( toothBeans.get(j).getAddress().equals(toothBean.getAddress())){
                            found=true;
                            break;
                        }
                    }
                    if (!found){
                        toothBeans.add(toothBean);
                    }
                }else {
                    toothBeans.add(toothBean);
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {//已连接
                // For a link that just came up, an entry marked connected is built. The change
                // shows only at the next setDataList call.
                BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                BlueToothBean toothBean=new BlueToothBean();
                toothBean.setName(bluetoothDevice.getName());
                toothBean.setAddress(bluetoothDevice.getAddress());
                toothBean.setState(true);
                Log.e("pjw_blu","ssssss");
                if (toothBeans.size()!=0){
                    boolean found=false;
                    for (int j=0;j<toothBeans.size();j++){
                        // The existing entry is replaced in its place by one marked connected, so
                        // the row indices, and position, stay the same.
                        if ( toothBeans.get(j).getAddress().equals(toothBean.getAddress())){
                            found=true;
                            toothBeans.remove(j);
                            toothBeans.add(j, toothBean);
                            break;
                        }
                    }
                    if (!found){
                        toothBeans.add(toothBean);
                    }
                }else {
                    toothBeans.add(toothBean);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {//搜索完成
                //关闭loading
                cancelLoading();
                // The adapter gets the list only here and in the bond and connect handlers, so
                // found devices appear when a scan ends.
                adapter.setDataList(toothBeans);
            }else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
                BluetoothDevice remoteDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
               if (remoteDevice.getBondState()==BluetoothDevice.BOND_NONE){//未配对
                   // -1 means no row was chosen. The size check keeps the index in range: position
                   // 2 needs at least 3 entries. Only the chosen row's own device counts.
                   if (position!=-1&&toothBeans.size()>=position+1&&toothBeans.get(position).getAddress().equals(remoteDevice.getAddress())){
                       if (bluetoothLoadingDialog!=null&&bluetoothLoadingDialog.isShowing()){
                           bluetoothLoadingDialog.dismiss();
                       }
                       // Unbonding the tapped device ends option 2's loader and marks its row
                       // disconnected.
                       toothBeans.get(position).setState(false);
                       adapter.setDataList(toothBeans);
                   }
               }else if (remoteDevice.getBondState()==BluetoothDevice.BOND_BONDED){//已配对
                   // Bonding of the selected row's device finished, so its connection starts now
                   // unless that row is already marked connected. This continues dialog option 1.
                   if (remoteDevice.getBondState()==BluetoothDevice.BOND_BONDED&&position!=-1&&toothBeans.size()>=position+1&&toothBeans.get(position).getAddress().equals(remoteDevice.getAddress())&&!toothBeans.get(position).isState()) {
                       BlueConnectTask task = new BlueConnectTask(toothBeans.get(position).getAddress());
                       task.setConnectListener(ConnectBluetoothActivity.this);
                       task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, remoteDevice);
                   }
               }
            }
        }
    };
    @Override
    public void onBlueConnect(String mac, BluetoothSocket socket) {
        // The row at position is marked connected if it is mac's, under the same range check as
        // the bond handler.
        if (position!=-1&&toothBeans.size()>=position+1&&toothBeans.get(position).getAddress().equals(mac)){
            if (bluetoothLoadingDialog!=null&&bluetoothLoadingDialog.isShowing()){
                bluetoothLoadingDialog.dismiss();
            }
            toothBeans.get(position).setState(true);
            adapter.setDataList(toothBeans);
        }
    }

    @Override
    public void onBlueAccept(BluetoothSocket socket) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver in init, which runs even when no adapter exists.
        unregisterReceiver(mReceiver);
    }

    /**
     * 判断蓝牙设备是否连接
     */
    public boolean getDeviceState(BluetoothDevice mDevice) {
        // Uses reflection. It first reads the adapter's overall connection state, and only when
        // that is STATE_CONNECTED asks the device through isConnected. Any reflection failure is
        // logged and leaves the result false, so a device counts as not connected by default.
        boolean isConnected = false;
        try {
            Method method = BluetoothAdapter.class
                    .getDeclaredMethod("getConnectionState",
                            (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(mBluetoothAdapter,
                    (Object[]) null);

            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Method isConnectedMethod = BluetoothDevice.class
                        .getDeclaredMethod("isConnected", (Class[]) null);
                method.setAccessible(true);
                isConnected = (boolean) isConnectedMethod.invoke(
                        mDevice, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isConnected;
    }
}
