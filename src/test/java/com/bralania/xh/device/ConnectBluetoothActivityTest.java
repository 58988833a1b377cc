package com.bralania.xh.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.view.View;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Blue;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.device.task.BlueConnectTask;
import com.bralania.xh.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ConnectBluetoothActivityTest {

    /** Both Bluetooth screens: this one and its older twin. */
    private static final Class<?>[] SCREENS = {ConnectBluetoothActivity.class,
            com.bralania.xh.activity.ConnectBluetoothActivity.class};

    private static Activity open(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    @Test
    public void bondedAndFoundDevicesAreListedThenOneIsConnectedAndDisconnected() throws Exception {
        BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
        BluetoothAdapter adapter = Blue.adapter(true, car);
        Activity activity = open(ConnectBluetoothActivity.class);
        assertTrue(adapter.isDiscovering());
        BluetoothDevice phone = Blue.device("66:11:22:33:44:55", "耳机");
        Blue.discover(phone);
        assertEquals(Arrays.asList("车载蓝牙 未连接", "耳机 未连接"), Blue.rows(activity));

        Blue.tap(activity, 1, R.id.tv_select_photo);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        Blue.bond(phone, BluetoothDevice.BOND_BONDED);
        Wait.until(() -> Blue.rows(activity).get(1).equals("耳机 已连接"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(phone.createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID).isConnected());

        Blue.tap(activity, 1, R.id.tv_select_vedio);
        Blue.bond(phone, BluetoothDevice.BOND_NONE);
        assertEquals("耳机 未连接", Blue.rows(activity).get(1));
    }

    @Test
    public void foundDevicesAreListedOnceEach() {
        for (Class<?> screen : SCREENS) {
            BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
            BluetoothDevice phone = Blue.device("66:11:22:33:44:55", "耳机");
            Blue.adapter(true, car);
            Activity activity = open(screen);
            Blue.discover(car, phone, phone, car);
            assertEquals(screen.getName(), 2, Blue.rows(activity).size());
            activity.finish();
        }
    }

    @Test
    public void connectAndDisconnectFollowTheDeviceState() throws Exception {
        for (Class<?> screen : SCREENS) {
            BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
            Blue.adapter(true, car);
            // the shadow's createBond() reports this flag, and removeBond() clears it
            shadowOf(car).setCreatedBond(true);
            Activity activity = open(screen);
            Blue.discover(car);

            Blue.tap(activity, 0, R.id.tv_select_vedio);
            assertEquals("该设备已断开", ShadowToast.getTextOfLatestToast());
            // bonded already: connects at once, no bonding
            Blue.tap(activity, 0, R.id.tv_select_photo);
            Wait.until(() -> Blue.rows(activity).get(0).equals("车载蓝牙 已连接"));
            Blue.tap(activity, 0, R.id.tv_select_photo);
            assertEquals("该设备已连接", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

            Blue.tap(activity, 0, R.id.tv_select_vedio);
            LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
            assertEquals("蓝牙断开中", loading.tv.getText().toString());
            assertFalse("bond removed", car.createBond());
            Blue.bond(car, BluetoothDevice.BOND_NONE);
            assertFalse(loading.isShowing());
            assertEquals(screen.getName(), "车载蓝牙 未连接", Blue.rows(activity).get(0));
            activity.finish();
        }
    }

    @Test
    public void switchHidesAndShowsTheListOnlyWithTheAdapterOn() {
        for (Class<?> screen : SCREENS) {
            BluetoothAdapter adapter = Blue.adapter(true);
            Activity activity = open(screen);
            View list = activity.findViewById(R.id.recyclerView);
            activity.findViewById(R.id.iv_open).performClick();
            assertEquals(View.GONE, list.getVisibility());
            adapter.cancelDiscovery();
            activity.findViewById(R.id.iv_open).performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
            assertTrue(adapter.isDiscovering());
            activity.finish();

            adapter.cancelDiscovery();
            adapter.disable();
            activity = open(screen);
            activity.findViewById(R.id.iv_open).performClick();
            assertEquals(screen.getName(), "蓝牙打开失败", ShadowToast.getTextOfLatestToast());
            assertFalse(adapter.isDiscovering());
            activity.finish();
        }
    }
}
