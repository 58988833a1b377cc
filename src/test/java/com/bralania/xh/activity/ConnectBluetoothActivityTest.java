/*
 * Checks ConnectBluetoothActivity through the Blue helpers: a discovered device is listed as "not
 * connected"; tapping the row's tv_select_photo view and bonding shows it connected; tapping
 * tv_select_vedio with the bond reset to BOND_NONE shows it not connected again.
 */
package com.bralania.xh.activity;

import android.bluetooth.BluetoothDevice;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Blue;
import com.bralania.xh.R;
import com.bralania.xh.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

@RunWith(AppTestRunner.class)
public class ConnectBluetoothActivityTest {

    @Test
    public void foundDevicesAreListedThenOneIsBondedConnectedAndDisconnected() throws Exception {
        Blue.adapter(true);
        ConnectBluetoothActivity activity = Robolectric.buildActivity(ConnectBluetoothActivity.class).setup().get();
        BluetoothDevice phone = Blue.device("66:11:22:33:44:55", "耳机");
        Blue.discover(phone);
        assertEquals(Arrays.asList("耳机 未连接"), Blue.rows(activity));

        Blue.tap(activity, 0, R.id.tv_select_photo);
        Blue.bond(phone, BluetoothDevice.BOND_BONDED);
        // The connected state is waited for, while the disconnected state after un-bonding is
        // checked straight away.
        Wait.until(() -> Blue.rows(activity).get(0).equals("耳机 已连接"));
        Blue.tap(activity, 0, R.id.tv_select_vedio);
        Blue.bond(phone, BluetoothDevice.BOND_NONE);
        assertEquals("耳机 未连接", Blue.rows(activity).get(0));
    }
}
