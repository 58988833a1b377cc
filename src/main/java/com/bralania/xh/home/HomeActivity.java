/*
 * Hosts the main screen. Two fragments share one container and are switched by hiding and showing;
 * the third tab opens MineActivity instead. On init it checks location permissions, shows a tab
 * and registers a Bluetooth state receiver. It also prepares a one-shot AMap location client
 * without starting it. The receiver starts that client when the adapter turns off, and again on an
 * ACL disconnect while isClose is set; each fix is posted to the server with the session id.
 * onDestroy unregisters the receiver and destroys the location client.
 */
package com.bralania.xh.home;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.bralania.xh.R;
import com.bralania.xh.base.BaseActivity;
import com.bralania.xh.bean.PhoneCodeBean;
import com.bralania.xh.net.ClientUtil;
import com.bralania.xh.net.OkHttpInterface;
import com.bralania.xh.net.OkHttpManager;
import com.bralania.xh.utils.CommUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements AMapLocationListener {

    @BindView(R.id.iv_home)
    ImageView iv_home;
    @BindView(R.id.iv_msg)
    ImageView iv_msg;
    @BindView(R.id.iv_mine)
    ImageView iv_mine;

    private FragmentManager fragmentManager = null;
    private HomePageFragment homePageFragment = null;
    private HomeMsgFragment homeMsgFragment = null;

    private BluetoothStateBroadcastReceive mReceive;
    /**
     * Set only on STATE_OFF and cleared by either network callback.
     */
    boolean isClose = false; //蓝牙是否是主动关闭

    String[] permissions = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    List<String> mPermissionList = new ArrayList<>();
    private final int mRequestCode = 100;//权限请求码

    public AMapLocationClient mlocationClient;
    public AMapLocationClientOption mLocationOption = null;

    private int currentPage = 0;  //判断当前Fragment位置

    @Override
    protected void init() {
        initPermission();
        fragmentManager = getSupportFragmentManager();
        // Looking fragments up by the tags used in setTabSelection recovers instances the
        // FragmentManager restored after recreation. They are then shown again instead of a second
        // copy being added.
        homePageFragment = (HomePageFragment) fragmentManager.findFragmentByTag("home");
        homeMsgFragment = (HomeMsgFragment) fragmentManager.findFragmentByTag("msg");

        if (currentPage == 0) {
            toHome();
        } else if (currentPage == 1) {
            toMsg();
        } else if (currentPage == 2) {
            toMine();
        }
        // The receiver's adapter-off and disconnect handlers call mlocationClient.startLocation,
        // so they depend on getLocation having created the client.
        registerBluetoothReceiver();
        getLocation();  //获取手机位置


    }

    /**
     * 注册广播
     */
    private void registerBluetoothReceiver() {

        if (mReceive == null)
            mReceive = new BluetoothStateBroadcastReceive();

        final IntentFilter filter = new IntentFilter();

        //蓝牙状态变化
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

        // 动作状态发生 ACL: Asynchonous Connection-Less 无连接的异步平衡信道
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

        // 设备的状态 STATE: STATIC_OFF-->TURNING_ON-->STATE_ON
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_OFF");
        filter.addAction("android.bluetooth.BluetoothAdapter.STATE_ON");
        registerReceiver(mReceive, filter);

    }

    /**
     * Bound to the ll_home row through HomeActivity_ViewBinding and also called from init. Each
     * tab method sets all three icons, so exactly one shows as selected.
     */
    @OnClick(R.id.ll_home)
    public void toHome() {
        iv_home.setImageResource(R.mipmap.ic_home_select);
        iv_msg.setImageResource(R.mipmap.ic_msg_normal);
        iv_mine.setImageResource(R.mipmap.ic_mine_normal);
        setTabSelection(0);

    }

    @OnClick(R.id.ll_msg)
    public void toMsg() {
        iv_home.setImageResource(R.mipmap.ic_home_normal);
        iv_msg.setImageResource(R.mipmap.ic_msg_select);
        iv_mine.setImageResource(R.mipmap.ic_mine_normal);
        setTabSelection(1);
    }

    @OnClick(R.id.ll_mine)
    public void toMine() {
        iv_home.setImageResource(R.mipmap.ic_home_normal);
        iv_msg.setImageResource(R.mipmap.ic_msg_normal);
        iv_mine.setImageResource(R.mipmap.ic_mine_select);
        setTabSelection(2);
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     * 0表示首页，1表示消息，2表示我的。
     */
    public void setTabSelection(int page) {
        // 开启一个Fragment事务
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(transaction);
        // Any other page only hides both fragments and leaves currentPage unchanged.
        switch (page) {
            case 0:
                // 当点击了首页tab时，改变控件的状态
                // 如果HomePageFragment为空，则创建一个并添加到界面上
                if (homePageFragment == null) {
                    homePageFragment = new HomePageFragment();
                    // On the first visit to the tab the fragment is created and added once. Later
                    // visits only show it, so its view and state stay alive while it is hidden.
                    transaction.add(R.id.fragment, homePageFragment, "home");
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(homePageFragment);
                }
                currentPage = page;
                break;

            case 1:
                if (homeMsgFragment == null) {
                    homeMsgFragment = new HomeMsgFragment();
                    transaction.add(R.id.fragment, homeMsgFragment, "msg");
                } else {
                    // 如果不为空，则直接将它显示出来
                    transaction.show(homeMsgFragment);
                }
                currentPage = page;
                break;

            case 2:
                // 我的 is a screen of its own: the transaction is dropped, so the current tab stays.
                startActivity(new Intent(this, MineActivity.class));
                return;

            default:
                break;
        }
        // The commit applies the hide of the old fragment and the add or show of the new one in
        // one step, so the two never appear together.
        transaction.commit();
    }

    //隐藏所有的fragment
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks cover tabs not yet visited, whose fragments have not been created.
        if (homePageFragment != null) {
            transaction.hide(homePageFragment);
        }

        if (homeMsgFragment != null) {
            transaction.hide(homeMsgFragment);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in registerBluetoothReceiver; nulling mReceive makes a
        // second call a no-op.
        unregisterBluetoothReceiver();
        if (mlocationClient != null){
            // Releases the AMap client created in getLocation; the null check covers a destroy
            // before init created it.
            mlocationClient.onDestroy();
        }
    }

    private void unregisterBluetoothReceiver() {
        if (mReceive != null) {
            unregisterReceiver(mReceive);
            mReceive = null;
        }
    }

    /**
     * 动态获取权限，Android 6.0 新特性，一些保护权限，除了要在AndroidManifest中声明权限，还要使用如下代码动态获取
     */
    private void initPermission() {
        mPermissionList.clear();//清空没有通过的权限

        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]); //添加还未授予的权限
            }

        }
        //申请权限
        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            // Whenever at least one permission is missing, the whole permissions array is
            // requested, not just the missing entries. The provider check below runs only when
            // both are already granted.
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            //说明权限都已经通过
            LocationManager locationManager = (LocationManager) this.getSystemService(LOCATION_SERVICE);
            //gps定位
            boolean isGpsProvider = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            boolean isNetWorkProvider = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

            // The user is asked to turn on location only when neither the GPS nor the network
            // provider is enabled.
            if (!isGpsProvider && !isNetWorkProvider) {
                //不能使用GPS
                showToast("请打开GPS");
            }
        }
    }


    /**
     * 获取location
     */

    private void getLocation() {
        // Only configures the client; nothing here calls startLocation, so no fix is requested
        // until the Bluetooth receiver starts it.
        mlocationClient = new AMapLocationClient(this);  //初始化定位
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);//设置定位回调监听
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//可以设置模式
        // Once-location mode, so each startLocation from the receiver aims at one fix and one
        // upload rather than a stream.
        mLocationOption.setOnceLocation(true);  //只定位一次
        mLocationOption.setNeedAddress(true);  //需要地址
        mlocationClient.setLocationOption(mLocationOption);  //给定位客户端对象设置定位参数
    }


    @Override
    public void onLocationChanged(AMapLocation location) {
        //获取位置信息
        if (location != null) {
            // Values become strings by concatenation with an empty string. A latitude of 31.23
            // becomes "31.23", and a null address becomes the text "null".
            FormBody params = new FormBody.Builder()
                    .add("lat", location.getLatitude() + "")
                    .add("lng", location.getLongitude() + "")
                    .add("address", location.getAddress() + "")
                    .build();
            // The session id from CommUtil goes with the form. Both callbacks clear isClose, so
            // after any reply a later ACL disconnect no longer restarts location until the adapter
            // is turned off again.
            OkHttpManager.OkHttpPostData(ClientUtil.parkUrl, CommUtil.getSessionID(this), params, new OkHttpInterface() {
                @Override
                public void onSuccessData(final String data) {
                    isClose = false;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            // showToast is wrapped in runOnUiThread so the toast runs on the main
                            // thread, whichever thread delivers the callback.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast("记录成功");
                                }
                            });

                        } else {
                            //成功但是返回errorcode  
                            // Any code other than 200 is read as a PhoneCodeBean to show its
                            // error text; a parse failure is only logged.
                            PhoneCodeBean bean = new Gson().fromJson(data, PhoneCodeBean.class);
                            final String error = bean.getDatas().getError();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(error);
                                }
                            });
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onFailData(String errorMsg) {
                    isClose = false;
                }
            });
            // Stops the client right after the upload is issued, without waiting for the reply; a
            // later startLocation from the receiver starts it again.
            mlocationClient.stopLocation();

        } else {
            showToast("获取位置失败");

        }
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_home;
    }

    /**
     * An inner, non-static receiver, so it can read and set isClose and use mlocationClient of the
     * enclosing activity.
     */
    public class BluetoothStateBroadcastReceive extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // EXTRA_DEVICE is read for every action but used only in the two ACL cases, whose
            // broadcasts carry the device.
            BluetoothDevice bluetoothDevice = intent
                    .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            switch (action) {
                case BluetoothDevice.ACTION_ACL_CONNECTED:
                    Toast.makeText(context, "蓝牙设备:" + bluetoothDevice.getName() + "已链接",
                            Toast.LENGTH_SHORT).show();
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    Toast.makeText(context, "蓝牙设备:" + bluetoothDevice.getName() + "已断开",
                            Toast.LENGTH_SHORT).show();
                    //开启定位服务
                    if (isClose) {
                        // Example: the adapter turns off, so isClose is set and location starts.
                        // If the device's ACL disconnect arrives before the server answers,
                        // location is started again.
                        mlocationClient.startLocation();
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    // Defaults to 0 when the extra is absent, which matches none of the four
                    // cases, so nothing happens.
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Toast.makeText(context, "蓝牙已开启", Toast.LENGTH_SHORT).show();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_OFF:
                            // isClose is set before startLocation, so an ACL disconnect that
                            // follows the shutdown also restarts location until the server
                            // replies.
                            isClose = true;
                            mlocationClient.startLocation();
                            Toast.makeText(context, "蓝牙已关闭", Toast.LENGTH_SHORT).show();
                            break;
                    }
                    break;

            }
        }
    }
}
