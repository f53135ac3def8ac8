/*
 * Tests ParkingLockActivity's Bluetooth link to the lock at address LOCK. The link is made from
 * the menu or on a bond broadcast, then open and close commands are sent as ASCII strings, and the
 * link is dropped when sending or connecting fails. Robolectric's Bluetooth shadows supply the
 * adapter, the device and the socket. The test reads what the activity writes through the socket's
 * output sink and shapes connects by blocking or closing the socket.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import java.io.InputStream;
import java.io.PipedOutputStream;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

public class ParkingLockTest extends AppTestCase {
    private static final String LOCK = "00:0D:19:02:0C:38";

    /** What was written to the socket and not read yet. */
    private static String read(InputStream in) throws Exception {
        // available() gives the bytes written and not yet read. With nothing pending the array is
        // empty and the result is an empty string.
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, "US-ASCII");
    }

    /** The socket the lock's device hands out. */
    private static BluetoothSocket link() throws Exception {
        // Builds an RFCOMM socket for LOCK with the serial port UUID. The tests use it to control
        // how the activity's connect to that device behaves.
        return ShadowBluetoothDevice.newInstance(LOCK)
                .createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
    }

    @Test
    public void connectsFromTheMenuThenOpensAndCloses() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(Collections.singleton(ShadowBluetoothDevice.newInstance(LOCK)));
        ActivityController<ParkingLockActivity> controller = Robolectric.buildActivity(ParkingLockActivity.class).setup();
        ParkingLockActivity activity = controller.get();

        activity.findViewById(R.id.open_park).performClick();
        // Before any connection the open button only shows a toast.
        assertEquals("未连接蓝牙", ShadowToast.getTextOfLatestToast());

        BluetoothSocket link = link();
        shadowOf(link).blockConnect(); // a slow lock: the link comes up a second later
        // blockConnect holds the connect until this thread unblocks it a second later. Meanwhile
        // the test checks that the screen does not yet show the connected text, then waits for it.
        new Thread(() -> {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ignored) {
            }
            shadowOf(link).unblockConnect();
        }).start();
        shadowOf(activity).clickMenuItem(R.id.device);
        assertFalse(texts(activity).contains("已连接")); // the screen answers meanwhile
        idleUntil(() -> texts(activity).contains("已连接"));

        // The sink yields the bytes the activity writes to its socket.
        InputStream sent = shadowOf(activity.socket).getOutputStreamSink();
        activity.findViewById(R.id.open_park).performClick();
        // The open and close commands differ only in the case of their first letter.
        assertEquals("alcrt-0000", read(sent));
        activity.findViewById(R.id.close_park).performClick();
        assertEquals("Alcrt-0000", read(sent));

        // An unconnected PipedOutputStream makes any write throw, so sendString returns false and
        // shows the failure toast.
        shadowOf(activity.socket).setOutputStream(new PipedOutputStream()); // the link broke
        assertFalse(activity.sendString("alcrt-0000"));
        assertEquals("发送失败，请重新连接", ShadowToast.getTextOfLatestToast());

        // Taking the screen down to destroy must leave Bluetooth enabled, since it was enabled
        // before the screen started.
        controller.pause().stop().destroy();
        assertTrue(adapter.isEnabled()); // it was on before the screen
    }

    @Test
    public void onlyTheLockBondingConnectsAndAFailedLinkIsDropped() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ParkingLockActivity activity = Robolectric.buildActivity(ParkingLockActivity.class).setup().get();
        // Runs whatever setup posted to the main looper before any broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();

        activity.sendBroadcast(bonded("11:22:33:44:55:66")); // some other device, paired meanwhile
        shadowOf(Looper.getMainLooper()).idle();
        // A bond with another address must leave the socket null.
        assertNull(activity.socket);

        activity.sendBroadcast(bonded(LOCK));
        idleUntil(() -> texts(activity).contains("已连接"));
        // Once connected, the menu item offers to disconnect.
        assertEquals("断开连接", activity.item.getTitle().toString());

        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED)); // the lock went out of range
        shadowOf(Looper.getMainLooper()).idle();
        // Closing LOCK's socket makes the next connect to it fail.
        link().close(); // and no link can be made to it
        activity.sendBroadcast(bonded(LOCK));
        // String.valueOf keeps the wait from throwing while no toast has been shown.
        idleUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("连接失败"));
        activity.findViewById(R.id.open_park).performClick();
        // After the failed link the open button refuses again, as before any connection.
        assertEquals("未连接蓝牙", ShadowToast.getTextOfLatestToast());
    }

    private static Intent bonded(String address) {
        // The broadcast a finished pairing sends: state BOND_BONDED and the device for the given
        // address.
        return new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, ShadowBluetoothDevice.newInstance(address));
    }
}
