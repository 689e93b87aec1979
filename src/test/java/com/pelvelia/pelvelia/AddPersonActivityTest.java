/*
 * Checks the add-person form's messages in order: empty name, empty phone, bad ID card. It then
 * checks that a valid person reaches the backend, and that moving focus from phone to name reports
 * a known phone.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddPersonActivityTest extends AppTest {

    @Test
    public void addsAPersonFromThePersonalCentreAndWarnsOfAKnownPhone() throws Exception {
        final MainActivity main = QueryFragmentTest.loginWithTypes("3");
        openTab(main, 2, R.id.my_add_person);
        click(main, R.id.my_add_person);
        AddPersonActivity add = next(main, AddPersonActivity.class);

        click(add, R.id.add_per);
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        type(add, R.id.add_per_name, "赵七");
        click(add, R.id.add_per);
        assertEquals("手机号不能为空！", ShadowToast.getTextOfLatestToast());
        String phone = newPhone();
        type(add, R.id.add_per_phone, phone);
        type(add, R.id.add_per_idcard, "");
        click(add, R.id.add_per);
        assertEquals("身份证号不正确！", ShadowToast.getTextOfLatestToast());
        // This ID passes validator's date and check-digit tests, unlike the empty field.
        type(add, R.id.add_per_idcard, "11010519491231002X");
        click(add, R.id.add_per);
        waitForToast("添加成功");
        // Asks the backend directly, since the screen shows nothing to read back.
        waitUntil(() -> post("findByPersonPhone", "PHONE", phone).contains("赵七"));

        add.findViewById(R.id.add_per_phone).requestFocus();
        add.findViewById(R.id.add_per_name).requestFocus();
        waitForToast("该人员已存在");
    }
}
