/*
 * Logs in a company with status "0" and checks what MainActivity does on arrival. It fetches
 * behaviour types into two preference files, shows one fragment per bottom-navigation tab in
 * R.id.tb, and asks for real-name verification. AcitonType maps a type name to its id, and
 * AcitonType2 maps the id back to the name, as the two lookups show.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void fetchesTheBehaviourTypesSwitchesTabsAndAsksForVerification() throws Exception {
        String phone = newPhone();
        register(phone, "secret1", "0");
        final MainActivity main = login(phone, "secret1");

        final SharedPreferences types = RuntimeEnvironment.getApplication().getSharedPreferences("AcitonType", 0);
        // The types arrive after login, so the test waits until 失联 has been stored.
        waitUntil(() -> types.contains("失联"));
        assertEquals("52b55e5ef3e34dd6af8fd4d542ccefd9", types.getString("表扬", ""));
        assertEquals("失联", RuntimeEnvironment.getApplication().getSharedPreferences("AcitonType2", 0)
                .getString("b07d22c7e1d3462c9253020d046d67a4", ""));

        BottomNavigationBar bar = (BottomNavigationBar) main.findViewById(R.id.bottom_navigation_bar);
        // Tabs 0, 1 and 2 hold QueryFragment, AddFragment and MyFragment. Each switch is waited on
        // because the new fragment appears only after the tab change.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.tb) instanceof QueryFragment);
        bar.selectTab(1);
        waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.tb) instanceof AddFragment);
        bar.selectTab(2);
        waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.tb) instanceof MyFragment);
        bar.selectTab(0);
        waitUntil(() -> main.getFragmentManager().findFragmentById(R.id.tb) instanceof QueryFragment);

        // The status "0" verification dialog is still there after the tab switches, and its
        // positive button opens InfoUpdateActivity.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("实名认证", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(main, InfoUpdateActivity.class);
    }
}
