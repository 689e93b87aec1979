/*
 * Covers both ways to change a password. The forgotten-password screen, reached from login, needs
 * a texted code. The personal-centre screen needs the old password. On either screen, a failed
 * change keeps the activity open, and a successful one finishes it and changes PASSWORD on the
 * backend.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PasswordTest extends AppTest {

    @Test
    public void aForgottenPasswordIsResetWithTheTextedCode() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "0");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_forget).performClick();
        final AlterPSWActivity alter = next(login, AlterPSWActivity.class);
        // A valid code for an unregistered phone passes the code check, but the change itself
        // fails.
        String unknown = newPhone();
        type(alter, R.id.phone_alter, unknown);
        type(alter, R.id.password_alter, "newsecret");
        click(alter, R.id.code_btn_alter);
        type(alter, R.id.code_alter, smsCode(unknown));
        click(alter, R.id.btn_alter);
        waitForToast("修改失败");
        assertFalse(alter.isFinishing());

        type(alter, R.id.phone_alter, phone);
        click(alter, R.id.code_btn_alter);
        String code = smsCode(phone);
        // The code with a 1 in front is refused without any wait, so the code is compared before
        // any request.
        type(alter, R.id.code_alter, "1" + code);
        click(alter, R.id.btn_alter);
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(alter, R.id.code_alter, code);
        click(alter, R.id.btn_alter);
        waitForToast("修改成功");
        waitUntil(() -> alter.isFinishing());
        assertEquals("newsecret", backend.account(phone).get("PASSWORD"));
        // Logging in with the new password shows that the change took effect.
        login(phone, "newsecret");
    }

    @Test
    public void thePasswordIsChangedFromThePersonalCentreWithTheOldOne() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "3");
        MainActivity main = login(phone, "secret1");
        openTab(main, 2, R.id.my_alter_psw);
        click(main, R.id.my_alter_psw);
        final AlterPSW1Activity alter = next(main, AlterPSW1Activity.class);
        type(alter, R.id.phone_alter, phone);
        type(alter, R.id.password_alter_old, "wrong");
        type(alter, R.id.password_alter_new, "newsecret");
        click(alter, R.id.btn_alter);
        waitForToast("旧密码不正确");
        // A wrong old password leaves the stored password unchanged.
        assertEquals("secret1", backend.account(phone).get("PASSWORD"));
        // With this answer set, the same click ends in 修改失败 instead of 旧密码不正确. After
        // pointAtBackend, the normal outcome returns.
        serverAnswering("none", "");
        click(alter, R.id.btn_alter);
        waitForToast("修改失败");
        pointAtBackend();
        type(alter, R.id.password_alter_old, "secret1");
        click(alter, R.id.btn_alter);
        waitForToast("修改成功");
        waitUntil(() -> alter.isFinishing());
        assertEquals("newsecret", backend.account(phone).get("PASSWORD"));
    }
}
