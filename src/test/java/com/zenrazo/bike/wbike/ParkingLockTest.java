package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import java.io.InputStream;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowToast;

public class ParkingLockTest extends AppTestCase {

    /** What was written to the socket and not read yet. */
    private static String read(InputStream in) throws Exception {
        byte[] bytes = new byte[in.available()];
        in.read(bytes);
        return new String(bytes, "US-ASCII");
    }

    @Test
    public void connectsFromTheMenuThenOpensAndCloses() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setBondedDevices(
                Collections.singleton(ShadowBluetoothDevice.newInstance("00:0D:19:02:0C:38")));
        ParkingLockActivity activity = Robolectric.buildActivity(ParkingLockActivity.class).setup().get();

        activity.findViewById(R.id.open_park).performClick();
        assertEquals("未连接蓝牙", ShadowToast.getTextOfLatestToast());

        shadowOf(activity).clickMenuItem(R.id.device);
        assertTrue(texts(activity).contains("已连接"));

        InputStream sent = shadowOf(activity.socket).getOutputStreamSink();
        activity.findViewById(R.id.open_park).performClick();
        assertEquals("alcrt-0000", read(sent));
        activity.findViewById(R.id.close_park).performClick();
        assertEquals("Alcrt-0000", read(sent));
    }
}
