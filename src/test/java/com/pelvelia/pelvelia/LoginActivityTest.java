/*
 * Checks LoginActivity against the test backend. It is the launcher. It refuses empty fields
 * before sending any request, and it tells an unknown user apart from a wrong password. On success
 * it fills the UserInfo and UserLoginInfo preferences and opens MainActivity. A failed login must
 * start no activity and leave login_status unset. The last test breaks the connection by assigning
 * the static ToolsShow.server_url, which later requests read until it is set again.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.pelvelia.pelvelia.Tools.ToolsShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void launcherOpensLoginWhichAsksForEmptyFields() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        click(login, R.id.login_login);
        // The empty name is reported as 企业名称 although phone numbers are typed into this field. The
        // toast is read without waiting, so this check runs before any request.
        assertEquals("请输入企业名称！", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_name, "13800001111");
        click(login, R.id.login_login);
        assertEquals("请输入密码！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unknownUserAndWrongPasswordAreTold() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A fresh, unregistered phone gets 用户名错误 even with a password that another account uses.
        type(login, R.id.login_name, newPhone());
        type(login, R.id.login_psw, "secret1");
        click(login, R.id.login_login);
        waitForToast("用户名错误！");
        type(login, R.id.login_name, phone);
        type(login, R.id.login_psw, "wrong");
        click(login, R.id.login_login);
        waitForToast("密码错误！");
        // Neither failure may start another activity.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void loginFillsUserInfoAndLaterStartsGoStraightToMain() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "3");
        MainActivity main = login(phone, "secret1");
        assertEquals(phone, main.getIntent().getStringExtra("user_name"));
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences info = context.getSharedPreferences("UserInfo", 0);
        assertEquals(phone, info.getString("USERNAME", ""));
        assertEquals("3", info.getString("USER_STATUS", ""));
        // Neither preferences file keeps the password; they hold only the name, the status and the
        // login flag.
        assertFalse(info.contains("PASSWORD"));
        SharedPreferences saved = context.getSharedPreferences("UserLoginInfo", 0);
        assertEquals("1", saved.getString("login_status", ""));
        assertFalse(saved.contains("password"));

        // With login_status "1" saved, a newly created LoginActivity forwards straight to
        // MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anErrorPageForTheAccountIsToldAndNothingIsSaved() throws Exception {
        String phone = newPhone();
        // A success reply that carries only a username is expected to count as a failed login.
        serverAnswering("login_fromApp", "{\"result\":\"success\",\"username\":\"" + phone + "\"}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, phone);
        type(login, R.id.login_psw, "secret1");
        click(login, R.id.login_login);
        waitForToast("登录失败！");
        assertNull(shadowOf(login).getNextStartedActivity());
        // login_status is absent, not "0", which shows that nothing was written.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("UserLoginInfo", 0).contains("login_status"));
    }

    @Test
    public void unreachableBackendIsToldAndTheLoadingDialogCloses() throws Exception {
        // Requests to loopback port 1 are expected to fail with the network-error toast. The field
        // is static, so every later request uses this address too.
        ToolsShow.server_url = "http://127.0.0.1:1/app/";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, newPhone());
        type(login, R.id.login_psw, "secret1");
        click(login, R.id.login_login);
        // The loading dialog is up right after the click, and it must be dismissed once the
        // failure is reported.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitForToast("登录失败，请确认网络连接状态！");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
