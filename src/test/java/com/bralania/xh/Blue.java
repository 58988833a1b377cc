package com.bralania.xh;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the Bluetooth system for the device screens' tests on Robolectric's Bluetooth shadows:
 * adapter state, remote devices, and the broadcasts the system sends (found, discovery finished,
 * bond state changed, ACL connected). Reads the screens' rows as "name state".
 */
public final class Blue {

    public static BluetoothAdapter adapter(boolean on, BluetoothDevice... bonded) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(on);
        Set<BluetoothDevice> set = new HashSet<>();
        for (BluetoothDevice device : bonded) {
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            set.add(device);
        }
        shadowOf(adapter).setBondedDevices(set);
        return adapter;
    }

    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setType(BluetoothDevice.DEVICE_TYPE_CLASSIC);
        return device;
    }

    public static void send(String action, BluetoothDevice device) {
        Intent intent = new Intent(action);
        if (device != null) {
            intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        }
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Discovery reports the devices, then finishes. */
    public static void discover(BluetoothDevice... found) {
        for (BluetoothDevice device : found) {
            send(BluetoothDevice.ACTION_FOUND, device);
        }
        send(BluetoothAdapter.ACTION_DISCOVERY_FINISHED, null);
    }

    /** The system finishes bonding (or removes the bond) and says so. */
    public static void bond(BluetoothDevice device, int state) {
        shadowOf(device).setBondState(state);
        send(BluetoothDevice.ACTION_BOND_STATE_CHANGED, device);
    }

    public static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // lays the rows out again in the list's own place
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.tv_name)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_state)).getText());
        }
        return rows;
    }

    public static void tap(Activity activity, int row) {
        rows(activity);
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        list.getChildAt(row).findViewById(R.id.rl_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a row, then 连接设备 (R.id.tv_select_photo) or 断开连接 (R.id.tv_select_vedio) in its dialog. */
    public static void tap(Activity activity, int row, int choice) {
        tap(activity, row);
        ShadowDialog.getLatestDialog().findViewById(choice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Blue() {
    }
}
