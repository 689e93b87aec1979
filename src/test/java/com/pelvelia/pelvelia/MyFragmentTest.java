/*
 * Checks the personal-centre tab (tab 2): it shows the account and company, opens the info form,
 * and logs out to LoginActivity with the phone already filled in.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MyFragmentTest extends AppTest {

    @Test
    public void showsTheAccountAndLogsOutToTheLoginWithTheNameFilledIn() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "3");
        // ORG_NAME is set on the backend before login, so the tab has a company name to show.
        post("UpdateUserInfoByUserName", "str_json", "{\"USERNAME\":\"" + phone + "\",\"ORG_NAME\":\"某物流公司\"}");
        final MainActivity main = login(phone, "secret1");
        openTab(main, 2, R.id.my_name);
        assertEquals("账号：" + phone, text(main.findViewById(R.id.my_name)));
        assertEquals("企业：某物流公司", text(main.findViewById(R.id.my_company)));

        click(main, R.id.my_info);
        next(main, InfoUpdateActivity.class);
        // Logging out finishes MainActivity and stores login_status as "0" instead of removing the
        // key.
        click(main, R.id.my_logout);
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("0", RuntimeEnvironment.getApplication().getSharedPreferences("UserLoginInfo", 0)
                .getString("login_status", ""));
        assertEquals(phone, text(login.findViewById(R.id.login_name)));
    }
}
