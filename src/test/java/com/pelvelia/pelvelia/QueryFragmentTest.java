/*
 * Tests the query tab. Records are created through the backend the way another company would add
 * them. A logged-in company then queries a worker's phone, and the test reads the summary line,
 * the list rows and the pie chart. A company with status "1" sees the membership panel instead,
 * and querying brings an offer that leads to alipayActivity.
 */
package com.pelvelia.pelvelia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.github.mikephil.charting.charts.PieChart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class QueryFragmentTest extends AppTest {
    /**
     * These are behaviour-type ids. PRAISE is the id stored for 表扬, and the rows show NO_SHOW as
     * 爽约 and MISTAKE as 工作失误.
     */
    static final String PRAISE = "52b55e5ef3e34dd6af8fd4d542ccefd9";
    static final String NO_SHOW = "8d84e7baff39455587d8f715459c4407";
    static final String MISTAKE = "706a4efce03944e5865b5a428818464f";

    /** A person with records, added as another company would. */
    static String personWithRecords(String name, String... types) throws Exception {
        String phone = newPhone();
        // The worker is saved with an empty PERSONIDCARD, so the phone alone links the records and
        // the later query.
        post("SaveWorkerInfo", "str_json", "{\"PERSONNAME\":\"" + name + "\",\"PHONE\":\"" + phone + "\",\"PERSONIDCARD\":\"\"}");
        // One record is posted per type, in the order given, and the list rows follow that order.
        for (String type : types) {
            post("SaveBehaviorInfoWithBaseInfo",
                    "behavior_json", "{\"BEHAVIORTYPE\":\"" + type + "\",\"COMPANY\":\"某建筑公司\",\"DETAILCONTENT\":\"按时完成了全部工作任务\"}",
                    "personinfo_json", "{\"PHONE\":\"" + phone + "\"}");
        }
        return phone;
    }

    static MainActivity loginWithTypes(String status) throws Exception {
        String phone = newPhone();
        register(phone, "secret1", status);
        MainActivity main = login(phone, "secret1");
        // Once MISTAKE appears in AcitonType2, the type fetch has been stored, and only then is
        // the activity returned.
        waitUntil(() -> RuntimeEnvironment.getApplication().getSharedPreferences("AcitonType2", 0).contains(MISTAKE));
        return main;
    }

    @Test
    public void listsRecordsSumsThemUpAndDrawsTheChart() throws Exception {
        String first = personWithRecords("张三", PRAISE, NO_SHOW, MISTAKE);
        String second = personWithRecords("李四", MISTAKE);
        final MainActivity main = loginWithTypes("3");
        // Status "3" hides the membership panel; status "1" shows it.
        assertEquals(View.GONE, main.findViewById(R.id.ly_huiyuan).getVisibility());

        click(main, R.id.btn_query);
        assertEquals("请输入员工手机号！", ShadowToast.getTextOfLatestToast());
        type(main, R.id.query_phone, "1380000");
        click(main, R.id.btn_query);
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());

        type(main, R.id.query_phone, first);
        click(main, R.id.btn_query);
        waitUntil(() -> text(main.findViewById(R.id.query_num)).startsWith("一共有3条"));
        // There are three records: praise +5, 爽约 -3, and therefore the mistake -2. So 5 - 3 - 2
        // gives a total of 0.
        assertEquals("一共有3条行为记录！表扬性记录1条，计5分，负面记录2条，计-5分，共计0分。",
                text(main.findViewById(R.id.query_num)));
        ListAdapter rows = ((ListView) main.findViewById(R.id.lv_action)).getAdapter();
        assertEquals(3, rows.getCount());
        // Index 1 is the second record, the NO_SHOW one.
        View row = rows.getView(1, null, null);
        assertEquals("第2条记录：爽约     -3分", text(row.findViewById(R.id.action_lv_1)));
        assertEquals("某建筑公司发布：按时完成了全部工作任务", text(row.findViewById(R.id.action_lv_2)));
        PieChart chart = (PieChart) main.findViewById(R.id.spread_pie_chart);
        assertEquals(View.VISIBLE, chart.getVisibility());
        // The chart's data set holds 1 at entry index 6.
        assertEquals(1f, chart.getData().getDataSet().getYVals().get(6).getVal(), 0f);

        type(main, R.id.query_phone, second);
        click(main, R.id.btn_query);
        waitUntil(() -> text(main.findViewById(R.id.query_num)).startsWith("一共有1条"));
        // rows is the adapter read for the first query and now reports one row, so that adapter is
        // refilled, not replaced.
        assertEquals(1, rows.getCount());
        assertTrue(text(rows.getView(0, null, null).findViewById(R.id.action_lv_1)).contains("工作失误"));
    }

    @Test
    public void aCompanyWithoutMembershipIsOfferedIt() throws Exception {
        MainActivity main = loginWithTypes("1");
        assertEquals(View.VISIBLE, main.findViewById(R.id.ly_huiyuan).getVisibility());
        type(main, R.id.query_phone, newPhone());
        click(main, R.id.btn_query);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("开通行查会员", shadowOf(dialog).getTitle().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(main, alipayActivity.class);
        // Accepting the offer opens payment and no query runs, so the summary stays empty.
        assertEquals("", text(main.findViewById(R.id.query_num)));
    }
}
