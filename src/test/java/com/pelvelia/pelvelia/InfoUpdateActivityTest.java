/*
 * Drives a newly registered company with status "0" through the company-verification form: log in,
 * accept the verification prompt, then fill InfoUpdateActivity field by field. Each save call
 * clicks 保存 and checks which check fails first, so the order of the type calls follows the order
 * of the form's checks. The licence upload runs in UpdateActivity on top of the form. Its result
 * lands in the UserInfo preferences and in the backend account, and the final save needs it.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.util.Map;

public class InfoUpdateActivityTest extends AppTest {

    /** Clicks 保存 and expects the toast of the first failing check. */
    private static void save(InfoUpdateActivity info, String toast) {
        click(info, R.id.regedit_yes);
        // The toast is read without waiting, so every check tested this way must show its toast at
        // once on the click.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * Sets a spinner, then blocks until the spinner reports that position, so the next step sees
     * the new selection.
     */
    private static void select(final InfoUpdateActivity info, int spinner, final int position) throws Exception {
        final Spinner view = (Spinner) info.findViewById(spinner);
        view.setSelection(position);
        waitUntil(() -> view.getSelectedItemPosition() == position);
    }

    @Test
    public void verifiesTheCompanyAfterTheChecksAndTheLicenceUpload() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "0");
        MainActivity main = login(phone, "secret1");
        // Status "0" makes MainActivity show the 实名认证 prompt, and its positive button opens the
        // form.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        final InfoUpdateActivity info = next(main, InfoUpdateActivity.class);
        final Spinner industry = (Spinner) info.findViewById(R.id.regedit_spinner);
        final Spinner province = (Spinner) info.findViewById(R.id.sp_province);
        // Both lists fill only after the form opens; waiting for 5 industries and 31 provinces
        // ensures they are loaded before any save or selection.
        waitUntil(() -> industry.getCount() == 5 && province.getCount() == 31);

        save(info, "企业名称不能为空！");
        type(info, R.id.regedit_cop_name, "某建筑公司");
        save(info, "统一社会信用代码不能为空！");
        type(info, R.id.regedit_code, "91330100MA27XXXX0X");
        save(info, "邮箱不能为空！");
        type(info, R.id.regedit_email, "hr@example.com");
        save(info, "负责人姓名不能为空！");
        type(info, R.id.regedit_name, "陈八");
        save(info, "负责人职位不能为空！");
        // A failing check also moves focus to the field it names.
        assertTrue(info.findViewById(R.id.regedit_job).hasFocus());
        type(info, R.id.regedit_job, "经理");
        save(info, "负责人手机号码不能为空！");
        type(info, R.id.regedit_phone, "2380000");
        // Seven digits fail the phone-format check.
        save(info, "请输入正确的手机号！");
        type(info, R.id.regedit_phone, phone);
        save(info, "身份证号不能为空！");
        type(info, R.id.regedit_idcard, "11010519491231002Y");
        // Y is not the right check character for these 17 digits; X is, and it passes.
        save(info, "请输入正确的身份证号！");
        type(info, R.id.regedit_idcard, "11010519491231002X");
        // Even with every text check passed, saving still stops until a licence is uploaded.
        save(info, "请先上传营业执照");

        click(info, R.id.btn_upload);
        UpdateActivity update = next(info, UpdateActivity.class);
        click(update, R.id.update_pick);
        Intent pick = shadowOf(update).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        Uri image = Uri.parse("content://media/external/images/1");
        // The picked URI serves 1234 bytes, and the backend's LICENSE field is later expected to
        // read "1234".
        shadowOf(update.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[1234]));
        shadowOf(update).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        waitForToast("上传成功");
        SharedPreferences user = RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
        // After the upload, UserInfo holds UPDATE_STATUS "1", and the next save no longer stops at
        // the licence check.
        assertEquals("1", user.getString("UPDATE_STATUS", ""));
        assertEquals("1234", backend.account(phone).get("LICENSE"));

        // Province 2, city 1 and area 1 are expected to give 河北省, 唐山市 and 路北区, and they are chosen
        // in that order.
        select(info, R.id.regedit_spinner, 2);
        select(info, R.id.sp_province, 2);
        select(info, R.id.sp_city, 1);
        select(info, R.id.sp_area, 1);
        // A reply holding only {"result":"success"} is still expected to end in 保存失败; after
        // pointAtBackend, the same click succeeds.
        serverAnswering("UpdateUserInfoByUserName", "{\"result\":\"success\"}");
        click(info, R.id.regedit_yes);
        waitForToast("保存失败，稍后重试");
        pointAtBackend();
        click(info, R.id.regedit_yes);
        waitForToast("保存成功");
        waitUntil(() -> info.isFinishing());
        // On success, USER_STATUS becomes "5" both locally and on the backend, and the form
        // finishes.
        assertEquals("5", user.getString("USER_STATUS", ""));
        Map<String, String> account = backend.account(phone);
        assertEquals("5", account.get("USER_STATUS"));
        assertEquals("某建筑公司", account.get("ORG_NAME"));
        assertEquals("4d577d7cd3a9476389eedc57fcc94efa", account.get("WORKTYPE"));
        assertEquals("河北省", account.get("PROVINCE"));
        assertEquals("唐山市", account.get("CITY"));
        assertEquals("路北区", account.get("COUNTY"));
    }
}
