/*
 * Tests cover the family device picker. AddDeviceActivity sends a family name in the "name" extra
 * to ConnectDeviceActivity, which lists classic devices whose names match that family or contain
 * xiaodu, and shows the count in a header line. A tapped device is connected through bonding; on
 * success its address and name go into the "my_loginstate" preferences and the screen finishes.
 * family() drives the first screen and builds the second from the intent it started, so every test
 * goes through the real hand-off.
 */
package com.bralania.xh.device;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Blue;
import com.bralania.xh.R;
import com.bralania.xh.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ConnectDeviceActivityTest {

    /** Chooses a family on the add-device screen and opens the screen it starts. */
    private static ConnectDeviceActivity family(int choice, String name) {
        // Asserts that the add screen finishes and targets ConnectDeviceActivity with the expected
        // name, then builds the picker from that very intent so the extra reaches it.
        AddDeviceActivity add = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        add.findViewById(choice).performClick();
        assertTrue(add.isFinishing());
        Intent next = shadowOf(add).getNextStartedActivity();
        assertEquals(ConnectDeviceActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(name, next.getStringExtra("name"));
        return Robolectric.buildActivity(ConnectDeviceActivity.class, next).setup().get();
    }

    private static String count(ConnectDeviceActivity activity) {
        return ((TextView) activity.findViewById(R.id.tv_device_num)).getText().toString();
    }

    private static SharedPreferences stored(ConnectDeviceActivity activity) {
        // Mode 0 is MODE_PRIVATE, which opens the same file the screen writes.
        return activity.getSharedPreferences("my_loginstate", 0);
    }

    @Test
    public void aFamilysDeviceIsListedConnectedAndStored() throws Exception {
        // The bonded TALOS-ZJ-01 matches the family chosen below, so the header counts one device
        // before any discovery.
        Blue.adapter(true, Blue.device("00:11:22:33:44:55", "TALOS-ZJ-01"));
        ConnectDeviceActivity activity = family(R.id.ll_zj, "TALOS-ZJ");
        assertEquals("已为您查到1个可连接设备", count(activity));
        BluetoothDevice speaker = Blue.device("66:11:22:33:44:55", "xiaodu-2");
        Blue.discover(speaker);
        assertEquals("已为您查到2个可连接设备", count(activity));
        // A discovered row shows only its name and a trailing space, with no status text, while
        // the bonded row reads not connected.
        assertEquals(Arrays.asList("TALOS-ZJ-01 未连接", "xiaodu-2 "), Blue.rows(activity));

        Blue.tap(activity, 1);
        assertEquals("xiaodu-2 设备连接中", Blue.rows(activity).get(1));
        // Tapping only marks the row as connecting; nothing is stored until the bond broadcast
        // reports success.
        assertFalse(stored(activity).contains("device"));
        Blue.bond(speaker, BluetoothDevice.BOND_BONDED);
        Wait.until(activity::isFinishing);
        assertEquals("66:11:22:33:44:55", stored(activity).getString("device", ""));
        assertEquals("xiaodu-2", stored(activity).getString("devicename", ""));
    }

    /**
     * After taps on two rows, only the second is pending, so the first device's bond completing
     * must neither close the screen nor store it.
     */
    @Test
    public void onlyTheLastTappedDeviceIsConnectedAndStored() {
        // Runs AsyncTask work inline, so isFinishing can be checked right after each bond
        // broadcast.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Blue.adapter(true);
        ConnectDeviceActivity activity = family(R.id.ll_zj, "TALOS-ZJ");
        BluetoothDevice first = Blue.device("00:11:22:33:44:01", "xiaodu-1");
        BluetoothDevice second = Blue.device("00:11:22:33:44:02", "xiaodu-2");
        Blue.discover(first, second);
        Blue.tap(activity, 0);
        Blue.tap(activity, 1);
        Blue.bond(first, BluetoothDevice.BOND_BONDED);
        assertFalse(activity.isFinishing());
        Blue.bond(second, BluetoothDevice.BOND_BONDED);
        assertTrue(activity.isFinishing());
        assertEquals("00:11:22:33:44:02", stored(activity).getString("device", ""));
    }

    @Test
    public void withoutBluetoothTheListStaysEmpty() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        ConnectDeviceActivity activity = family(R.id.ll_zj, "TALOS-ZJ");
        // With no Bluetooth support, the list stays empty and opening the screen does not throw.
        assertTrue(Blue.rows(activity).isEmpty());
    }

    /**
     * Worked example for family TALOS-CDX. Bonded: TALOS-CDX-1 is kept, TALOS-ZJ-1 is dropped by
     * family, and xiaodu-le is dropped as LE. Found: TALOS-CDX-2 is kept once though seen twice,
     * 耳机 is dropped, xiaodu-dual is dropped as dual, and "my xiaodu" is kept. That gives 3.
     */
    @Test
    public void onlyClassicDevicesOfTheFamilyOrXiaoduAreListed() {
        BluetoothDevice le = Blue.device("00:00:00:00:00:03", "xiaodu-le");
        shadowOf(le).setType(BluetoothDevice.DEVICE_TYPE_LE);
        Blue.adapter(true, Blue.device("00:00:00:00:00:01", "TALOS-CDX-1"),
                Blue.device("00:00:00:00:00:02", "TALOS-ZJ-1"), le);
        ConnectDeviceActivity activity = family(R.id.ll_cdq, "TALOS-CDX");
        BluetoothDevice dual = Blue.device("00:00:00:00:00:04", "xiaodu-dual");
        shadowOf(dual).setType(BluetoothDevice.DEVICE_TYPE_DUAL);
        BluetoothDevice cdx = Blue.device("00:00:00:00:00:05", "TALOS-CDX-2");
        Blue.discover(cdx, Blue.device("00:00:00:00:00:06", "耳机"), dual, cdx,
                Blue.device("00:00:00:00:00:07", "my xiaodu"));
        assertEquals("已为您查到3个可连接设备", count(activity));
        assertEquals(Arrays.asList("TALOS-CDX-1 未连接", "TALOS-CDX-2 ", "my xiaodu "), Blue.rows(activity));
    }

    /**
     * A device already connected over ACL is listed as connected, and tapping it stores it and
     * closes the screen without any bonding.
     */
    @Test
    public void choosingAConnectedDeviceStoresItAndCloses() {
        Blue.adapter(true);
        ConnectDeviceActivity activity = family(R.id.ll_zj, "TALOS-ZJ");
        Blue.send(BluetoothDevice.ACTION_ACL_CONNECTED, Blue.device("66:11:22:33:44:55", "TALOS-ZJ-7"));
        // An empty discovery call still delivers the screen's discovery broadcast, and the
        // ACL-connected device is then expected to be the only row.
        Blue.discover();
        assertEquals(Arrays.asList("TALOS-ZJ-7 已连接"), Blue.rows(activity));
        Blue.tap(activity, 0);
        assertTrue(activity.isFinishing());
        assertEquals("66:11:22:33:44:55", stored(activity).getString("device", ""));
        assertEquals("TALOS-ZJ-7", stored(activity).getString("devicename", ""));
    }
}
