/*
 * Shows the sign-in screen and runs a two-step exchange with the server. The first step is a form
 * POST to the login endpoint; if that succeeds, a second POST fetches the user's profile. OkHttp
 * calls back off the main thread, so each callback moves back onto it with runOnUiThread before
 * touching views. A successful login reply starts the profile request through the Handler message
 * 0x1233. The profile is saved to the "UserInfo" preferences, and the username plus login_status
 * "1" go to "UserLoginInfo"; on a later launch onCreate reads that flag and skips straight to
 * MainActivity.
 */
package com.pelvelia.pelvelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pelvelia.pelvelia.DateBean.GetUserInfo;
import com.pelvelia.pelvelia.DateBean.LoginResult;
import com.pelvelia.pelvelia.Tools.LoadingDialog;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

// 登录界面
public class LoginActivity extends Activity {
    private Button btn_login;
    private Button btn_regedit;
    private EditText login_name, login_psw;
    private TextView login_forget;
    /**
     * Non-null only while the loading dialog is showing; showDialog and closeDialog use null to
     * mean "no dialog open".
     */
    private Dialog dialog;
    /**
     * Receives 0x1233 from the login reply and starts the profile request.
     */
    private Handler handler;
    /**
     * "UserLoginInfo" preferences holding the saved username and login_status, read at startup for
     * auto-login.
     */
    private SharedPreferences sp_login;
    /**
     * Set by getJson from the login reply and read again when the profile reply arrives, for the
     * username passed to MainActivity. The profile request is only sent after a successful login
     * reply, so this field is filled by then.
     */
    private LoginResult loginResult;
    /**
     * Parsed profile reply, replaced on each profile response and checked for null before any use.
     */
    private GetUserInfo getUserInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        sp_login = getSharedPreferences("UserLoginInfo",MODE_PRIVATE);
        InitView();
        // A Handler built without a Looper argument binds to the thread running onCreate, here the
        // main thread, so getUserInfo starts from there; any other message code is ignored.
        handler = new Handler(){
            public void handleMessage(Message msg){
                switch (msg.what){
                    case 0x1233:
                        getUserInfo();
                        break;
                    default:
                        break;
                }
            }
        };
        //登录按键监听
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is checked first, so with both fields empty only the name prompt
                // appears. Only equality with "" is tested, so a field holding just spaces counts
                // as filled.
                if (login_name.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "请输入企业名称！", Toast.LENGTH_SHORT).show();
                }else if (login_psw.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(), "请输入密码！", Toast.LENGTH_SHORT).show();
                }else {
                    // The dialog is shown before the request so the reply or failure callback has
                    // something to close.
                    showDialog();
                    login();
                }
            }
        });
        // Swaps the background on press and release. Returning false leaves the event unconsumed,
        // so the click listener still receives it and onClick fires.
        btn_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //改变背景图片
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
               return false;
            }
        });
        btn_regedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, RegeditActivity.class);
                startActivity(i);
            }
        });
        // Same press and release background swap as the login button, also returning false so the
        // click still goes through.
        btn_regedit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //改变背景图片
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
                return false;
            }
        });
        login_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(LoginActivity.this, AlterPSWActivity.class);
                startActivity(i);
            }
        });
        // Auto-login: login_status is "1" only after a past profile fetch succeeded, so the form
        // is skipped and MainActivity gets the saved username. Otherwise a saved username just
        // pre-fills the name field.
        if (sp_login.getString("login_status","0").equals("1")){
            ToolsShow.showToast(LoginActivity.this,"登录成功",500);
            Bundle bundle = new Bundle();
            bundle.putString("user_name",sp_login.getString("username",""));
            Intent i = new Intent(LoginActivity.this, MainActivity.class);
            i.putExtras(bundle);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);
            finish();
        }else if (!sp_login.getString("username","").equals("")){
            login_name.setText(sp_login.getString("username",""));
        }
    }

    //初始化界面
    private void InitView(){
        // Must run before onCreate attaches listeners, since these fields stay null until looked
        // up here.
        login_name = findViewById(R.id.login_name);
        login_psw = findViewById(R.id.login_psw);
        btn_login = findViewById(R.id.login_login);
        btn_regedit = findViewById(R.id.login_regedit);
        login_forget = findViewById(R.id.login_forget);

    }

    //登录请求
    private void login(){
        //创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();

        //创建requestBody
        RequestBody requestBody = new FormBody.Builder()
                .add("username",login_name.getText().toString())
                .add("password",login_psw.getText().toString())
                .build();

        // Posts the username and password as form fields to server_url + "login_fromApp", using a
        // new OkHttpClient for each login.
        Request request = new Request.Builder()
                .url(ToolsShow.server_url+"login_fromApp")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        //异步执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp runs this callback on a background thread, so dismissing the dialog and
                // showing the toast are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        ToolsShow.showToast(LoginActivity.this,"登录失败，请确认网络连接状态！",500);
                    }
                });

                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the callback thread because string() does I/O; only the
                // finished string is passed to the UI thread.
                final String message = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("返回结果：",message);
                        // getJson returns 1 to 4: 1 success, 2 unknown user, 3 any other
                        // non-success result, 4 a reply that could not be parsed or has no result.
                        // It also closes the loading dialog.
                        int flag = getJson(message);
                        if (flag==1){
                            ToolsShow.showToast(LoginActivity.this,"登录成功",500);
                            // A successful login does not open MainActivity yet; that waits until
                            // the profile has been fetched and stored.
                            handler.sendEmptyMessage(0x1233);

                        }else if (flag==2){
                            ToolsShow.showToast(LoginActivity.this,"用户名错误！",500);
                        }else if (flag==3){
                            ToolsShow.showToast(LoginActivity.this,"密码错误！",500);
                        }else if (flag==4){
                            ToolsShow.showToast(LoginActivity.this,"登录失败！",500);
                        }
                    }
                });
            }
        });
    }

    /**
     * Second step: posts the current text of the name field as USERNAME to "findByUsername".
     */
    private void getUserInfo(){
        //创建okHttpClient对象
        OkHttpClient okHttpClient = new OkHttpClient();

        //创建requestBody
        RequestBody requestBody = new FormBody.Builder()
                .add("USERNAME",login_name.getText().toString())
                .build();

        Request request = new Request.Builder()
                .url(ToolsShow.server_url+"findByUsername")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        //异步执行请求
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        ToolsShow.showToast(LoginActivity.this,"登录失败，请确认网络连接状态！",500);
                    }
                });
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final String message = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If the reply is missing, its result is not "success", or its data list
                        // is empty, nothing is stored and login_status stays unchanged.
                        setUserInfo(message);
                        if (getUserInfo == null || !"success".equals(getUserInfo.getResult())
                                || getUserInfo.getData() == null || getUserInfo.getData().isEmpty()) {
                            ToolsShow.showToast(LoginActivity.this,"登录失败！",500);
                            return;
                        }
                        // Copies the first data entry into "UserInfo"; MainActivity reads
                        // USER_STATUS from here and treats a missing value as "0".
                        SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("name",getUserInfo.getData().get(0).getNAME());
                        editor.putString("USER_STATUS",getUserInfo.getData().get(0).getUSER_STATUS());
                        editor.putString("PHONE",getUserInfo.getData().get(0).getPHONE());
                        editor.putString("USERNAME",getUserInfo.getData().get(0).getUSERNAME());
                        editor.putString("ORG_NAME",getUserInfo.getData().get(0).getORG_NAME());
                        editor.putString("ORG_CODE",getUserInfo.getData().get(0).getORG_CODE());
                        editor.putString("WORKTYPE",getUserInfo.getData().get(0).getWORKTYPE());
                        editor.putString("PROVINCE",getUserInfo.getData().get(0).getPROVINCE());
                        editor.putString("CITY",getUserInfo.getData().get(0).getCITY());
                        editor.putString("COUNTY",getUserInfo.getData().get(0).getCOUNTY());
                        editor.putString("DETAILADDRESS",getUserInfo.getData().get(0).getDETAILADDRESS());
                        editor.putString("EMAIL",getUserInfo.getData().get(0).getEMAIL());
                        editor.apply();
                        // login_status "1" is written only after the profile is stored, and it is
                        // what lets the next launch skip the form.
                        SharedPreferences.Editor ed_login = sp_login.edit();
                        ed_login.putString("username",login_name.getText().toString());
                        ed_login.putString("login_status","1");
                        ed_login.apply();
                        // The guard above has already returned unless the result is "success", so
                        // this branch is always taken here. The username passed on comes from the
                        // login reply, not from the text field.
                        if (getUserInfo.getResult().equals("success")){
                            Bundle bundle = new Bundle();
                            bundle.putString("user_name",loginResult.getUsername());
                            Intent i = new Intent(LoginActivity.this, MainActivity.class);
                            i.putExtras(bundle);
                            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(i);
                            finish();
                        }
                        Log.i("返回结果：",getUserInfo.getResult());

                    }
                });
            }
        });
    }

    private void setUserInfo(String str){
        getUserInfo = ToolsShow.parseAnswer(str, GetUserInfo.class);
    }

    //JSON解析
    private int getJson(String str){
        closeDialog();
        int flag = 0;
        loginResult = ToolsShow.parseAnswer(str, LoginResult.class);
        if (loginResult!=null && loginResult.getResult()!=null) {
            if (loginResult.getResult().equals("success")) {
                flag = 1;
            } else if (loginResult.getResult().equals("usererror")&&loginResult.getUsername().equals("")) {
                flag = 2;
            } else {
                flag = 3;
            }
        }else{
            flag = 4;
        }
        return flag;
    }
    //加载提示框
    private void showDialog(){
        // Creates and shows a dialog only when none is open, so a second call never stacks another
        // one.
        if (dialog == null){
            dialog = LoadingDialog.createLoadingDialog(this,"正在加载中...");
            dialog.show();
        }
    }
    private void closeDialog(){
        // Setting the field back to null lets the next showDialog build a fresh dialog; a call
        // with nothing open does nothing.
        if (dialog != null){
            dialog.dismiss();
            dialog = null;
        }
    }


}
