/*
 * Follows registration from the login screen's register button through RegeditActivity. The checks
 * run in a fixed order: phone format before a code is sent, then the texted code, then the
 * agreement checkbox. Each refusal is read as the latest toast straight after the click. A new
 * account stores the phone and status "0" locally and on the backend. An already registered phone
 * gets a dialog that leads back to login. The agreement and privacy texts open through clickable
 * spans.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvelia.pelvelia.Tools.ToolsShow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class RegeditActivityTest extends AppTest {

    /**
     * Opens registration the way a user does, so LoginActivity lies beneath it.
     */
    private RegeditActivity open() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_regedit);
        return next(login, RegeditActivity.class);
    }

    @Test
    public void registersWithTheTextedCodeAfterTheChecks() throws Exception {
        final RegeditActivity reg = open();
        type(reg, R.id.phone_regedit, "12345");
        click(reg, R.id.code_btn);
        // A five-digit phone is refused before any code is requested.
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        String phone = newPhone();
        type(reg, R.id.phone_regedit, phone);
        type(reg, R.id.password_regedit, "secret1");
        click(reg, R.id.code_btn);
        // The code for this phone has six characters, and the code button now shows a countdown.
        String code = smsCode(phone);
        assertEquals(6, code.length());
        assertTrue(text(reg.findViewById(R.id.code_btn)).contains("秒后重新获取"));

        type(reg, R.id.code_regedit, code + "1");
        click(reg, R.id.btn_regedit);
        // A wrong code is refused at once, before the agreement check is reached.
        assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
        type(reg, R.id.code_regedit, code);
        click(reg, R.id.btn_regedit);
        // Only once the code is right does the unchecked agreement box become the failing check.
        assertEquals("请您阅读会员注册协议及隐私保护政策！", ShadowToast.getTextOfLatestToast());

        ((CheckBox) reg.findViewById(R.id.orderCheckBox)).setChecked(true);
        click(reg, R.id.btn_regedit);
        waitForToast("注册成功");
        waitUntil(() -> reg.isFinishing());
        SharedPreferences info = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
        assertEquals(phone, info.getString("USERNAME", ""));
        assertEquals("0", info.getString("USER_STATUS", ""));
        // A new account starts at USER_STATUS "0" both locally and on the backend.
        assertEquals("0", backend.account(phone).get("USER_STATUS"));
    }

    @Test
    public void aRegisteredPhoneIsSentToLogin() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "0");
        RegeditActivity reg = open();
        type(reg, R.id.phone_regedit, phone);
        type(reg, R.id.password_regedit, "secret2");
        click(reg, R.id.code_btn);
        type(reg, R.id.code_regedit, smsCode(phone));
        ((CheckBox) reg.findViewById(R.id.orderCheckBox)).setChecked(true);
        click(reg, R.id.btn_regedit);
        // The already-registered answer arrives asynchronously, so the test waits for the dialog.
        waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户已注册", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(reg, LoginActivity.class);
        // The positive button opens LoginActivity and closes the registration screen.
        assertTrue(reg.isFinishing());
    }

    @Test
    public void anUnreachableBackendIsToldAndTheLoadingDialogCloses() throws Exception {
        String phone = newPhone();
        RegeditActivity reg = open();
        type(reg, R.id.phone_regedit, phone);
        type(reg, R.id.password_regedit, "secret1");
        click(reg, R.id.code_btn);
        type(reg, R.id.code_regedit, smsCode(phone));
        ((CheckBox) reg.findViewById(R.id.orderCheckBox)).setChecked(true);
        // The URL is broken only after the code was sent, so only the registration request fails.
        ToolsShow.server_url = "http://127.0.0.1:1/app/";
        click(reg, R.id.btn_regedit);
        waitForToast("注册失败，请确认网络连接状态！");
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAgreementAndPrivacyLinksOpenTheirTexts() throws Exception {
        RegeditActivity reg = open();
        clickLink(reg.findViewById(R.id.orderRegTextview));
        RegOrderActivity agreement = next(reg, RegOrderActivity.class);
        assertTrue(text(agreement.findViewById(R.id.order_text)).startsWith("会员注册协议"));
        click(agreement, R.id.order_back);
        // The back button finishes the agreement screen.
        assertTrue(agreement.isFinishing());

        clickLink(reg.findViewById(R.id.orderSecTextview));
        SecOrderActivity privacy = next(reg, SecOrderActivity.class);
        assertTrue(text(privacy.findViewById(R.id.order_text)).startsWith("隐私保护政策"));
    }

    /**
     * Calls onClick of the first ClickableSpan in the view's text directly, as a tap on the link
     * would. The text must be Spanned and must hold at least one such span, or this throws.
     */
    private static void clickLink(android.view.View view) {
        TextView link = (TextView) view;
        Spanned text = (Spanned) link.getText();
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(link);
    }
}
