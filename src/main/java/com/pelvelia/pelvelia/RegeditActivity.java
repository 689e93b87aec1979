/*
 * Runs a phone-number sign-up screen: the user enters a phone number, password and code, and must
 * tick the agreement box before the form can be sent. Tapping the code button starts a 60-second
 * countdown and stores the value returned by ToolsShow.getPhoneCode in code_send, which checkData
 * later compares with the typed code. A valid submit shows a loading dialog, builds a JSON user
 * object and posts it asynchronously; the reply is handled back on the UI thread by getResult. A
 * success reply saves the phone number to preferences and closes the screen, while a "failed"
 * reply offers to go to login.
 */
package com.pelvelia.pelvelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.pelvelia.pelvelia.DateBean.RegeditResult;
import com.pelvelia.pelvelia.DateBean.RegeditUser;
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

/**
 * Holds the view references, the shared loading dialog and the expected code across the click
 * handlers and the network callback.
 */
public class RegeditActivity extends Activity {

    private EditText phone_regedit, password_regedit, code_regedit;
    private Button code_btn;
    private Button btn_regedit;
    private ImageButton back;
    private Gson gson;
    /**
     * JSON text built by getData and read by regeditHttp, so getData must run before each request.
     */
    private String user;
    private RegeditUser regeditUser;
    private RegeditResult regeditResult;
    /**
     * Non-null only while a request is in flight; closeDialog resets it so the next submit creates
     * a fresh dialog.
     */
    private Dialog dialog;
    /**
     * Expected code, still null until the code button has passed its checks at least once, so a
     * submit before that always fails the code comparison.
     */
    private String code_send;
    /**
     * Countdown of 60000 ms total with a tick every 1000 ms, which drives the code button's label
     * and clickability.
     */
    private TimeCount time;
    private CheckBox orderCheckBox;
    private TextView orderRegTextView;
    private TextView orderSecTextView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regedit);
        time = new TimeCount(60000, 1000);
        initview();
        // Validation, dialog, payload build and request must run in this order: regeditHttp sends
        // whatever getData last put in user.
        btn_regedit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()) {
                    showDialog();
                    getData();
                    regeditHttp();
                }
            }
        });

        btn_regedit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Swaps the background on press and release; returning false lets the click
                // listener still receive the tap.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
                return false;
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        back.setOnTouchListener(new View.OnTouchListener() {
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
                // Starts the countdown only for a non-empty number that passes
                // ToolsShow.isChinaPhoneLegal; otherwise a toast is shown and the button stays
                // usable.
                if (phone_regedit.getText().toString().equals("")) {
                    ToolsShow.showToast(RegeditActivity.this, "请输入手机号", 500);
                } else if (!ToolsShow.isChinaPhoneLegal(phone_regedit.getText().toString())) {
                    ToolsShow.showToast(RegeditActivity.this, "请输入正确的手机号", 500);
                } else {
                    // The timer's ticks make the button unclickable, which blocks repeat requests
                    // until onFinish re-enables it.
                    time.start();
                    code_send = ToolsShow.getPhoneCode(phone_regedit.getText().toString());
                }
            }
        });
        setText();

    }


    private void initview() {
        back = findViewById(R.id.regedit_back);
        phone_regedit = findViewById(R.id.phone_regedit);
        password_regedit = findViewById(R.id.password_regedit);
        code_regedit = findViewById(R.id.code_regedit);
        code_btn = findViewById(R.id.code_btn);
        btn_regedit = findViewById(R.id.btn_regedit);
        orderCheckBox = findViewById(R.id.orderCheckBox);
        orderRegTextView = findViewById(R.id.orderRegTextview);
        orderSecTextView = findViewById(R.id.orderSecTextview);
    }

    /**
     * 组装注册用户信息
     */

    private void getData() {
        // A new RegeditUser is made per submit, holding only the phone number as USERNAME and the
        // raw password text.
        regeditUser = new RegeditUser();
        regeditUser.setUSERNAME(phone_regedit.getText().toString());
        regeditUser.setPASSWORD(password_regedit.getText().toString());
        gson = new Gson();
        user = gson.toJson(regeditUser);
    }


    /**
     * 校验输入信息
     */
    private boolean checkData() {
        // Checks run in a fixed order and only the first failing one shows a toast; for example,
        // an empty password with a wrong code reports only the missing password.
        boolean flag = false;
        if (phone_regedit.getText().toString().equals("")) {
            ToolsShow.showToast(this, "请输入手机号", 500);
        } else if (password_regedit.getText().toString().equals("")) {
            ToolsShow.showToast(this, "请输入密码", 500);
        } else if (code_regedit.getText().toString().equals("")) {
            ToolsShow.showToast(this, "请输入验证码", 500);
        } else if (!ToolsShow.isChinaPhoneLegal(phone_regedit.getText().toString())) {
            ToolsShow.showToast(this, "请输入正确的手机号", 500);
        } else if (!code_regedit.getText().toString().equals(code_send)) {
            ToolsShow.showToast(this, "验证码不正确", 500);
        } else if (!orderCheckBox.isChecked()) {
            ToolsShow.showToast(this, "请您阅读会员注册协议及隐私保护政策！", 500);
        } else {
            // Returns true only when every earlier check has passed.
            flag = true;
            return flag;
        }
        return flag;
    }

    /**
     * 倒计时函数
     */
    private class TimeCount extends CountDownTimer {
        private TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {//计时完毕时触发
            code_btn.setText("重新获取验证码");
            code_btn.setClickable(true);
            code_btn.setBackgroundResource(R.drawable.circle_btn_login_onclick);
        }

        @Override
        public void onTick(long millisUntilFinished) {//计时过程显示
            // CountDownTimer fires its first tick right after start, so the button is disabled and
            // greyed almost immediately.
            code_btn.setBackgroundResource(R.drawable.circle_btn_login1);
            code_btn.setClickable(false);
            // Integer division floors the remaining time; for example, 59400 ms left shows 59.
            code_btn.setText("(" + millisUntilFinished / 1000 + ")秒后重新获取 ");
        }
    }


    /**
     * 设置注册协议TextView
     */
    private void setText() {
        // Builds two clickable links: the agreement title inside the first sentence and the whole
        // privacy-policy text in a second view.
        SpannableStringBuilder styleReg = new SpannableStringBuilder();
        styleReg.append("我已阅读并同意会员注册协议和");
        ClickableSpan clickableSpanReg = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(RegeditActivity.this, RegOrderActivity.class);
                startActivity(i);
            }
        };
        // Range 7 to 13 (end exclusive) covers the six agreement-title characters and leaves out
        // the final connecting character at index 13.
        styleReg.setSpan(clickableSpanReg, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 开始到结束位置
        orderRegTextView.setText(styleReg);
        // One colour span object is reused for both views; each builder gets its own setSpan call.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        styleReg.setSpan(foregroundColorSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 开始到结束位置
        // LinkMovementMethod is what makes a ClickableSpan respond to taps; without it the text
        // only shows in colour.
        orderRegTextView.setMovementMethod(LinkMovementMethod.getInstance());
        // Set again so the view also picks up the colour span added after the first setText.
        orderRegTextView.setText(styleReg);


        SpannableStringBuilder styleSec = new SpannableStringBuilder();
        styleSec.append("隐私保护政策");
        ClickableSpan clickableSpanSec = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(RegeditActivity.this, SecOrderActivity.class);
                startActivity(i);
            }
        };
        // Range 0 to 6 spans all six characters of the policy text.
        styleSec.setSpan(clickableSpanSec, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 开始到结束位置
        orderSecTextView.setText(styleSec);
        styleSec.setSpan(foregroundColorSpan, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 开始到结束位置
        orderSecTextView.setMovementMethod(LinkMovementMethod.getInstance());
        orderSecTextView.setText(styleSec);
    }

    /**
     * 连接服务器:注册
     */
    private void regeditHttp() {
        OkHttpClient okHttpClient = new OkHttpClient();
        // The JSON user is sent as the single form field str_json in a POST to the
        // RegistUserFromApp endpoint under ToolsShow.server_url.
        RequestBody requestBody = new FormBody.Builder()
                .add("str_json", user)
                .build();
        Request request = new Request.Builder()
                .url(ToolsShow.server_url + "RegistUserFromApp")
                .post(requestBody)
                .build();

        Call call = okHttpClient.newCall(request);
        // enqueue runs the request off the main thread, and OkHttp calls back on a background
        // thread, so each callback hops to the UI thread before touching views.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network failure closes the loading dialog and shows a connection toast; the
                // exception message is only logged.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closeDialog();
                        ToolsShow.showToast(RegeditActivity.this, "注册失败，请确认网络连接状态！", 500);
                    }
                });
                Log.i("错误信息：", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read on the background thread so that only the finished string is
                // handed to the UI thread.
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
     * 解析服务器返回的结果
     */
    private void getResult(String result) {
        // A null result or a missing flag counts as failure; any flag other than "success" or
        // "failed" produces no further message once the dialog is closed.
        regeditResult = ToolsShow.parseAnswer(result, RegeditResult.class);
        if (regeditResult == null || regeditResult.getFlag() == null) {
            ToolsShow.showToast(this, "注册失败", 500);
        } else if (regeditResult.getFlag().equals("success")) {
            ToolsShow.showToast(this, "注册成功", 500);
            // Saves the phone number and a status of "0" under UserInfo; apply writes
            // asynchronously, so finish need not wait.
            SharedPreferences sharedPreferences = getSharedPreferences("UserInfo", Activity.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("USERNAME", phone_regedit.getText().toString());
            editor.putString("USER_STATUS", "0");
            editor.apply();
            finish();
        } else if (regeditResult.getFlag().equals("failed")) {
            // A "failed" flag is treated here as an already-registered number.
            intentInfo();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so later ticks do not update the button of a destroyed screen.
        time.cancel();
        super.onDestroy();
    }

    private void showDialog() {
        // The null check keeps repeated submits from stacking dialogs while one request is
        // pending.
        if (dialog == null) {
            dialog = LoadingDialog.createLoadingDialog(this, "正在加载中...");
            dialog.show();
        }
    }

    private void closeDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void intentInfo() {
        // Confirm opens the login screen and closes this one; cancel or a tap outside only
        // dismisses the prompt and leaves the form as it is.
        final OptionMaterialDialog mMaterialDialog = new OptionMaterialDialog(this);
        mMaterialDialog.setTitle("用户已注册")
                .setMessage("该手机号已注册，请前往登录。")
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(RegeditActivity.this, LoginActivity.class);
                        startActivity(i);
                        finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                    }
                }).setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                })
                .show();

    }

}
