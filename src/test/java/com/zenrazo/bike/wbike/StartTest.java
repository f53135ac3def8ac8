/*
 * Checks sign-in on LoginActivity one field at a time, then that each MainActivity entry starts
 * its screen with the right extras, and that the position-based entries refuse when no location is
 * known. click presses a view and asserts which screen the next started intent names.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.zenrazo.bike.wbike.utils.PointType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Sign in through the launcher, then every entry of the home screen. */
public class StartTest extends AppTestCase {

    @Test
    public void signInRefusesThenOpensMain() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        EditText phone = (EditText) login.findViewById(R.id.phone);
        EditText password = (EditText) login.findViewById(R.id.password);
        // An empty phone is checked first and an empty password second, each with its own toast.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText(PHONE);
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        password.setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        // The wrong password is refused asynchronously, so the test waits for the toast, and no
        // screen is started.
        idleUntil(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());

        password.setText(PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // On success LoginActivity finishes, starts MainActivity, sets the user bean on the
        // application, and keeps phone and password in the "setting" preferences.
        idleUntil(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, MyApplication.getInstance().getUserBean().getId());
        assertEquals("小张", MyApplication.getInstance().getUserBean().getPetName());
        SharedPreferences setting = login.getSharedPreferences("setting", Context.MODE_PRIVATE);
        assertEquals(PHONE, setting.getString("PHONE", null));
        assertEquals(PASSWORD, setting.getString("PASSWORD", null));
    }

    private static Intent click(MainActivity main, int id, Class<?> screen) {
        main.findViewById(id).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void mainEntriesOpenTheirScreens() throws Exception {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The position is set after the screen is built, and the entries below read it when they
        // are clicked.
        standAt(30.55, 114.33);

        // The four list buttons map in order to PointType.values()[0..3], so reordering either the
        // enum or this array breaks the check.
        int[] lists = {R.id.btn_bike, R.id.btn_electrocar, R.id.btn_charge, R.id.btn_park};
        for (int i = 0; i < lists.length; i++) {
            Intent intent = click(main, lists[i], ListPointActivity.class);
            assertEquals(PointType.values()[i], intent.getSerializableExtra("PointType"));
            assertEquals(30.55, intent.getDoubleExtra("lat", 0), 1e-9);
            assertEquals(114.33, intent.getDoubleExtra("lng", 0), 1e-9);
        }
        // btn_cruise passes the position as a LatLonPoint parcelable instead of lat and lng
        // extras.
        LatLonPoint point = (LatLonPoint) click(main, R.id.btn_cruise, NearbyParkActivity.class)
                .getParcelableExtra("LatLonPoint");
        assertEquals(30.55, point.getLatitude(), 1e-9);
        assertEquals(114.33, point.getLongitude(), 1e-9);
        click(main, R.id.btn_number, NumberChargActivity.class);
        click(main, R.id.btn_lock, ParkingLockActivity.class);
        click(main, R.id.btn_hot, HotListActivity.class);
        click(main, R.id.btn_record, RecordActivity.class);
        click(main, R.id.btn_password, ChangePasswordActivity.class);
        int[] users = {R.id.btn_petname, R.id.btn_name, R.id.btn_age};
        // ChangeUserActivity gets a field key (1, 2 or 4) and the field's current value as text.
        int[] keys = {1, 2, 4};
        String[] values = {"小张", "张三", "28"};
        for (int i = 0; i < users.length; i++) {
            Intent intent = click(main, users[i], ChangeUserActivity.class);
            assertEquals(keys[i], intent.getIntExtra("key", 0));
            assertEquals(values[i], intent.getStringExtra("text"));
        }
    }

    @Test
    public void positionEntriesRefuseWithoutFix() throws Exception {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        for (int id : new int[] {R.id.btn_bike, R.id.btn_electrocar, R.id.btn_charge, R.id.btn_park, R.id.btn_cruise}) {
            // Toasts are reset on each pass, so a toast left over from the previous button cannot
            // satisfy the check.
            ShadowToast.reset();
            main.findViewById(id).performClick();
            assertEquals("无法获取当前位置", ShadowToast.getTextOfLatestToast());
            // A refused entry starts no screen at all.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }
}
