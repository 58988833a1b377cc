/*
 * Lists classic Bluetooth devices whose names contain the intent's "name" extra or "xiaodu", and
 * lets the user pick one to pair and connect. init fills toothBeans from bonded devices, registers
 * mReceiver, and starts discovery, or turns the radio on and waits for STATE_ON. Found devices go
 * into the same list, which DeviceListAdapter shows. Tapping a row stores its index in position,
 * then bonds by reflection or starts a BlueConnectTask; the bond-state receiver and onBlueConnect
 * use position to find that row again. A finished connection, or a tap on a row already connected,
 * saves its address and name in "my_loginstate" and closes the screen.
 */
package com.bralania.xh.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.bean.BlueToothBean;
import com.bralania.xh.device.task.BlueAcceptTask;
import com.bralania.xh.device.task.BlueConnectTask;
import com.bralania.xh.utils.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ConnectDeviceActivity extends BaseActivity implements BlueConnectTask.BlueConnectListener, BlueAcceptTask.BlueAcceptListener {
    private String name = "";
    private RecyclerView recyclerView;

    /**
     * One list is shared by init, the receiver and the click handler. The adapter keeps this same
     * instance, so edits show up after the next setDataList call.
     */
    private List<BlueToothBean> toothBeans = new ArrayList<>();
    private DeviceListAdapter adapter = null;
    BluetoothAdapter mBluetoothAdapter;
    private IntentFilter filter;
    private ImageView iv_back;
    private TextView tv_device_num;

    /**
     * Index into toothBeans of the last tapped row, or -1 before any tap. The bond-state receiver
     * and onBlueConnect act only when this is a valid index whose row is their device's.
     */
    private int position = -1;

    @Override
    public void init() {
        StatusBarUtil.setAndroidNativeLightStatusBar(this, true);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_f8f8f8), 0);
        tv_device_num = findViewById(R.id.tv_device_num);
        iv_back = findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        adapter = new DeviceListAdapter(this);
        recyclerView =  findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // This extra, together with "xiaodu", is the substring test applied to names of both
        // bonded and discovered devices.
        name = getIntent().getStringExtra("name");

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // One receiver handles discovery results, ACL links, discovery end, adapter on/off and
        // bond changes. It stays registered until onDestroy.
        filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);//用BroadcastReceiver来取得搜索结果
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        registerReceiver(mReceiver, filter);

        try {
            if (mBluetoothAdapter!=null){
                // Bonded devices are listed before any scan. Their state comes from
                // getDeviceState, so a device that is already connected shows as connected
                // straight away.
                Set<BluetoothDevice> set = mBluetoothAdapter.getBondedDevices();
                // With no bonded devices, the count text and adapter are left alone here. The
                // receiver fills them in when discovery finishes.
                if (set.size()>0){
                    for (BluetoothDevice device:set){
                            // Only DEVICE_TYPE_CLASSIC devices are kept, so LE-only and dual-mode
                            // devices are skipped here and in ACTION_FOUND.
                            if (device.getType()==BluetoothDevice.DEVICE_TYPE_CLASSIC){
                                if (device.getName().contains("xiaodu")
                                        ||device.getName().contains(name)){
                                BlueToothBean bean = new BlueToothBean();
                                bean.setAddress(device.getAddress());
                                bean.setName(device.getName());
                                bean.setDevice(device);
                                // "未连接" is the type text the adapter shows while the row's state
                                // is false.
                                bean.setType("未连接");
                                bean.setState(getDeviceState(device));
                                toothBeans.add(bean);
                            }
                        }
                    }
                    tv_device_num.setText("已为您查到"+toothBeans.size()+"个可连接设备");
                    adapter.setDataList(toothBeans);
                }
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        // enable() returns before the radio is on. In that case the scan starts from the receiver
        // when ACTION_STATE_CHANGED reports STATE_ON. Without Bluetooth the list stays empty.
        if (mBluetoothAdapter!=null&&mBluetoothAdapter.isEnabled()){
            startScanBluth();
        } else if (mBluetoothAdapter!=null){
            mBluetoothAdapter.enable();
        }

        // A tap on a row not marked connected first removes the bond of every row marked
        // connected. It then pairs or connects the tapped device. A tap on a connected row just
        // saves it.
        adapter.setOnItemClick(new DeviceListAdapter.OnItemClick() {
            @Override
            public void onClick(int index) {
                // position has to be set before bonding starts. The BOND_BONDED branch of the
                // receiver and onBlueConnect check their device against toothBeans.get(position).
                position = index;
                BlueToothBean bean = toothBeans.get(position);
                if (!bean.isState()){
                    for(int i = 0; i< toothBeans.size(); i++){
                        if (toothBeans.get(i).isState()){
                            unpairDevice(toothBeans.get(i).getDevice());
                        }
                    }

                    BluetoothDevice device = bean.getDevice();
                    // The row shows "设备连接中" until a later refresh changes its state or type.
                    toothBeans.get(position).setType("设备连接中");
                    adapter.setDataList(toothBeans);
                    try {
                        // An unbonded device is bonded through createBond called by reflection.
                        // Its connection starts later, from the receiver, when
                        // ACTION_BOND_STATE_CHANGED reports BOND_BONDED. A device that is already
                        // bonded is connected here directly.
                        if(device.getBondState() == BluetoothDevice.BOND_NONE){
                            Method createBondMethod = BluetoothDevice.class.getMethod("createBond");

                            Boolean returnValue = (Boolean) createBondMethod.invoke(device);

                        }else if (device.getBondState() == BluetoothDevice.BOND_BONDED && !bean.isState()){
                            BlueConnectTask blueConnectTask = new BlueConnectTask(bean.getAddress());
                            blueConnectTask.setConnectListener(ConnectDeviceActivity.this);
                            // THREAD_POOL_EXECUTOR runs the task in parallel instead of on
                            // AsyncTask's serial executor. This activity is the listener, so the
                            // result comes back through onBlueConnect.
                            blueConnectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,device);
                        }else if (device.getBondState() == BluetoothDevice.BOND_BONDED){
                            boolean state = bean.state;
                        }
                    }
                    catch (Exception e){
                        e.printStackTrace();
                        // A pairing error is shown to the user with its message, and the row keeps
                        // the "设备连接中" text.
                        showToast("配对异常："+e.getMessage());
                    }
                }else {
                    toothBeans.get(position).setState(true);
                    adapter.setDataList(toothBeans);
                    // The address and name saved under "device" and "devicename" mark the chosen
                    // device. commit writes synchronously, so they are stored before finish closes
                    // the screen.
                    SharedPreferences preferences = getSharedPreferences("my_loginstate",
                            MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putString("device",toothBeans.get(position).getAddress());
                    editor.putString("devicename",toothBeans.get(position).getName());
                    editor.commit();

                    finish();
                }
            }
        });

    }

    /**
     * The loading indicator shown here is hidden by the receiver on ACTION_DISCOVERY_FINISHED. A
     * scan already running is cancelled, so startDiscovery always begins a fresh one. Callers must
     * make sure mBluetoothAdapter is non-null.
     */
    private void startScanBluth() {
        showLoading();

        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }
        mBluetoothAdapter.startDiscovery();
    }

    @Override
    public int getContentView() {
        return R.layout.activity_connectdevice;
    }

    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                try {
                    // For ACTION_FOUND, ACTION_ACL_CONNECTED and ACTION_BOND_STATE_CHANGED, the
                    // device the event is about comes from EXTRA_DEVICE.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device.getType()==BluetoothDevice.DEVICE_TYPE_CLASSIC){
                        if (device.getName().contains(name)
                                ||device.getName().contains("xiaodu")){
                            BlueToothBean bean = new BlueToothBean();
                            bean.setName(device.getName());
                            bean.setAddress(device.getAddress());
                            bean.setState(false);
                            bean.setDevice(device);
                            bean.setType("");
                            // Rows are keyed by address. A device already listed, for example one
                            // bonded earlier, is not added again, and its existing row keeps its
                            // state.
                            if (toothBeans.size()!=0){
                                boolean isExis = false;
                                for(int i=0;i<toothBeans.size();i++){
                                    if (toothBeans.get(i).getAddress().equals(bean.getAddress())){
                                        isExis = true;
                                        break;
                                    }
                                }
                                if (!isExis){
                                    toothBeans.add(bean);
                                }
                            }else {
                                toothBeans.add(bean);
                            }
                        }
                        // The count and list are refreshed for every classic device found, even
                        // one whose name did not match.
                        tv_device_num.setText("已为您查到"+toothBeans.size()+"个可连接设备");
                        adapter.setDataList(toothBeans);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)){
                try {
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    // A matching device that gets an ACL link is added as connected if its address
                    // is new. It appears on screen at the next setDataList call, for example when
                    // discovery ends.
                    if (device.getName().contains(name)
                            ||device.getName().contains("xiaodu")){
                        BlueToothBean bean = new BlueToothBean();
                        bean.setName(device.getName());
                        bean.setAddress(device.getAddress());
                        bean.setState(true);
                        bean.setDevice(device);
                        bean.setType("");
                        if (toothBeans.size()!=0){
                            boolean isExis = false;
                            for(int i=0;i<toothBeans.size();i++){
                                if (toothBeans.get(i).getAddress().equals(bean.getAddress())){
                                    isExis = true;
                                    break;
                                }
                            }
                            if (!isExis){
                                toothBeans.add(bean);
                            }
                            return;
                        }else {
                            toothBeans.add(bean);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                cancelLoading();

                tv_device_num.setText("已为您查到"+toothBeans.size()+"个可连接设备");
                adapter.setDataList(toothBeans);
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // BOND_BONDING is a passing state and is ignored. Only the final BOND_BONDED and
                // BOND_NONE states lead to action.
                if(device.getBondState()!=BluetoothDevice.BOND_BONDING) {
                    if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                        // Only react when an item has been selected in this list and this is its device
                        if (position != -1 && toothBeans.size()>=position+1 && toothBeans.get(position).getAddress().equals(device.getAddress()) && !toothBeans.get(position).isState()) {
                            // This is the second half of a tap on an unbonded row: once pairing
                            // finishes, the connect task starts for that same row.
                            BlueConnectTask blueConnectTask = new BlueConnectTask(toothBeans.get(position).getAddress());
                            blueConnectTask.setConnectListener(ConnectDeviceActivity.this);
                            blueConnectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,device);
                        }
                    } else if(device.getBondState() == BluetoothDevice.BOND_NONE){
                        // When the tapped row's bond is lost, that row is marked not connected.
                        if (position != -1 && toothBeans.size()>=position+1 && toothBeans.get(position).getAddress().equals(device.getAddress())){
                            // Clearing state makes the adapter show the row's type text again
                            // instead of "已连接".
                            toothBeans.get(position).setState(false);
                            adapter.setDataList(toothBeans);
                        }
                    }
                }
            } else if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)){
                // The default of 0 matches no case, so an intent without the extra does nothing.
                // STATE_ON starts the scan that init put off after calling enable().
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
                        0);
                switch (state){
                    case BluetoothAdapter.STATE_OFF:
                        break;
                    case BluetoothAdapter.STATE_ON:
                        startScanBluth();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * Removes a pairing through the removeBond method, called by reflection. Failures are only
     * logged under the "ble" tag.
     */
    private void unpairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass()
                    .getMethod("removeBond", (Class[]) null);
            m.setAccessible(true);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {Log.e("ble", e.toString());
        }
    }

    /**
     * Reports whether device is connected. The adapter's getConnectionState, called by reflection,
     * must first return STATE_CONNECTED, and only then is the device's isConnected asked. If the
     * adapter is not connected, or any reflective call fails, the result is false.
     */
    public boolean getDeviceState(BluetoothDevice device) {
        boolean state = false;
        Method isConnectedMethod = null;
        try {
            //得到连接状态的方法
            Method method = BluetoothAdapter.class.getDeclaredMethod(
                    "getConnectionState", (Class[]) null);
            //打开权限
            method.setAccessible(true);
            int adapterState = (int) method.invoke(mBluetoothAdapter, (Object[]) null);

            if (adapterState == BluetoothAdapter.STATE_CONNECTED) {
                isConnectedMethod = BluetoothDevice.class.getDeclaredMethod(
                        "isConnected", (Class[]) null);
                method.setAccessible(true);
                state = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return state;
    }

    @Override
    public void onBlueAccept(BluetoothSocket socket) {

    }

    @Override
    public void onBlueConnect(String deviceAddress,BluetoothSocket socket) {
        // The row to save comes from position, if it is deviceAddress's, and the result is stored
        // the same way as tapping a connected row.
        if (position !=-1 && toothBeans.size()>= position +1 && toothBeans.get(position).getAddress().equals(deviceAddress)){
            toothBeans.get(position).setState(true);
            adapter.setDataList(toothBeans);
            SharedPreferences preferences = getSharedPreferences("my_loginstate",
                    MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("device",toothBeans.get(position).getAddress());
            editor.putString("devicename",toothBeans.get(position).getName());
            editor.commit();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in init. It runs after super.onDestroy, so events can no
        // longer reach this activity once it is destroyed.
        unregisterReceiver(mReceiver);
    }
}
