/*
 * Collects a company's registration details on one screen, validates them, and sends them to the
 * server in two chained POSTs. The first carries the serialized UserInfo; on HTTP 200 a second one
 * changes the user's status to "5", and its JSON answer decides whether the screen stores that
 * status and closes. When the screen opens, two lists load in the background: province/city/area
 * data from a bundled asset via RxJava, and industry categories from a dictionary request whose
 * result reaches the main thread through a Handler. The three region spinners cascade, each
 * selection rebuilding the lists below it and resetting their names to the first entry. At submit
 * time getData turns the chosen industry name into its id through a SharedPreferences file filled
 * by the category request.
 */
package com.pelvelia.pelvelia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvelia.pelvelia.DateBean.ChangeStatus;
import com.pelvelia.pelvelia.DateBean.Province;
import com.pelvelia.pelvelia.DateBean.UserInfo;
import com.pelvelia.pelvelia.DateBean.hangyeType;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Function:注册时的信息添加
 */
public class InfoUpdateActivity extends AppCompatActivity {
    //行业类别获取成功的消息
    private static final int SendHangyeType = 4659;
    private EditText regedit_address,code,email,name,job,phone,idcard,cop_name;
    private Button regedit_yes,btn_upload;
    private ImageButton back;
    private Spinner spinner,spProvince,spCity,spArea;
    private UserInfo userInfo;
    private String user;
    /**
     * worktype holds the displayed industry name, not its id; provinceName, cityName and areaName
     * hold the current spinner texts and are copied into the submitted UserInfo as they are.
     */
    private String worktype,provinceName,cityName,areaName;
    /**
     * sharedPreferences is the "HangyeType" file mapping industry name to dictionary id; sp_user
     * is the "UserInfo" file holding the login name and the status flags read on submit.
     */
    private SharedPreferences sharedPreferences,sp_user;
    /**
     * Set on the OkHttp worker thread by getHangyeType and read on the main thread by the handler
     * after the message is posted.
     */
    private hangyeType mhangyeType;
    private Gson gson;
    /**
     * Carries SendHangyeType from the network thread to the main thread, where the industry list
     * and its adapter can be changed.
     */
    private Handler handler;
    private  ArrayAdapter<String> areaAdapter,hangyeAdapter,cityAdapter;
    /**
     * Replaced as a whole by the parsed asset data; its order matches provinceList, so a spinner
     * position indexes straight into it.
     */
    private List<Province> provinces =new ArrayList<Province>();//解析出来的所有的省市区数据
    private List<String> hangye =new ArrayList<String>();
    /**
     * These three lists back their adapters and are cleared and refilled in place, so the adapters
     * built over them show the change after notifyDataSetChanged.
     */
    private List<String> provinceList = new ArrayList<>();//只显示的省的数据
    private List<String> cityList= new ArrayList<>();//只显示的城市的数据
    private List<String> areaList=new ArrayList<>();//只显示的区县的数据
    /**
     * provincePosition lets updateArea find the province when it is passed only a city index.
     */
    private int provincePosition = 0,cityPosition = 0,areaPosition = 0;
    private String user_name;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfectinfo);
        sp_user=getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
        // Empty when no login name is stored; this value is sent as USERNAME in the update and as
        // username in the status change.
        user_name=sp_user.getString("USERNAME","");
        //初始化控件
        initview();
        //初始化省市区的数据
        initJsonData();
        //获取行业类别
        getHangyeTypeJson();
        // Assigned here and first read in getData on a submit tap, which can only come after
        // onCreate returns.
        sharedPreferences=getSharedPreferences("HangyeType",Context.MODE_PRIVATE);
        // Created on the main thread with the no-argument constructor, so it binds to the main
        // looper and handleMessage runs there.
        handler=new Handler(){
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what){
                    case SendHangyeType:
                        // Appends without clearing hangye, so every success message adds the whole
                        // list again.
                        for (int i=0;i<mhangyeType.getList().size();i++){
                            hangye.add(mhangyeType.getList().get(i).getNAME());
                        }
                        hangyeAdapter.notifyDataSetChanged();
                        break;
                }
            }
        };
        // The adapter wraps hangye itself, so names appended by the handler appear once
        // notifyDataSetChanged runs.
        hangyeAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,hangye);
        spinner.setAdapter(hangyeAdapter);
        //注册
        regedit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkData()){
                    // The flag defaults to "0", so a user with no stored UPDATE_STATUS gets the
                    // licence-upload toast instead of a submit.
                    if (sp_user.getString("UPDATE_STATUS","0").equals("1")){
                        // getData must run first, because regeditHttp posts the JSON it leaves in
                        // user.
                        getData();
                        regeditHttp();
                    }else {
                        ToolsShow.showToast(InfoUpdateActivity.this, "请先上传营业执照",500L);
                    }
                }
            }
        });
        // Returning false leaves the touch unconsumed, so the click listener above still fires
        // after the background swap.
        regedit_yes.setOnTouchListener(new View.OnTouchListener() {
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

        //返回
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // As with the submit button, returning false lets the click listener close the screen
        // after the image swap.
        back.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    ((ImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.img_back_click));
                }else if(event.getAction()==MotionEvent.ACTION_UP){
                    ((ImageButton) view).setImageDrawable(getResources().getDrawable(R.drawable.img_back));
                }
                return false;
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //表示进行选择后要执行的操作
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // Keeps the displayed name; getData turns it into the dictionary id.
                worktype = hangye.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Nothing is read back from UpdateActivity here; UPDATE_STATUS is read again from
        // preferences on each submit tap.
        btn_upload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i=new Intent(InfoUpdateActivity.this,UpdateActivity.class);
                startActivity(i);
            }
        });
    }

    private void initview(){
        btn_upload=findViewById(R.id.btn_upload);
        cop_name=findViewById(R.id.regedit_cop_name);
        regedit_address = findViewById(R.id.regedit_address);
        code = findViewById(R.id.regedit_code);
        email = findViewById(R.id.regedit_email);
        name = findViewById(R.id.regedit_name);
        job = findViewById(R.id.regedit_job);
        phone = findViewById(R.id.regedit_phone);
        spinner = findViewById(R.id.regedit_spinner);
        idcard=findViewById(R.id.regedit_idcard);
        regedit_yes = findViewById(R.id.regedit_yes);
        back = findViewById(R.id.regedit_back);
        spProvince = findViewById(R.id.sp_province);
        spCity = findViewById(R.id.sp_city);
        spArea = findViewById(R.id.sp_area);
    }

    private void getData(){
        userInfo=new UserInfo();
        userInfo.setUSERNAME(user_name);
        userInfo.setNAME(name.getText().toString());
        userInfo.setORG_NAME(cop_name.getText().toString());
        userInfo.setORG_CODE(code.getText().toString());
        userInfo.setPHONE(phone.getText().toString());
        // The profile is sent with USER_STATUS "1"; only the follow-up request sets the status to
        // "5".
        userInfo.setUSER_STATUS("1");
        userInfo.setPROVINCE(provinceName);
        userInfo.setCITY(cityName);
        userInfo.setCOUNTY(areaName);
        // Looks the displayed name up in the name-to-id file; a name missing from it yields an
        // empty string as the WORKTYPE.
        userInfo.setWORKTYPE(sharedPreferences.getString(worktype,""));
        userInfo.setTITLE(job.getText().toString());
        userInfo.setDETAILADDRESS(regedit_address.getText().toString());
        userInfo.setPERSONIDCARD(idcard.getText().toString());
        userInfo.setEMAIL(email.getText().toString());
        // fastjson serializes the bean into the field, which regeditHttp posts as the str_json
        // form value.
        user= JSON.toJSONString(userInfo);
        Log.i("用户信息：",user);
    }

    /**
     * Checks the fields in a fixed order and stops at the first problem, focusing that field and
     * showing a toast. It returns true only when every check passes. Example: an empty company
     * name with all else filled shows the company-name toast and returns false, and no later check
     * runs.
     */
    private boolean checkData(){
        boolean result=false;
        if (cop_name.getText().toString().equals("")){
            // Making the field focusable in touch mode lets requestFocus move the cursor there
            // even when the user last tapped elsewhere.
            cop_name.setFocusable(true);
            cop_name.setFocusableInTouchMode(true);
            cop_name.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "企业名称不能为空！",500L);
        }else if(code.getText().toString().equals("")){
            code.setFocusable(true);
            code.setFocusableInTouchMode(true);
            code.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "统一社会信用代码不能为空！",500L);
        }else if(email.getText().toString().equals("")){
            email.setFocusable(true);
            email.setFocusableInTouchMode(true);
            email.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "邮箱不能为空！",500L);
        }else if(name.getText().toString().equals("")){
            name.setFocusable(true);
            name.setFocusableInTouchMode(true);
            name.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "负责人姓名不能为空！",500L);
        }else if(job.getText().toString().equals("")){
            job.setFocusable(true);
            job.setFocusableInTouchMode(true);
            job.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "负责人职位不能为空！",500L);
        }else if(phone.getText().toString().equals("")){
            phone.setFocusable(true);
            phone.setFocusableInTouchMode(true);
            phone.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "负责人手机号码不能为空！",500L);
        }else if (ToolsShow.isChinaPhoneLegal(phone.getText().toString())== false){
            ToolsShow.showToast(InfoUpdateActivity.this,"请输入正确的手机号！",500L);
        }else if(idcard.getText().toString().equals("")){
            idcard.setFocusable(true);
            idcard.setFocusableInTouchMode(true);
            idcard.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this, "身份证号不能为空！",500L);
        }else if (ToolsShow.validator(idcard.getText().toString())==false){
            idcard.setFocusable(true);
            idcard.setFocusableInTouchMode(true);
            idcard.requestFocus();
            ToolsShow.showToast(InfoUpdateActivity.this,"请输入正确的身份证号！",500L);
        }else {
            result=true;
        }
        return result;
    }

    /**
     * The callbacks run on an OkHttp worker thread, so no view is touched here; a failure is only
     * logged and a non-200 code is dropped, leaving the screen open.
     */
    private void regeditHttp(){
        OkHttpClient okHttpClient=new OkHttpClient();
        RequestBody requestBody=new FormBody.Builder().
                add("str_json",user).
                build();
        //发起请求
        Request request=new Request.Builder().
                url(ToolsShow.server_url+"UpdateUserInfoByUserName").
                post(requestBody).
                build();
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code()==200){
                    // body().string() reads the whole body and consumes it, so it is read just
                    // this once.
                    Log.i("返回信息",response.body().string());
                    // The status change is sent only after the update returns 200, which keeps the
                    // two requests in order.
                    changeUserStatus();
                }
                response.close();
            }
        });
    }

    /**
     * Posts status "5" for user_name; the server's JSON answer, not the HTTP code, decides success
     * in getChangeResult.
     */
    private void changeUserStatus(){
        //创建okhttp对象
        OkHttpClient okHttpClient = new OkHttpClient();
        //创建表单
        RequestBody requestBody = new FormBody.Builder().
                add("username", user_name).
                add("userstatus","5").
                build();
        //发起请求
        Request request = new Request.Builder().
                url(ToolsShow.server_url+"ChangeUserStatusByUserName").
                post(requestBody).
                build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here on the worker thread because reading it does network I/O;
                // no status code is checked, so any body, an error page included, is passed on.
                final String message = response.body().string();
                // getChangeResult shows toasts and finishes the activity, which must happen on the
                // main thread.
                InfoUpdateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.i("返回结果：",message);
                        getChangeResult(message);
                    }
                });
            }
        });
    }

    private void getChangeResult(String result){
        // Only a "success" result stores the new status and closes the screen; anything else,
        // an error page included, is reported as a failure.
        ChangeStatus changeStatus = ToolsShow.parseAnswer(result, ChangeStatus.class);
        if (changeStatus != null && "success".equals(changeStatus.getResult())){
            // This local shadows the field, which points at the industry file; the status goes
            // into the "UserInfo" file that sp_user reads.
            SharedPreferences sharedPreferences=getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
            SharedPreferences.Editor editor=sharedPreferences.edit();
            editor.putString("USER_STATUS","5");
            // apply writes to disk asynchronously, so finish does not wait for it.
            editor.apply();
            ToolsShow.showToast(InfoUpdateActivity.this,"保存成功",500L);
            finish();
        }else{
            ToolsShow.showToast(InfoUpdateActivity.this,"保存失败，稍后重试",500L);
        }
    }

    /**
     * 显示省市区的数据并设置联动
     */
    private void showData(){
        // Names are added in asset order, so an index into provinceList is also an index into
        // provinces.
        for (Province item:provinces){
            provinceList.add(item.getName());
        }
        spProvince.setAdapter(new ArrayAdapter<String>(this, R.layout.myspinner, provinceList));
        spProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //表示进行选择后要执行的操作
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner also fires this for its initial selection after layout, so the first
                // province's cities load without a tap.
                provincePosition = position;
                provinceName = provinceList.get(position);
                // The city adapter holds cityList itself, so the list is cleared and refilled
                // rather than replaced.
                cityList.clear();
                List<Province.CityBean> cityBeans = provinces.get(position).getCity();
                for (Province.CityBean item:cityBeans){
                    cityList.add(item.getName());
                }
                // If the city spinner is already at 0, setSelection(0) does not fire its listener,
                // so cityName and the areas are set directly below.
                spCity.setSelection(0);
                // Reads index 0, so each province in the asset is expected to list at least one
                // city.
                cityName = cityList.get(0);
                cityAdapter.notifyDataSetChanged();
                updateArea(0);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        // Created after the province listener is registered; selection callbacks arrive only after
        // showData returns, so the adapter exists when that listener uses it.
        cityAdapter = new ArrayAdapter<String>(this, R.layout.myspinner,cityList);
        spCity.setAdapter(cityAdapter);
        spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            //表示进行选择后要执行的操作
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the current province's cities; provincePosition supplies the
                // province.
                cityPosition = position;
                cityName = cityList.get(position);
                updateArea(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        areaAdapter = new ArrayAdapter<String>(this, R.layout.myspinner, areaList);
        spArea.setAdapter(areaAdapter);
        spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {//表示进行选择后要执行的操作
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only the name is kept; areaPosition is not changed here.
                areaName = areaList.get(position);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


    }
    /**
     * 按选中的省和城市更新区县的数据
     */
    private void updateArea(int position){
        // Combines provincePosition with the city index; for example, provincePosition 2 and
        // position 1 load the areas of the second city of the third province.
        areaList.clear();
        Province.CityBean cityBean = provinces.get(provincePosition).getCity().get(position);
        areaList.addAll(cityBean.getArea());
        // As with cities, setSelection(0) on a spinner already at 0 does not notify, so areaName
        // is set here directly.
        spArea.setSelection(0);
        areaName = areaList.get(0);
        areaAdapter.notifyDataSetChanged();
    }

    /**
     * 初始化省市区的信息
     */
    private void initJsonData() {//解析数据
        // Reads and parses the asset on an io thread and delivers the result on the main thread,
        // so showData can touch the spinners.
        Observable.create(new ObservableOnSubscribe<List<Province>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Province>> emitter) throws Exception {
                // Shadows the field of the same name; it starts empty so that a read or parse
                // failure still emits an empty list.
                List<Province> provinceList = new ArrayList<>();
                try {
                    StringBuffer sb = new StringBuffer();
                    InputStream is = InfoUpdateActivity.this.getAssets().open("citylist.json");
                    // The buffer is sized by available(), and each chunk read is decoded as UTF-8
                    // and appended.
                    byte[] by = new byte[is.available()];
                    int len = -1;
                    while ((len = is.read(by)) != -1) {
                        sb.append(new String(by, 0, len, "utf8"));
                    }
                    is.close();
                    //这里采用的json解析的库是Gson
                    Gson gson = new Gson();
                    // A TypeToken supplies the generic List<Province> type, which a plain class
                    // literal cannot express because of erasure.
                    provinceList = gson.fromJson(sb.toString(),new TypeToken<List<Province>>(){}.getType());
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // Emitting in finally sends exactly one value whether parsing succeeded or
                    // not; Gson returns null for blank input, which the consumer also ignores.
                    emitter.onNext(provinceList);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Province>>() {
                    @Override
                    public void accept(List<Province> provinces_) throws Exception {
                        // Only a non-empty list replaces provinces and builds the spinners;
                        // otherwise the region spinners stay empty and the three names stay null.
                        if (provinces_!=null&&provinces_.size()>0) {
                            provinces = provinces_;
                            showData();
                        }
                    }
                });
    }

    //获取行业类别
    private void getHangyeTypeJson(){
        //创建okhttp对象
        OkHttpClient okHttpClient=new OkHttpClient();
        //行业类别字典的id
        String str_dictionaries_id="cf6d6189da324fc3abc38ccfa11bf20f";
        //创建表单
        RequestBody requestBody=new FormBody.Builder().
                add("str_dictionaries_id",str_dictionaries_id).
                build();
        //发起请求
        Request request=new Request.Builder().
                url(ToolsShow.server_url+"getdictionareis").
                post(requestBody).
                build();
        // enqueue runs the request off the main thread; its callbacks also run on an OkHttp worker
        // thread.
        Call call=okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is parsed first so that mhangyeType is set before the loops below read
                // its list.
                if (response.code()==200){
                    //当返回ok即成功的时候进行服务器返回Json数据解析
                    getHangyeType(response.body().string());
                    //保存获取到的字符串数据
                    SharedPreferences sharedPreferences=getSharedPreferences("HangyeType",Context.MODE_PRIVATE);
                    // Stores name-to-id pairs, the file getData reads through the field to fill
                    // WORKTYPE.
                    SharedPreferences.Editor editor=sharedPreferences.edit();
                    for (int i=0;i<mhangyeType.getList().size();i++){
                        editor.putString(mhangyeType.getList().get(i).getNAME(),mhangyeType.getList().get(i).getDICTIONARIES_ID());
                    }
                    editor.apply();
                    // Stores the reverse id-to-name pairs in a separate file, whose name differs
                    // from the one above only in letter case; nothing in this class reads it.
                    SharedPreferences sharedPreferences1=getSharedPreferences("HangYeType",Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor1=sharedPreferences1.edit();
                    for (int i=0;i<mhangyeType.getList().size();i++){
                        editor1.putString(mhangyeType.getList().get(i).getDICTIONARIES_ID(),mhangyeType.getList().get(i).getNAME());
                    }
                    editor1.apply();
                }
                response.close();
            }
        });
    }
    //解析上面返回的Json数据，将其赋值给自己创建的Bean类
    private void getHangyeType(String data){
        // fastjson maps the response onto hangyeType; the list is handed to the UI only when
        // result is "success".
        mhangyeType=JSON.parseObject(data,hangyeType.class);
        if (mhangyeType.getResult().equals("success")){
            //发送消息
            handler.sendEmptyMessage(SendHangyeType);
        }
    }

}
