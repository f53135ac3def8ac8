/*
 * Base for the app's Robolectric tests. Before each test it starts a StubServer and points the
 * JVM's http.proxyHost and http.proxyPort at it, so HTTP clients that follow those properties send
 * their requests there; after each test it stops the server. Helpers sign a user in the way the
 * app stores one, query the server directly, give the device a position, pump the main looper
 * until a condition holds, and gather the text a screen shows.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenrazo.bike.server.StubServer;
import com.zenrazo.bike.wbike.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test against a fresh server stand-in on 127.0.0.1, reached as on a device: through the proxy setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The proxy port comes from the running server, so the two properties can only be set
        // after start returns.
        server = StubServer.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Signs a user in as LoginActivity leaves it: the user bean and the saved phone and password. */
    protected void signIn() throws Exception {
        signIn(PHONE);
    }

    protected void signIn(String phone) throws Exception {
        // Logs in over HTTP for the userMap JSON, then stores the user bean and the PHONE and
        // PASSWORD entries in the setting preferences. commit writes synchronously, so the values
        // are in place before a test opens a screen.
        JSONObject answer = new JSONObject(call("login.do?txtLogin=" + phone + "&txtPwd=" + PASSWORD));
        MyApplication.getInstance().setUserBean(Utils.doJsonUser(answer.getString("userMap")));
        MyApplication.getInstance().getSharedPreferences("setting", Context.MODE_PRIVATE).edit()
                .putString("PHONE", phone).putString("PASSWORD", PASSWORD).commit();
    }

    /** Asks the server directly (through the proxy, like the app), to see what the app's calls left there. */
    protected String call(String path) throws Exception {
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()));
        HttpURLConnection connection = (HttpURLConnection) new URL("http://203.0.113.10/" + path).openConnection(proxy);
        // The whole body is read as UTF-8 and the stream is closed. An error status makes
        // getInputStream throw an IOException, which fails the calling test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Gives the device a last known GPS position. */
    protected static void standAt(double lat, double lng) {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        LocationManager lm = (LocationManager) MyApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // This sets what getLastKnownLocation returns for the GPS provider; no location updates
        // are delivered.
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Runs the main looper until the condition holds: Volley and loopj answers arrive on it. */
    protected static void idleUntil(BooleanSupplier condition) {
        // The deadline is 15 s of wall-clock time. Each round idles the main looper so posted
        // callbacks run, then tests the condition, then sleeps 20 ms so background threads can
        // post more.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // Reached only when the condition never held before the deadline.
        fail("timed out waiting");
    }

    /** The texts the screen shows, in view order. */
    protected static String texts(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Visibility is checked before the recursion, so an invisible or gone view is skipped
        // together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty TextView, including an EditText, contributes its hint instead. A view with
            // neither text nor hint adds nothing, and each text added ends with a newline.
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0) {
                out.append(shown).append('\n');
            }
        }
        // Children are visited depth-first by child index, which fixes the order of the texts in
        // the result.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
