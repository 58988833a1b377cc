/*
 * Robolectric tests drive both Bluetooth screens, the one in this package and the older one in the
 * activity package, through the shadow adapter. They list bonded and discovered devices, tap a
 * row's connect or disconnect view, and push bond-state and ACL broadcasts. Then they check the
 * row labels, the toasts and the loading dialog. Most tests loop over SCREENS, pass the screen's
 * class name as the assertion message, and finish each activity before the next pass. Tests that
 * need AsyncTask work done inside a broadcast swap the paused executor for Runnable::run, and one
 * test runs BlueReceiveTask by itself on a shadow RFCOMM socket.
 */
package com.bralania.xh.device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bralania.xh.AppTestRunner;
import com.bralania.xh.Blue;
import com.bralania.xh.R;
import com.bralania.xh.Wait;
import com.bralania.xh.device.task.BlueConnectTask;
import com.bralania.xh.device.task.BlueReceiveTask;
import com.bralania.xh.view.LoadingDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
public class ConnectBluetoothActivityTest {

    /** Both Bluetooth screens: this one and its older twin. */
    private static final Class<?>[] SCREENS = {ConnectBluetoothActivity.class,
            com.bralania.xh.activity.ConnectBluetoothActivity.class};

    /**
     * Runs create, start and resume through setup() and returns the live activity; asSubclass
     * throws ClassCastException for any class in SCREENS that is not an Activity.
     */
    private static Activity open(Class<?> screen) {
        return Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().get();
    }

    /**
     * Runs only on the newer screen and follows one device from discovery through bonding,
     * connection and disconnection.
     */
    @Test
    public void bondedAndFoundDevicesAreListedThenOneIsConnectedAndDisconnected() throws Exception {
        BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
        BluetoothAdapter adapter = Blue.adapter(true, car);
        // Opening with the adapter enabled is expected to start discovery at once, which the next
        // assertion checks.
        Activity activity = open(ConnectBluetoothActivity.class);
        assertTrue(adapter.isDiscovering());
        BluetoothDevice phone = Blue.device("66:11:22:33:44:55", "耳机");
        Blue.discover(phone);
        // The bonded device comes first because it is listed on open, and the found device is
        // appended after it; both start with the not-connected label.
        assertEquals(Arrays.asList("车载蓝牙 未连接", "耳机 未连接"), Blue.rows(activity));

        // tv_select_photo is the row's connect view; the phone is not bonded yet, so the screen
        // shows the loading dialog while bonding runs.
        Blue.tap(activity, 1, R.id.tv_select_photo);
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        // The bonded broadcast starts the connect task, whose result reaches the row
        // asynchronously, so the label is polled rather than read once.
        Blue.bond(phone, BluetoothDevice.BOND_BONDED);
        Wait.until(() -> Blue.rows(activity).get(1).equals("耳机 已连接"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The test expects the RFCOMM socket for the SPP UUID to be connected, which shows the
        // connect task opened it.
        assertTrue(phone.createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID).isConnected());

        // tv_select_vedio is the disconnect view, and the BOND_NONE broadcast that follows is what
        // returns the label to not connected.
        Blue.tap(activity, 1, R.id.tv_select_vedio);
        Blue.bond(phone, BluetoothDevice.BOND_NONE);
        assertEquals("耳机 未连接", Blue.rows(activity).get(1));
    }

    /**
     * Four discovery events for two devices, one of them already bonded, must still give two rows,
     * so duplicates are dropped whether they come from the bonded list or from discovery.
     */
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

    /**
     * Checks that connect and disconnect taps depend on the row's state: disconnecting an
     * unconnected row and connecting a connected row each show a toast and nothing else.
     */
    @Test
    public void connectAndDisconnectFollowTheDeviceState() throws Exception {
        for (Class<?> screen : SCREENS) {
            BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
            Blue.adapter(true, car);
            // the shadow's createBond() reports this flag, and removeBond() clears it
            shadowOf(car).setCreatedBond(true);
            Activity activity = open(screen);
            Blue.discover(car);

            // The row is not connected yet, so disconnect only toasts and starts no work.
            Blue.tap(activity, 0, R.id.tv_select_vedio);
            assertEquals("该设备已断开", ShadowToast.getTextOfLatestToast());
            // bonded already: connects at once, no bonding
            Blue.tap(activity, 0, R.id.tv_select_photo);
            Wait.until(() -> Blue.rows(activity).get(0).equals("车载蓝牙 已连接"));
            // A second connect tap on the connected row must give the already-connected toast
            // without opening a loading dialog.
            Blue.tap(activity, 0, R.id.tv_select_photo);
            assertEquals("该设备已连接", ShadowToast.getTextOfLatestToast());
            assertFalse(ShadowDialog.getLatestDialog() instanceof LoadingDialog);

            // Disconnecting shows the loading dialog with its disconnecting text and removes the
            // bond; the dialog stays up until the BOND_NONE broadcast arrives.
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

    /**
     * Another device's ACL connection arrives while the tapped device is still bonding, and the
     * tapped device must keep its row, so the bond result still lands on row 1.
     */
    @Test
    public void aDeviceConnectingKeepsItsRowSoThePickedRowIsConnected() {
        // Makes AsyncTask bodies run inline, so the connect finishes inside the bond broadcast and
        // the rows can be read without waiting.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Class<?> screen : SCREENS) {
            BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
            BluetoothDevice phone = Blue.device("66:11:22:33:44:55", "耳机");
            BluetoothDevice watch = Blue.device("77:11:22:33:44:55", "手表");
            // No bonded devices, so all three rows come from discovery in the order car, phone,
            // watch.
            Blue.adapter(true);
            // The phone starts unbonded, so tapping it has to bond it first; the created-bond flag
            // lets that createBond() call succeed.
            shadowOf(phone).setBondState(BluetoothDevice.BOND_NONE);
            shadowOf(phone).setCreatedBond(true);
            Activity activity = open(screen);
            Blue.discover(car, phone, watch);
            Blue.tap(activity, 1, R.id.tv_select_photo);
            Blue.send(BluetoothDevice.ACTION_ACL_CONNECTED, car);
            Blue.bond(phone, BluetoothDevice.BOND_BONDED);
            assertEquals(screen.getName(), Arrays.asList("车载蓝牙 已连接", "耳机 已连接", "手表 未连接"), Blue.rows(activity));
            activity.finish();
        }
    }

    /**
     * Bond changes for the car, already connected over ACL, must neither close the phone's loading
     * dialog nor change any label.
     */
    @Test
    public void anotherDevicesBondChangesLeaveThePickedRowAlone() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (Class<?> screen : SCREENS) {
            BluetoothDevice car = Blue.device("00:11:22:33:44:55", "车载蓝牙");
            BluetoothDevice phone = Blue.device("66:11:22:33:44:55", "耳机");
            Blue.adapter(true, car);
            shadowOf(phone).setBondState(BluetoothDevice.BOND_NONE);
            shadowOf(phone).setCreatedBond(true);
            Activity activity = open(screen);
            // The ACL broadcast arrives before discovery, and the car's row is still expected to
            // show as connected.
            Blue.send(BluetoothDevice.ACTION_ACL_CONNECTED, car);
            Blue.discover(phone);
            Blue.tap(activity, 1, R.id.tv_select_photo);
            LoadingDialog loading = (LoadingDialog) ShadowDialog.getLatestDialog();
            Blue.bond(car, BluetoothDevice.BOND_BONDED);
            Blue.bond(car, BluetoothDevice.BOND_NONE);
            assertTrue(screen.getName(), loading.isShowing());
            assertEquals(Arrays.asList("车载蓝牙 已连接", "耳机 未连接"), Blue.rows(activity));
            Blue.bond(phone, BluetoothDevice.BOND_BONDED);
            assertFalse(loading.isShowing());
            assertEquals(Arrays.asList("车载蓝牙 已连接", "耳机 已连接"), Blue.rows(activity));
            activity.finish();
        }
    }

    /**
     * Destroying the screen must unregister its receiver, so afterwards no receiver on the
     * application matches ACTION_FOUND.
     */
    @Test
    public void theReceiverGoesWithTheScreen() {
        for (Class<?> screen : SCREENS) {
            Blue.adapter(true);
            Robolectric.buildActivity(screen.asSubclass(Activity.class)).setup().destroy();
            assertFalse(screen.getName(), shadowOf(RuntimeEnvironment.getApplication())
                    .hasReceiverForIntent(new Intent(BluetoothDevice.ACTION_FOUND)));
        }
    }

    @Test
    public void withoutBluetoothTheScreensOpenWithTheSwitchOff() {
        // With Bluetooth reported as unsupported, each screen must still open, and the switch only
        // shows the failure toast.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        for (Class<?> screen : SCREENS) {
            Activity activity = open(screen);
            activity.findViewById(R.id.iv_open).performClick();
            assertEquals(screen.getName(), "蓝牙打开失败", ShadowToast.getTextOfLatestToast());
            activity.finish();
        }
    }

    /**
     * Each read is posted as a message whose obj is a byte array and whose arg1 is the byte count;
     * the chunks "ab" and "cd" must arrive as two separate strings.
     */
    @Test
    public void receivedChunksKeepTheirOwnBytes() throws Exception {
        BluetoothSocket socket = Blue.device("00:11:22:33:44:55", "车载蓝牙")
                .createRfcommSocketToServiceRecord(BlueConnectTask.SPP_UUID);
        AtomicInteger posted = new AtomicInteger();
        List<String> received = new ArrayList<>();
        // sendMessage and sendToTarget both end in sendMessageAtTime, so this count rises as soon
        // as the task hands off a read, before the message is delivered.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
                posted.incrementAndGet();
                return super.sendMessageAtTime(msg, uptimeMillis);
            }

            @Override
            public void handleMessage(Message msg) {
                // Only the first arg1 bytes are decoded, because the array can be longer than the
                // data read.
                received.add(new String((byte[]) msg.obj, 0, msg.arg1));
            }
        };
        BlueReceiveTask task = new BlueReceiveTask(socket, handler);
        // The task stays blocked in read after the last chunk; as a daemon thread it cannot keep
        // the JVM alive.
        task.setDaemon(true);
        task.start();
        // The next chunk is written only after the previous one was posted, so each read sees
        // exactly one chunk.
        for (String chunk : new String[]{"ab", "cd"}) {
            int before = posted.get();
            shadowOf(socket).getInputStreamFeeder().write(chunk.getBytes());
            while (posted.get() == before) {
                Thread.sleep(10);
            }
        }
        // Both messages wait on the paused main looper until this point, so if both reads had
        // shared one buffer, the list would hold "cd" twice instead of "ab" then "cd".
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("ab", "cd"), received);
    }

    /**
     * The switch hides the list when the adapter is on and shows it again with discovery
     * restarted; on a disabled adapter it only gives the failure toast.
     */
    @Test
    public void switchHidesAndShowsTheListOnlyWithTheAdapterOn() {
        for (Class<?> screen : SCREENS) {
            BluetoothAdapter adapter = Blue.adapter(true);
            Activity activity = open(screen);
            View list = activity.findViewById(R.id.recyclerView);
            // The adapter starts on, so the first click turns it off and the list is expected to
            // be hidden.
            activity.findViewById(R.id.iv_open).performClick();
            assertEquals(View.GONE, list.getVisibility());
            // Discovery is cancelled first, so the later isDiscovering check proves that the
            // second click restarted it.
            adapter.cancelDiscovery();
            activity.findViewById(R.id.iv_open).performClick();
            assertEquals(View.VISIBLE, list.getVisibility());
            assertTrue(adapter.isDiscovering());
            activity.finish();

            // The screen is reopened with the adapter disabled and discovery stopped, and the test
            // then expects the failure toast and no discovery.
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
