/*
 * Resets a password through an SMS code: the user enters a phone number, requests a code, then
 * submits that code together with a new password. The code button gets a code from ToolsShow,
 * keeps it in code_send and starts a sixty-second TimeCount that disables the button while it
 * runs. On submit, checkData compares the typed code with code_send locally. Only after that match
 * are the phone number and new password posted to the ChangePassWord endpoint. The OkHttp
 * callbacks return to the UI thread to close the loading dialog, and the screen finishes on
 * success.
 */
package com.pelvelia.pelvelia;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.pelvelia.pelvelia.DateBean.AlterPSW;
import com.pelvelia.pelvelia.DateBean.AlterPswResult;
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

public class AlterPSWActivity extends AppCompatActivity {

    private EditText code_alter;
    private EditText password_alter;
    private EditText phone_alter;
    private Button code_btn;
    private Button btn_alter;
    private ImageButton alter_back;
    private Gson gson;
    private String user;
    /**
     * Created once in onCreate and reused for every code request; onDestroy cancels it.
     */
    private TimeCount time;
    /**
     * Last code fetched for the phone number; it stays null until the code button is used, so
     * checkData then rejects any typed code.
     */
    private String code_send;
    private Dialog dialog;
    private AlterPSW alterPSW;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_psw);
        // Sixty seconds in total with a tick every second; the ticks drive the countdown label on
        // code_btn.
        time = new TimeCount(60000, 1000);
        initview();
        btn_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    showDialog();
                    getData();
                    alterPswHttp();
                }
            }
        });
        btn_alter.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
                return false;
            }
        });
        alter_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        alter_back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.img_back_click));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    ((ImageButton) v).setImageDrawable(getResources().getDrawable(R.drawable.img_back));
                }
                return false;
            }
        });
        code_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same empty and format checks as checkData, so a code is requested only
                // for a plausible phone number.
                if (phone_alter.getText().toString().equals("")) {
                    ToolsShow.showToast(AlterPSWActivity.this, "请输入手机号", 500);
                } else if (!ToolsShow.isChinaPhoneLegal(phone_alter.getText().toString())) {
                    ToolsShow.showToast(AlterPSWActivity.this, "请输入正确的手机号", 500);
                } else {
                    // The timer starts before the code is fetched; its first tick makes the button
                    // unclickable, which blocks repeated requests until onFinish.
                    time.start();
//        得到验证码
                    code_send=ToolsShow.getPhoneCode(phone_alter.getText().toString());
                }
            }
        });
    }
    private void initview(){
        alter_back=findViewById(R.id.alter_back);
        phone_alter = findViewById(R.id.phone_alter);
        password_alter = findViewById(R.id.password_alter);
        code_alter = findViewById(R.id.code_alter);
        code_btn = findViewById(R.id.code_btn_alter);
        btn_alter = findViewById(R.id.btn_alter);
    }

    private void getData() {
        alterPSW = new AlterPSW();
        alterPSW.setUsername(phone_alter.getText().toString());
        alterPSW.setNewpassword(password_alter.getText().toString());
    }

    /**
     * Checks stop at the first failure, in this order: phone present, password present, code
     * present, phone format, then code match. For example, a typed code while code_send is still
     * null fails the last test, because equals(null) returns false.
     */
    private boolean checkData() {
        boolean flag = false;
        if (phone_alter.getText().toString().equals("")) {
            ToolsShow.showToast(AlterPSWActivity.this, "请输入手机号", 500);
        } else if (password_alter.getText().toString().equals("")) {
            ToolsShow.showToast(AlterPSWActivity.this, "请输入密码", 500);
        } else if (code_alter.getText().toString().equals("")) {
            ToolsShow.showToast(AlterPSWActivity.this, "请输入验证码", 500);
        } else if (!ToolsShow.isChinaPhoneLegal(phone_alter.getText().toString())) {
            ToolsShow.showToast(AlterPSWActivity.this, "请输入正确的手机号", 500);
        }else if(!code_alter.getText().toString().equals(code_send)){
            ToolsShow.showToast(AlterPSWActivity.this,"验证码不正确",500);
        } else {
            flag = true;
        }
        return flag;
    }
    /**
     * Only username and newpassword are sent, because the code has already been matched in
     * checkData before this runs.
     */
    private void alterPswHttp() {
        OkHttpClient okHttpClient = new OkHttpClient();
//      得到request对象
        RequestBody requestBody = new FormBody.Builder()
                .add("username", phone_alter.getText().toString())
                .add("newpassword", password_alter.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url(ToolsShow.server_url + "ChangePassWord")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        ToolsShow.showToast(AlterPSWActivity.this, "修改失败，请确认网络连接状态！", 500);
                    }
                });
                Log.i("错误信息：", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Read on the OkHttp worker thread regardless of HTTP status; parsing and all UI
                // updates happen inside the Runnable.
                final String message = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        AlterPswResult result = ToolsShow.parseAnswer(message, AlterPswResult.class);
                        // Putting "success" first tolerates a null result field; a null parse, a
                        // null field or any other value all lead to the failure toast.
                        if (result != null && "success".equals(result.getResult())) {
                            ToolsShow.showToast(AlterPSWActivity.this, "修改成功",500);
                            finish();
                        } else {
                            ToolsShow.showToast(AlterPSWActivity.this, "修改失败",500);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks, so onTick and onFinish cannot update code_btn after the
        // activity is gone.
        time.cancel();
        super.onDestroy();
    }

    /**
     * The null guard keeps repeated calls to a single dialog, and closeDialog clears the field for
     * the next request.
     */
    private void showDialog(){
        if (dialog==null){
            dialog = LoadingDialog.createLoadingDialog(AlterPSWActivity.this,"正在加载中...");
            dialog.show();
        }
    }
    private void closeDialog(){
        if (dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }
    /* 定义一个倒计时的内部类 */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label, the click handling and the normal background once the sixty
            // seconds run out.
            code_btn.setText("重新获取验证码");
            code_btn.setClickable(true);
            code_btn.setBackgroundResource(R.drawable.circle_btn_login_onclick);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Reapplied on every tick. The label shows whole seconds left because integer division
            // drops the remainder; for example, 42700 ms becomes "(42)".
            code_btn.setBackgroundResource(R.drawable.circle_btn_login1);
            code_btn.setClickable(false);
            code_btn.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取 ");
        }
    }
    //信息完善dialog提示弹窗
    private void intentInfo(){
        // Confirm opens InfoUpdateActivity with the phone number under "user_name" and finishes
        // this screen; cancel, or a touch outside, only dismisses the dialog.
        OptionMaterialDialog mMaterialDialog = new OptionMaterialDialog(this);
        mMaterialDialog.setTitle("完善账号信息")
                .setMessage("账号注册成功，点击确定前往完善信息。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(AlterPSWActivity.this,InfoUpdateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("user_name",phone_alter.getText().toString());
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The anonymous listener can capture mMaterialDialog because the local is never
                // reassigned, which makes it effectively final.
                mMaterialDialog.dismiss();
            }
        }).setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                }).show();
    }
}
