/*
 * Hosts the three-tab home screen reached after login. onCreate reads USER_STATUS from "UserInfo",
 * starts an asynchronous fetch of the action-type dictionary, builds the bottom bar and shows the
 * query tab for the user_name taken from the launching intent. A status of "0", which is also the
 * default when none is stored, brings up the verification prompt. Picking a tab puts one of three
 * fragments into the R.id.tb container; each is created once, on first use, with the user name.
 * The dictionary reply lands in the static actionType and is written to two preference files as
 * name-to-id and id-to-name maps.
 */
package com.pelvelia.pelvelia;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.pelvelia.pelvelia.DateBean.ActionType;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity extends Activity implements BottomNavigationBar.OnTabSelectedListener {
    private BottomNavigationBar bottomNavigationBar;

    private QueryFragment mQueryFragment;
    private AddFragment mAddFragment;
    private MyFragment mMyFragment;
    /**
     * Used only as the first selected tab; 0 is the query tab, the same one setDefaultFragment
     * shows.
     */
    int lastSelectedPosition = 0;
    private SharedPreferences sp_user;
    private String user_name;
    private String user_status;
    /**
     * Static, assigned on the OkHttp callback thread when the dictionary reply is parsed, and null
     * until then.
     */
    public static ActionType actionType;

    private String TAG = MainActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sp_user = getSharedPreferences("UserInfo",MODE_PRIVATE);
        // A missing key reads as "0", so a user with no stored status also sees the verification
        // prompt.
        user_status = sp_user.getString("USER_STATUS","0");
        // Only queues the request; the reply is handled later on a background thread, after the
        // layout below is built.
        getActionTypeJson();

        //底部导航条
        bottomNavigationBar = findViewById(R.id.bottom_navigation_bar);

        bottomNavigationBar.setTabSelectedListener(this)
                .setMode(BottomNavigationBar.MODE_SHIFTING)
                .setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_RIPPLE)
                .setActiveColor("#005387")
                .setInActiveColor("#e9e6e6")
                .setBarBackgroundColor("#1ccbae");
        bottomNavigationBar.addItem(new BottomNavigationItem(R.drawable.img_tab_query, "行为查询"))
                .addItem(new BottomNavigationItem(R.drawable.img_tab_find, "添加记录"))
                .addItem(new BottomNavigationItem(R.drawable.img_tab_my, "个人中心"))
                .setFirstSelectedPosition(lastSelectedPosition)
                .initialise();

        // Expects the launching intent to carry extras; both launches from LoginActivity put
        // "user_name" in them.
        user_name = getIntent().getExtras().getString("user_name");
        // Has to come after user_name is read, because the fragment is created with it.
        setDefaultFragment();
        if (user_status.equals("0")){
            intentInfo();
        }
    }

    /**
     * Stores the query fragment in mQueryFragment, so coming back to tab 0 reuses this instance.
     */
    private void setDefaultFragment()
    {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        mQueryFragment = QueryFragment.newInstance(user_name);
        transaction.replace(R.id.tb, mQueryFragment);
        transaction.commit();
    }

    @Override
    public void onTabSelected(int position) {
        // replace leaves exactly one fragment in tb; each instance is kept in its field and
        // reused. A position outside 0 to 2 commits an empty transaction.
        Log.d(TAG, "onTabSelected() called with: position = [" + position + "]");
        FragmentManager fm = this.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        switch (position) {
            case 0:
                if (mQueryFragment == null) {
                    mQueryFragment = QueryFragment.newInstance(user_name);
                }
                transaction.replace(R.id.tb, mQueryFragment);
                break;
            case 1:
                if (mAddFragment == null) {
                    mAddFragment = AddFragment.newInstance(user_name);
                }
                transaction.replace(R.id.tb, mAddFragment);
                break;
            case 2:
                if (mMyFragment == null) {
                    mMyFragment = MyFragment.newInstance(user_name);
                }
                transaction.replace(R.id.tb,mMyFragment);
                break;
        }
        transaction.commit();
    }

    @Override
    public void onTabUnselected(int position) {

    }

    @Override
    public void onTabReselected(int position) {

    }

    //获取行为类别字典列表
    private void getActionTypeJson(){
        //创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();
        // A fixed dictionary id, sent as the form field the "getdictionareis" endpoint reads.
        String str_dictionaries_id = "0d39ef77f97f45589209a987a9ba08ba";
        //创建requestBody
        RequestBody requestBody = new FormBody.Builder()
                .add("str_dictionaries_id",str_dictionaries_id)
                .build();
        Request request = new Request.Builder()
                .url(ToolsShow.server_url+"getdictionareis")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // Only status 200 is parsed and stored; for any other code the response is just
                // closed below.
                if (response.code() == 200) {
                    // getActionType sets the static actionType before the loops read it.
                    // "AcitonType" then maps each NAME to its DICTIONARIES_ID, and "AcitonType2"
                    // maps each id back to its name. If two entries share a name, the later id
                    // overwrites the earlier one in the first file.
                    getActionType(response.body().string());
                    SharedPreferences sharedPreferences = getSharedPreferences("AcitonType", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    for (int i=0;i<actionType.getList().size();i++){
                        editor.putString(actionType.getList().get(i).getNAME(),actionType.getList().get(i).getDICTIONARIES_ID());
                    }
                    editor.apply();
                    SharedPreferences sharedPreferences2 = getSharedPreferences("AcitonType2",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor2 = sharedPreferences2.edit();
                    for (int i=0;i<actionType.getList().size();i++){
                        editor2.putString(actionType.getList().get(i).getDICTIONARIES_ID(),actionType.getList().get(i).getNAME());
                    }
                    editor2.apply();
                }
                // Runs for both success and non-200 responses, releasing the connection.
                response.close();
            }
        });

    }
    private void getActionType(String str){
        actionType = JSON.parseObject(str,ActionType.class);
        Log.i("actionType",actionType.getList().get(1).getNAME());
    }

    //实名认证提示框
    private void intentInfo(){
        // The positive button opens InfoUpdateActivity without dismissing the dialog, the negative
        // button dismisses it, and a touch outside also cancels it; the dismiss listener does
        // nothing.
        final OptionMaterialDialog mMaterialDialog = new OptionMaterialDialog(this);
        mMaterialDialog.setTitle("实名认证")
                .setMessage("该功能仅对实名企业会员开放，请完成实名认证！")
                .setPositiveButton("立即认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(MainActivity.this, InfoUpdateActivity.class);
                        startActivity(i);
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
