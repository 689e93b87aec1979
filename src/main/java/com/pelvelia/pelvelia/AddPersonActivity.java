/*
 * Registers a new person from a name, phone number and ID number. When the phone field changes
 * focus holding a valid number, it is looked up by phone only to warn that the person already
 * exists; the warning does not block submission. A click validates the three fields, serializes
 * them into AddPerson JSON, and posts that to SaveWorkerInfo. A success toast then runs on the UI
 * thread.
 */
package com.pelvelia.pelvelia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.alibaba.fastjson.JSON;
import com.pelvelia.pelvelia.DateBean.AddPerson;
import com.pelvelia.pelvelia.DateBean.PersonInfo;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddPersonActivity extends AppCompatActivity {

    private ImageButton back;
    private EditText add_per_name;
    private EditText add_per_phone;
    private EditText add_per_idcard;
    private Button add_per;
    private AddPerson addPerson;
    private String addPersonJson;
    private String org_name;
    private PersonInfo personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_person);
        initview();
        org_name = getSharedPreferences("UserInfo",MODE_PRIVATE).getString("ORG_NAME","");
        add_per.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setAddPerson must run before addPersonInfo, because addPersonInfo sends the
                // addPersonJson field it builds.
                if (checkPersonInfo()){
                    //存信息到json
                    setAddPerson();
                    //添加人员信息
                    addPersonInfo();
                }
            }
        });

        // Runs on both focus gain and loss, so one valid number may be looked up twice.
        add_per_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (ToolsShow.isChinaPhoneLegal(add_per_phone.getText().toString()))
                getPersonInfo();
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Returns false so the background swap does not consume the touch and the click listener
        // still runs.
        add_per.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login1));
                }else if(event.getAction() == MotionEvent.ACTION_UP){
                    v.setBackground(getResources().getDrawable(R.drawable.circle_btn_login_onclick));
                }
                return false;
            }
        });
    }

    /**
     * Posts the current phone text to findByPersonPhone, and a 200 body is parsed on the UI
     * thread.
     */
    private void getPersonInfo(){
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("PHONE",add_per_phone.getText().toString())
                .build();
        Request request = new Request.Builder().url(ToolsShow.server_url+"findByPersonPhone")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp calls back on its own background thread, so the toast is shown on the UI
                // thread.
                if (response.code() == 200){
                    final String message = response.body().string();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getPersonInfo(message);
                        }
                    });
                }
                response.close();
            }

        });
    }
    private void getPersonInfo(String json){
        personInfo = JSON.parseObject(json, PersonInfo.class);
        // Any non-empty data list shows the warning; nothing is stored, so the form can still be
        // submitted.
        if (personInfo.getData().size()>0){
            ToolsShow.showToast(this,"该人员已存在",500);
        }

    }


    private void initview(){
        back = findViewById(R.id.add_person_back);
        add_per_phone = findViewById(R.id.add_per_phone);
        add_per_idcard = findViewById(R.id.add_per_idcard);
        add_per_name = findViewById(R.id.add_per_name);
        add_per = findViewById(R.id.add_per);
    }
    //判断选项是否存在
    private boolean checkPersonInfo(){
        boolean addPass = false;
        if (add_per_name.getText().toString().equals("")){
            ToolsShow.showToast(this,"姓名不能为空！",500);
        }else if (add_per_phone.getText().toString().equals("")){
            ToolsShow.showToast(this,"手机号不能为空！",500);
        }else if (!ToolsShow.isChinaPhoneLegal(add_per_phone.getText().toString())){
            ToolsShow.showToast(this,"手机号不正确！",500);
        }else if (!ToolsShow.validator(add_per_idcard.getText().toString())){
            ToolsShow.showToast(this,"身份证号不正确！",500);
        }else {
            addPass = true;
        }
        return addPass;
    }
    /**
     * Builds a fresh bean from the current field text on each click, so the JSON always matches
     * what was just validated.
     */
    private void setAddPerson(){
        addPerson = new AddPerson();
        addPerson.setPERSONNAME(add_per_name.getText().toString());  //人员姓名
        addPerson.setPHONE(add_per_phone.getText().toString());  //人员手机号
        addPerson.setPERSONIDCARD(add_per_idcard.getText().toString());  //人员身份证号
        addPersonJson = JSON.toJSONString(addPerson);
        Log.i("人员信息：",addPersonJson);
    }

    //添加人员
    private void addPersonInfo(){
        // Sends addPersonJson as str_json; a network failure is only logged.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("str_json",addPersonJson)
                .build();
        Request request = new Request.Builder().url(ToolsShow.server_url+"SaveWorkerInfo")  //添加人员的方法
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Success is judged by HTTP 200 alone. The body is never read, and other codes
                // produce no message.
                if (response.code() == 200){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolsShow.showToast(AddPersonActivity.this,"添加成功",500);
                        }
                    });
                }
                response.close();
            }

        });
    }
}
