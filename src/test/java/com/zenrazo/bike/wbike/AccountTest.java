/*
 * Drives the change-password and change-user screens under Robolectric and then checks both what
 * the screens showed and what the server kept. The helper fill types the three password fields and
 * taps save. The helpers login and queuedUrl look past the UI: login asks the server directly, and
 * queuedUrl reads the app's Volley queue. Each test signs in first, so the app holds a user bean
 * and the saved phone and password. Answers arrive asynchronously, so the tests wait for them with
 * idleUntil.
 */
package com.zenrazo.bike.wbike;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.zenrazo.bike.wbike.bean.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Change the password, the nickname, the name and the age. */
public class AccountTest extends AppTestCase {

    /**
     * The arguments go to old_pwd, two_pwd and new_pwd in that order, so the third argument, the
     * confirmation, is set on the field whose id is new_pwd; save is tapped only after all three
     * are set.
     */
    private static void fill(ChangePasswordActivity screen, String old, String two, String confirm) {
        ((EditText) screen.findViewById(R.id.old_pwd)).setText(old);
        ((EditText) screen.findViewById(R.id.two_pwd)).setText(two);
        ((EditText) screen.findViewById(R.id.new_pwd)).setText(confirm);
        screen.findViewById(R.id.btn_save).performClick();
    }

    private String login(String password) throws Exception {
        // Returns the server's succeed code for a fresh login. The tests read "000" as accepted,
        // so a changed password shows as "000" only with the new value.
        return new JSONObject(call("login.do?txtLogin=" + PHONE + "&txtPwd=" + password)).getString("succeed");
    }

    /** The address of the request that the app has queued and not yet answered. */
    private static String queuedUrl(String part) throws Exception {
        // mRequestQueue is private to MyApplication, so it is reached by reflection, and
        // setAccessible lifts the access check.
        Field queue = MyApplication.class.getDeclaredField("mRequestQueue");
        queue.setAccessible(true);
        List<String> urls = new ArrayList<>();
        ((RequestQueue) queue.get(MyApplication.getInstance())).cancelAll(request -> {
            urls.add(request.getUrl());
            return false;
        });
        // findFirst().get() throws NoSuchElementException when no queued URL contains part, which
        // fails the test.
        return urls.stream().filter(url -> url.contains(part)).findFirst().get();
    }

    @Test
    public void changePassword() throws Exception {
        signIn();
        ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        // A wrong old password is refused only once an answer arrives, so the test waits for the
        // toast and then checks that the screen stayed open.
        fill(screen, "111111", "654321", "654321");
        idleUntil(() -> "旧密码不正确".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());

        fill(screen, PASSWORD, "654321", "654321");
        // This runs before idleUntil pumps the looper, because the request must still be waiting
        // in the queue to be found.
        assertFalse(queuedUrl("act=upPwd").contains("654321")); // the passwords go in the body
        idleUntil(screen::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // After the change the server accepts only the new password: 654321 logs in with "000",
        // and PASSWORD no longer does.
        assertEquals("000", login("654321"));
        assertFalse("000".equals(login(PASSWORD)));
    }

    @Test
    public void passwordChecksRefuseBeforeAsking() throws Exception {
        signIn();
        ChangePasswordActivity screen = Robolectric.setupActivity(ChangePasswordActivity.class);
        // Each row holds the old, new and confirm inputs and the toast expected. The toast is read
        // right after the click with no idling, so each refusal must come without waiting on any
        // answer.
        String[][] cases = {
                {"", "654321", "654321", "请输入旧密码"},
                {PASSWORD, "", "654321", "请输入新密码"},
                {PASSWORD, "654321", "", "请确认密码"},
                {PASSWORD, "654321", "654322", "原密码不一致"},
                {PASSWORD, PASSWORD, PASSWORD, "旧密码与新密码相同"}};
        for (String[] c : cases) {
            fill(screen, c[0], c[1], c[2]);
            assertEquals(c[3], ShadowToast.getTextOfLatestToast());
        }
        // The server password is unchanged after all five refused attempts.
        assertEquals("000", login(PASSWORD));
    }

    @Test
    public void changeUserSavesThroughServer() throws Exception {
        signIn();
        // keys, olds, news and infos are parallel arrays. Index i gives the key extra, the text
        // the field must be prefilled with, the value to save and the info line shown; for i = 1,
        // key 2 edits 张三 into 张三丰.
        int[] keys = {1, 2, 4};
        String[] olds = {"小张", "张三", "28"}, news = {"大张", "张三丰", "30"};
        String[] infos = {"取一个响亮的名字", "输入真实的姓名", "how old？"};
        for (int i = 0; i < keys.length; i++) {
            Intent intent = new Intent(MyApplication.getInstance(), ChangeUserActivity.class)
                    .putExtra("key", keys[i]).putExtra("text", olds[i]);
            ChangeUserActivity screen = Robolectric.buildActivity(ChangeUserActivity.class, intent).setup().get();
            EditText edit = (EditText) screen.findViewById(R.id.edit_text);
            assertEquals(olds[i], edit.getText().toString());
            assertEquals(infos[i], ((TextView) screen.findViewById(R.id.info)).getText().toString());
            // Only the first round also tries an empty value, which must be refused with a toast
            // before the real value is saved.
            if (i == 0) {
                edit.setText("");
                screen.findViewById(R.id.btn_save).performClick();
                assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
            }
            edit.setText(news[i]);
            screen.findViewById(R.id.btn_save).performClick();
            idleUntil(screen::isFinishing);
            assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        }
        // Both the in-memory user bean and a fresh server login must show all three new values.
        // The age typed as "30" is compared as the int 30.
        User user = MyApplication.getInstance().getUserBean();
        assertEquals("大张", user.getPetName());
        assertEquals("张三丰", user.getName());
        assertEquals(30, user.getAge());
        JSONObject saved = new JSONObject(call("login.do?txtLogin=" + PHONE + "&txtPwd=" + PASSWORD)).getJSONObject("userMap");
        assertEquals("大张", saved.getString("petName"));
        assertEquals("张三丰", saved.getString("name"));
        assertEquals(30, saved.getInt("age"));
    }
}
