/*
 * Changes a password once the user enters a phone number, the old password and a new one, by
 * posting all three to the server's ChangePassWordWithOldPassWord endpoint. A click on the submit
 * button runs checkData first. Only when that passes does the loading dialog appear and the
 * request go out on OkHttp's background thread. Both callbacks switch back to the UI thread, close
 * the dialog and report the outcome. The screen finishes only when the server answers success.
 */
package com.pelvelia.pelvelia;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.google.gson.Gson;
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

public class AlterPSW1Activity extends AppCompatActivity {

    private EditText code_alter;
    private EditText password_alter;
    private EditText password_alter_old;
    private EditText phone_alter;
    private Button code_btn;
    private Button btn_alter;
    private ImageButton alter_back;
    private Gson gson;
    private SharedPreferences sp;
    private String user;
    private String code_send;
    /**
     * Non-null only while a request is pending: showDialog sets it, and closeDialog dismisses and
     * clears it so the next attempt builds a fresh dialog.
     */
    private Dialog dialog;
    private AlterPSW alterPSW;
    private AlterPswResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alter_psw1);
        initview();
        sp=getSharedPreferences("UserInfo",MODE_PRIVATE);
        btn_alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first, so incomplete input never shows a dialog or sends a
                // request; getData only fills the alterPSW bean, while alterPswHttp reads the text
                // fields again directly.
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
                // Returning false leaves the event unconsumed, so the click listener above still
                // fires after the pressed-state drawable swap; the back button below relies on the
                // same pass-through to reach finish().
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
    }
    private void initview(){
        alter_back=findViewById(R.id.alter_back);
        phone_alter = findViewById(R.id.phone_alter);
        password_alter = findViewById(R.id.password_alter_new);
        btn_alter = findViewById(R.id.btn_alter);
        password_alter_old=findViewById(R.id.password_alter_old);
    }

    private void getData() {
        alterPSW = new AlterPSW();
        alterPSW.setUsername(phone_alter.getText().toString());
        alterPSW.setNewpassword(password_alter.getText().toString());
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast. For example,
     * an empty phone and an empty new password produce only the phone prompt. The phone format is
     * tested only after the new password is known to be non-empty, and the old password is tested
     * last; the method returns true only when every check passes.
     */
    private boolean checkData() {
        boolean flag = false;
        if (phone_alter.getText().toString().equals("")) {
            ToolsShow.showToast(AlterPSW1Activity.this, "请输入手机号", 500);
        } else if (password_alter.getText().toString().equals("")) {
            ToolsShow.showToast(AlterPSW1Activity.this, "请输入新密码", 500);
        } else if (!ToolsShow.isChinaPhoneLegal(phone_alter.getText().toString())) {
            ToolsShow.showToast(AlterPSW1Activity.this, "请输入正确的手机号", 500);
        }else if(password_alter_old.getText().toString().equals("")){
            ToolsShow.showToast(AlterPSW1Activity.this,"请输入旧密码",500);
        } else {
            flag = true;
        }
        return flag;
    }
    private void alterPswHttp() {
        OkHttpClient okHttpClient = new OkHttpClient();
//      得到request对象
        RequestBody requestBody = new FormBody.Builder()
                .add("username", phone_alter.getText().toString())
                .add("newpassword", password_alter.getText().toString())
                .add("oldpassword",password_alter_old.getText().toString())
                .build();
        Request request = new Request.Builder()
                .url(ToolsShow.server_url + "ChangePassWordWithOldPassWord")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and runs the call on an OkHttp worker thread, so both callbacks
        // must move to the UI thread before touching views or the dialog.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        ToolsShow.showToast(AlterPSW1Activity.this, "修改失败，请确认网络连接状态！", 500);
                    }
                });
                // This runs on the worker thread; String.valueOf turns a null exception message
                // into the text "null".
                Log.i("错误信息：", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the UI thread, whatever the HTTP status code; the
                // final local lets the Runnable capture it.
                final String message = response.body().string();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        getResult(message);
                    }
                });
            }
        });
    }

    /**
     * A null parse result or a null result field counts as failure. "success" closes the screen,
     * while "failed" and "usererror" (wrong old password) show their own messages. Any other
     * string matches no branch, so nothing is shown and the activity stays open.
     */
    private void getResult(String json) {
        result = ToolsShow.parseAnswer(json, AlterPswResult.class);
        if (result == null || result.getResult() == null) {
            ToolsShow.showToast(this,"修改失败",500);
        } else if (result.getResult().equals("success")){
            ToolsShow.showToast(this,"修改成功",500);
            finish();
        }else if (result.getResult().equals("failed")){
            ToolsShow.showToast(this,"修改失败",500);
        }else if (result.getResult().equals("usererror")){
            ToolsShow.showToast(this,"旧密码不正确",500);
        }
    }

    /**
     * The null check stops repeated calls from stacking a second dialog while one is showing.
     */
    private void showDialog(){
        if (dialog==null){
            dialog = LoadingDialog.createLoadingDialog(AlterPSW1Activity.this,"正在加载中...");
            dialog.show();
        }
    }
    private void closeDialog(){
        if (dialog!=null){
            dialog.dismiss();
            dialog=null;
        }
    }
}
