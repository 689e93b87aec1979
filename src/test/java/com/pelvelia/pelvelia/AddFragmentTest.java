/*
 * Drives the add-record tab end to end against the test backend. Each validation message appears
 * in turn as fields are filled, and a phone not on file is refused until a known one is entered. A
 * saved record then shows on the query tab with its type name and score. A second case shows that
 * an account from loginWithTypes("5") is sent to verification first.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AddFragmentTest extends AppTest {

    /** Types the phone and moves on, which looks the person up. */
    private static void enterPhone(MainActivity main, String phone) {
        // Focusing the field first makes the later focus change count as leaving it. That focus
        // change, not the typing, starts the lookup.
        main.findViewById(R.id.add_phone).requestFocus();
        type(main, R.id.add_phone, phone);
        main.findViewById(R.id.ed_record).requestFocus();
    }

    @Test
    public void addsARecordForAPersonFoundByPhoneWhichAQueryThenLists() throws Exception {
        String phone = QueryFragmentTest.personWithRecords("王五");
        final MainActivity main = QueryFragmentTest.loginWithTypes("3");
        openTab(main, 1, R.id.add_action);

        click(main, R.id.add_action);
        assertEquals("请输入人员姓名！", ShadowToast.getTextOfLatestToast());
        type(main, R.id.add_name, "王六");
        enterPhone(main, newPhone());
        waitForToast("该人员不存在");
        click(main, R.id.add_action);
        assertEquals("该人员不存在！请前往个人中心添加", ShadowToast.getTextOfLatestToast());

        enterPhone(main, phone);
        type(main, R.id.add_idcard, "110105194912310021");
        click(main, R.id.add_action);
        assertEquals("请输入正确的身份证号！", ShadowToast.getTextOfLatestToast());
        type(main, R.id.add_idcard, "");
        // The name-and-phone check needs the lookup's answer, so the click is repeated until that
        // toast appears.
        waitUntil(() -> {
            click(main, R.id.add_action);
            return "姓名与手机号不匹配，请确认".equals(ShadowToast.getTextOfLatestToast());
        });
        type(main, R.id.add_name, "王五");
        type(main, R.id.ed_record, "迟到");
        click(main, R.id.add_action);
        assertEquals("请输入行为记录，不少于10个字", ShadowToast.getTextOfLatestToast());
        type(main, R.id.ed_record, "约好的时间没有到岗也未请假");
        click(main, R.id.add_action);
        assertEquals("请选择行为类型", ShadowToast.getTextOfLatestToast());
        ((RadioButton) main.findViewById(R.id.ck_7)).setChecked(true);
        click(main, R.id.add_action);
        waitForToast("添加成功");
        // Entering a new unknown phone after a save shows the lookup still runs and blocks the
        // next add.
        enterPhone(main, newPhone());
        waitForToast("该人员不存在");
        click(main, R.id.add_action);
        assertEquals("该人员不存在！请前往个人中心添加", ShadowToast.getTextOfLatestToast());

        openTab(main, 0, R.id.btn_query);
        type(main, R.id.query_phone, phone);
        click(main, R.id.btn_query);
        // A count starting with 一共有1条 shows that only the record added here exists for this phone.
        waitUntil(() -> text(main.findViewById(R.id.query_num)).startsWith("一共有1条"));
        assertEquals("第1条记录：爽约     -3分",
                text(main.findViewById(R.id.lv_action).findViewById(R.id.action_lv_1)));
    }

    @Test
    public void aVerifiedButNotMemberCompanyIsAskedToVerify() throws Exception {
        MainActivity main = QueryFragmentTest.loginWithTypes("5");
        openTab(main, 1, R.id.add_action);
        click(main, R.id.add_action);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证", shadowOf(dialog).getTitle().toString());
        // The positive button must open InfoUpdateActivity, which next() asserts.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(main, InfoUpdateActivity.class);
    }
}
