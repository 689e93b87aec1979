/*
 * Lets the user look up a worker's behaviour records by ID card, name and phone, then shows them
 * as a list, a one-line summary of counts and points, and a pie chart of nine record categories. A
 * tap on the query button checks the phone number and the stored user status. It then either opens
 * a membership dialog or posts the form to the server with OkHttp. The response is parsed on the
 * UI thread into the list adapter, and a handler message with code 4659 then runs the counting
 * methods, the summary text and the chart. Those counting steps read the parsed result and the
 * type-name preferences that getUserAction loads, so they only work after it has run.
 */
package com.pelvelia.pelvelia;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.pelvelia.pelvelia.Adapter.ActionListviewAdapter;
import com.pelvelia.pelvelia.DateBean.ActionNum;
import com.pelvelia.pelvelia.DateBean.QueryUserAciton;
import com.pelvelia.pelvelia.DateBean.UserAction;
import com.pelvelia.pelvelia.Tools.ToolsShow;
import com.pelvelia.pelvelia.View.MyListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class QueryFragment extends Fragment {
    private TextView query_text;
    private EditText ed_idcard,ed_name,ed_phone;
    private Button btn_query,btn_kaitong;
    private View view;
    private ActionListviewAdapter actionListviewAdapter;
    /**
     * Maps behaviour-type codes to display names; it is loaded in getUserAction and read by every
     * counting method, so it stays null until the first response arrives.
     */
    private SharedPreferences sp_typeNames;
    /**
     * Read from the "UserInfo" preferences in onCreate, defaulting to "0"; only "3" and "5" may
     * send a query, and the same two values hide the ly_huiyuan layout.
     */
    private String user_status;
    /**
     * biaoyang and chengfa count records whose mapped type is or is not "表扬", and byzongfen and
     * cfzongfen sum their points; zongfen is the sum over all records.
     */
    private int biaoyang,chengfa,zongfen,byzongfen,cfzongfen;
    private Handler handler;
    private TextView query_num;
    private ArrayList<UserAction> userActions;
    private ArrayList<ActionNum> mActionNum;
    private QueryUserAciton queryUserAciton;
    /**
     * content holds the nine category labels and qs holds their counts at the same indices, which
     * getPieData pairs with slice colors in the same order.
     */
    private String[] content;
    private List<Float> qs;
    private Typeface mTf;

    /**
     * The given string is stored in the arguments bundle under the key "agrs1".
     */
    public static QueryFragment newInstance(String param1) {
        QueryFragment fragment = new QueryFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The status is read here so that it is already set when onCreateView decides which layout
        // and click path to use.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
        user_status = sharedPreferences.getString("USER_STATUS","0");
        // The handler is built on the main thread, so handleMessage runs on the UI thread and may
        // touch views directly.
        handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // 4659 is the code sent once a response has been parsed; any other message is
                // ignored.
                if (msg.what==4659){
                    getBiaoyangNum();
                    getZongfen();
                    // Example: three records, one praise worth 5 and two others worth 2 and 3,
                    // give biaoyang 1, byzongfen 5, chengfa 2, cfzongfen 5 and zongfen 10.
                    query_num.setText("一共有"+queryUserAciton.getData().size()+"条行为记录！表扬性记录"+biaoyang+"条，计"+byzongfen+"分，负面记录"+chengfa+"条，计"+cfzongfen+"分，共计"+zongfen+"分。");
                    setmActionNumList();
                    // With zero records the chart is not drawn, so a chart from an earlier query
                    // stays as it was.
                    if (queryUserAciton.getData().size()>0){
                        drawPieChart();
                    }
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.query_fragment,container,false);
        initview();
        LinearLayout linearLayout = view.findViewById(R.id.ly_huiyuan);
        if (user_status.equals("3")||user_status.equals("5")){
            linearLayout.setVisibility(View.GONE);
        }
        // The result label stays hidden until a query is actually sent.
        query_text.setVisibility(View.GONE);
        btn_query.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty phone, then phone format, then status; the ID card
                // and name fields are not checked and are sent as typed, even when empty.
                if (ed_phone.getText().toString().equals("")){
                    ToolsShow.showToast(getActivity(),"请输入员工手机号！",500);
                }else if (!ToolsShow.isChinaPhoneLegal(ed_phone.getText().toString())){
                    ToolsShow.showToast(getActivity(),"请输入正确的手机号！",500);
                }else if (!user_status.equals("3")&!user_status.equals("5")){
                    intentpay();
                }else {
                    queryUserAction();
                    // The label is shown at once, before the server has answered.
                    query_text.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_kaitong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplication(),alipayActivity.class);
                startActivity(intent);
            }
        });
        // The background is swapped on press and release, and returning false lets the click
        // listener still receive the tap.
        btn_query.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
                return false;
            }
        });
        btn_kaitong.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
                return false;
            }
        });
        return view;
    }

    /**
     * This must run after inflation because every lookup goes through view; the adapter's
     * mUserAction list created here is later cleared and refilled by getUserAction.
     */
    private void initview() {
        query_text = view.findViewById(R.id.query_text_result);
        ed_idcard = view.findViewById(R.id.query_idcard);//身份证
        ed_name = view.findViewById(R.id.query_name);//姓名
        ed_phone = view.findViewById(R.id.query_phone);//手机号
        btn_query = view.findViewById(R.id.btn_query);
        query_num = view.findViewById(R.id.query_num);
        MyListView listView = view.findViewById(R.id.lv_action);
        btn_kaitong = view.findViewById(R.id.query_kaitong);
        ed_idcard.clearFocus();
        ed_name.clearFocus();
        ed_phone.clearFocus();
        userActions = new ArrayList<UserAction>();
        actionListviewAdapter = new ActionListviewAdapter(getActivity(),userActions);
        listView.setAdapter(actionListviewAdapter);
    }

    /**
     * Each query builds a new client and posts the three fields to server_url plus "getBehaviors"
     * asynchronously; the callbacks arrive on a background thread, so their UI work is posted with
     * runOnUiThread.
     */
    private void queryUserAction(){
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("PERSONIDCARD",ed_idcard.getText().toString())
                .add("PERSONNAME",ed_name.getText().toString())
                .add("PHONE",ed_phone.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url(ToolsShow.server_url+"getBehaviors")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToolsShow.showToast(getActivity(),"查询失败，请确认网络连接状态！",500);
                    }
                });
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full on the background thread, because string() performs I/O
                // and must not run on the UI thread.
                final String message = response.body().string();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing comes first because the handler reads queryUserAciton and
                        // sp_typeNames; the message is queued, so it runs only after this runnable
                        // has finished.
                        getUserAction(message);
                        handler.sendEmptyMessage(4659);
                        Log.i("返回结果：",message);
                    }
                });
            }
        });
    }

    /**
     * Parses the JSON with fastjson and rebuilds the adapter's rows; each behaviour-type code is
     * replaced by the name stored under that code in the "AcitonType2" preferences, or by "" when
     * the code is unknown.
     */
    private void getUserAction(String result) {
        Log.i("result",result);
        queryUserAciton = JSON.parseObject(result,QueryUserAciton.class);
        sp_typeNames = getActivity().getSharedPreferences("AcitonType2",Context.MODE_PRIVATE);
        // Clearing first makes a new query replace the old rows instead of appending to them.
        actionListviewAdapter.mUserAction.clear();
        for (int i=0; i<queryUserAciton.getData().size(); i++){
            UserAction userAction = new UserAction();
            userAction.setCOMPANY(queryUserAciton.getData().get(i).getCOMPANY());
            userAction.setCREATETIME(queryUserAciton.getData().get(i).getCREATETIME());
            userAction.setDETAILCONTENT(queryUserAciton.getData().get(i).getDETAILCONTENT());
            userAction.setXyf(queryUserAciton.getData().get(i).getXyf());
            userAction.setBEHAVIORTYPE(sp_typeNames.getString(queryUserAciton.getData().get(i).getBEHAVIORTYPE(),""));
            actionListviewAdapter.mUserAction.add(userAction);
            actionListviewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each record lands in exactly one group; any type not mapped to "表扬", including unknown codes
     * that yield "", counts as chengfa, so the two counts always add up to the record count.
     */
    private void getBiaoyangNum(){
        biaoyang = 0;
        chengfa = 0;
        for (int n = 0; n<queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("表扬")){
                biaoyang++;
            }else {
                chengfa++;
            }
        }
    }

    /**
     * Points are parsed with Integer.parseInt, so a non-numeric Xyf throws NumberFormatException;
     * since the split matches getBiaoyangNum, zongfen equals byzongfen plus cfzongfen.
     */
    private void getZongfen(){
        zongfen = 0;
        byzongfen = 0;
        cfzongfen = 0;
        for (int n = 0; n<queryUserAciton.getData().size(); n++){
            zongfen += Integer.parseInt(queryUserAciton.getData().get(n).getXyf());
        }
        for (int n = 0; n<queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("表扬")){
                byzongfen += Integer.parseInt(queryUserAciton.getData().get(n).getXyf());
            }else {
                cfzongfen += Integer.parseInt(queryUserAciton.getData().get(n).getXyf());
            }
        }
    }

    /**
     * Counts records for each of the nine names in content, one pass per name; names outside this
     * list fall into no slice, so the slices can add up to fewer than the record count. Example:
     * types 表扬, 爽约, 爽约 give qs = [1,0,0,0,0,0,2,0,0].
     */
    private void setmActionNumList(){
        float a = 0,b = 0,c = 0,d = 0,e = 0,f = 0,g = 0,h = 0,i = 0;
        content = new String[] {
                "表扬","恶意讨薪","言语中伤","聚众闹事","违纪违规","不听管理","爽约",
                "工作失误","失联"};
        qs = new ArrayList<>();
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("表扬")){
                a++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("恶意讨薪")){
                b++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("言语中伤")){
                c++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("聚众闹事")){
                d++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("违纪违规")){
                e++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("不听管理")){
                f++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("爽约")){
                g++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("工作失误")){
                h++;
            }
        }
        for (int n = 0; n< queryUserAciton.getData().size(); n++){
            if (sp_typeNames.getString(queryUserAciton.getData().get(n).getBEHAVIORTYPE(),"").equals("失联")){
                i++;
            }
        }
        // The float counters are boxed into Float, in the same order as content.
        qs.add(a);qs.add(b);qs.add(c);qs.add(d);qs.add(e);qs.add(f);qs.add(g);qs.add(h);qs.add(i);
    }

    private void drawPieChart() {
        PieChart mPieChart = view.findViewById(R.id.spread_pie_chart);
        // The count of 9 must not exceed the length of content, or getPieData's content[i] throws.
        PieData mPieData = getPieData(9, 100);
        showPieChart(mPieChart, mPieData);
        mPieChart.setVisibility(View.VISIBLE);
    }

    private void showPieChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleColorTransparent(true);
        pieChart.setHoleRadius(40f);  //半径
        pieChart.setTransparentCircleRadius(50f); //半透明圈
        pieChart.setDescription("");//设置描述

        pieChart.setDrawHoleEnabled(true);
        pieChart.setRotationAngle(90f); // 初始旋转角度
        pieChart.setRotationEnabled(true); // 可以手动旋转
        // Each slice is shown as its share of the total of qs; for the example [1,…,2] that is
        // 33.3% and 66.7%.
        pieChart.setUsePercentValues(true);//显示成百分比
        pieChart.setDrawCenterText(true); //饼状图中间可以添加文字
        pieChart.setCenterText("行为分布");
        pieChart.setCenterTextColor(Color.GRAY);//设置中间文字颜色
        pieChart.setCenterTextTypeface(mTf);
        pieChart.setData(pieData);
        Legend mLegend = pieChart.getLegend(); //设置比例图标示，就是那个一组y的value的
        mLegend.setPosition(Legend.LegendPosition.RIGHT_OF_CHART);
        mLegend.setXEntrySpace(10f);
        mLegend.setYEntrySpace(5f);
        mLegend.setTypeface(mTf);
        mLegend.setTextColor(Color.GRAY);
        pieChart.animateXY(1000, 1000);  //设置动画
    }
    /**
     * Labels come from content and entries from qs, each entry using its index n as the x index,
     * so entry n pairs with label n and with color n below.
     */
    private PieData getPieData(int count, float range) {
        ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容
        for (int i = 0; i < count; i++) {
            xValues.add(content[i]);
        }
        ArrayList<Entry> yValue = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据
        // 饼图数据
        for (int n=0; n<qs.size(); n++){
            yValue.add(new Entry(qs.get(n), n));
        }

        PieDataSet pieDataSet = new PieDataSet(yValue, "行为统计");
        pieDataSet.setSliceSpace(0f);
        //设置饼块的颜色
        ArrayList<Integer> colors = new ArrayList<Integer>();
        // Nine colors, one per category in content order, so the first (gray) belongs to "表扬".
        colors.add(Color.rgb(205, 205, 205));
        colors.add(Color.rgb(114, 188, 223));
        colors.add(Color.rgb(255, 123, 124));
        colors.add(Color.rgb(57, 135, 200));
        colors.add(Color.rgb(255, 20, 147));
        colors.add(Color.rgb(138, 43, 226));
        colors.add(Color.rgb(0, 255, 255));
        colors.add(Color.rgb(0, 250, 154));
        colors.add(Color.rgb(255, 215, 0));
        pieDataSet.setColors(colors);
        pieDataSet.setValueTextSize(8f);
        pieDataSet.setValueTextColor(Color.WHITE);
        pieDataSet.setValueTypeface(mTf);
        // The shift of 5 is scaled by screen density in the usual dp way: at densityDpi 480 it
        // becomes 5 × 3 = 15 pixels.
        pieDataSet.setSelectionShift(5f * (getResources().getDisplayMetrics().densityDpi / 160f));
        return new PieData(xValues, pieDataSet);
    }

    /**
     * Shows the membership dialog; the positive button opens alipayActivity without dismissing it,
     * while the negative button and a tap outside both close it.
     */
    private void intentpay(){
        final OptionMaterialDialog mMaterialDialog = new OptionMaterialDialog(getActivity());
        mMaterialDialog
                .setTitle("开通行查会员")
                .setMessage("查询功能仅对会员开放，请前往开通行查会员套餐。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(),alipayActivity.class);
                        startActivity(intent);
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                })
                .show();
    }
}
