/*
 * Records a behavior entry against a person who already exists, then posts it together with that
 * person's name, phone and ID number. When the phone field gains or loses focus holding a valid
 * number, the person is looked up by phone, and the result fills person_id and person_name for
 * checkAddAction to check later. Each radio listener writes its behavior-type ID into the shared
 * addPerAction bean. On click, users with stored status "0", "1" or "5" get the real-name dialog
 * instead. Any other status goes through validation, which serializes both beans, and then the
 * entry is posted. OkHttp calls run asynchronously, and UI work is sent back to the UI thread.
 */
package com.pelvelia.pelvelia;

import static android.content.Context.MODE_PRIVATE;

import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.pelvelia.pelvelia.DateBean.ActionType;
import com.pelvelia.pelvelia.DateBean.AddPerAction;
import com.pelvelia.pelvelia.DateBean.AddPerson;
import com.pelvelia.pelvelia.DateBean.PersonInfo;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class AddFragment extends Fragment {



    private View view;
    private EditText add_name;
    private EditText add_phone;
    private EditText add_idcard;
    private RadioButton ck_biaoyang;
    private RadioButton ck_eyi;
    private RadioButton ck_yanyu;
    private RadioButton ck_juzhong;
    private RadioButton ck_weiji;
    private RadioButton ck_buting;
    private RadioButton ck_shuangyue;
    private RadioButton ck_shiwu;
    private RadioButton ck_shilian;
    /**
     * Maps behavior-type names to IDs, opened in onCreate before any radio listener can read it.
     */
    private SharedPreferences sp_typeIds;
    /**
     * Created once in onCreateView and changed in place by the radio listeners and checkAddAction,
     * so a type chosen before a failed click still holds on the next click.
     */
    private AddPerAction addPerAction;
    private Button add_action;
    /**
     * Snapshot of addPerAction taken by setAddAction; addPerAction() sends whatever this held at
     * the last successful validation.
     */
    private String addPersonActionJson;
    private String org_name;
    private AddPerson addPerson;
    private String addPersonJson;
    private String user_name;
    private SharedPreferences sp_user;
    /**
     * Read from preferences in onCreateView, so a status change made elsewhere is only seen after
     * the view is recreated.
     */
    private String user_status = "";//用户的状态
    private EditText ed_record;
    /**
     * Empty until a phone lookup returns a match; while empty, checkAddAction rejects the form
     * with "person does not exist".
     */
    private String person_id = "";
    /**
     * Name returned by the lookup, compared exactly against the typed name before submitting.
     */
    private String person_name = "";
    private PersonInfo personInfo;


    /**
     * The user name travels in the arguments Bundle rather than a constructor parameter, because
     * Android recreates fragments through the empty constructor and restores only their arguments.
     */
    public static AddFragment newInstance(String param1) {
        AddFragment fragment = new AddFragment();
        Bundle args = new Bundle();
        args.putString("user_name", param1);
        fragment.setArguments(args);
        return fragment;
    }

    public AddFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //获取行为类型保存的sharepreference
        sp_typeIds = getActivity().getSharedPreferences("AcitonType", MODE_PRIVATE);
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.add_fragment, container, false);
        //获取数据
        Bundle bundle = getArguments();
        // Missing ORG_NAME falls back to "", which is then sent as the COMPANY value.
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("UserInfo", MODE_PRIVATE);
        org_name = sharedPreferences.getString("ORG_NAME", "");
        user_name = bundle.getString("user_name");
        //获取用户状态
        sp_user = getActivity().getSharedPreferences("UserInfo", MODE_PRIVATE);
        // With no stored status the default "0" applies, so the click shows the real-name dialog
        // rather than submitting.
        user_status = sp_user.getString("USER_STATUS","0");
        addPerAction = new AddPerAction();
        initView();
        getCheckBox();
        add_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Statuses "0", "1" and "5" all divert to the dialog; any other value, for example
                // "2", reaches checkAddAction and, if the form passes, the type check below.
                if (user_status.equals("0")){
                    intentInfo();
                }else if (user_status.equals("1")){
                    intentInfo();
                }else if (user_status.equals("5")) {
                    intentInfo();
                }else if (checkAddAction())
                    //选择行为类型
                    if (!ck_biaoyang.isChecked()&!ck_eyi.isChecked()&!ck_shilian.isChecked()&!ck_shiwu.isChecked()
                            &!ck_shuangyue.isChecked()&!ck_buting.isChecked()&!ck_juzhong.isChecked()&!ck_weiji.isChecked()
                            &!ck_yanyu.isChecked()){
                        ToolsShow.showToast(getActivity(),"请选择行为类型",500);
                    }else {
                        addPerAction();
                    }
            }
        });
        // Swaps the button background on press and release. Returning false leaves the event
        // unconsumed, so the click listener still fires.
        add_action.setOnTouchListener(new View.OnTouchListener() {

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

        // Fires on both gaining and losing focus, so the same valid number can trigger two
        // lookups; invalid text triggers none.
        add_phone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (ToolsShow.isChinaPhoneLegal(add_phone.getText().toString()))
                getPersonInfo();

            }
        });
        return view;
    }

    /**
     * Must run after the inflate in onCreateView, since it searches that view; ck_1 to ck_9 map in
     * order to the nine behavior buttons.
     */
    private void initView() {
        add_name = view.findViewById(R.id.add_name);
        add_phone = view.findViewById(R.id.add_phone);
        add_idcard = view.findViewById(R.id.add_idcard);
        ck_biaoyang = view.findViewById(R.id.ck_1);
        ck_eyi = view.findViewById(R.id.ck_2);
        ck_yanyu = view.findViewById(R.id.ck_3);
        ck_juzhong = view.findViewById(R.id.ck_4);
        ck_weiji = view.findViewById(R.id.ck_5);
        ck_buting = view.findViewById(R.id.ck_6);
        ck_shuangyue = view.findViewById(R.id.ck_7);
        ck_shiwu = view.findViewById(R.id.ck_8);
        ck_shilian = view.findViewById(R.id.ck_9);
        add_action = view.findViewById(R.id.add_action);
        ed_record = view.findViewById(R.id.ed_record);

    }

    /**
     * Serializes the bean's current fields, including whatever BEHAVIORTYPE the radio listeners
     * last wrote.
     */
    private void setAddAction(){
        addPersonActionJson = JSON.toJSONString(addPerAction);
        Log.i("addPersonActionJson", addPersonActionJson);

    }
    /**
     * Checks run in order and stop at the first failure, which shows its toast and returns false.
     * Only a full pass builds addPersonJson, fills COMPANY and DETAILCONTENT, and refreshes
     * addPersonActionJson.
     */
    private boolean checkAddAction(){
        boolean pass = false;
        if (add_name.getText().toString().equals("")){
            ToolsShow.showToast(getActivity(),"请输入人员姓名！",500);
        }else if (add_phone.getText().toString().equals("")){
            ToolsShow.showToast(getActivity(),"请输入手机号！",500);
        }else if (!ToolsShow.isChinaPhoneLegal(add_phone.getText().toString())){
            ToolsShow.showToast(getActivity(),"请输入正确的手机号！",500);
        }else {
            // The ID number is optional. An empty field passes, and only non-empty text must
            // satisfy ToolsShow.validator.
            //验证身份证是否正确，只有在有输入时身份证号不正确才提示
            boolean isIdCard = add_idcard.getText().length()>0 & !ToolsShow.validator(add_idcard.getText().toString());
            if (isIdCard){
                ToolsShow.showToast(getActivity(),"请输入正确的身份证号！",500);
            }else if (person_id.equals("")){
                ToolsShow.showToast(getActivity(),"该人员不存在！请前往个人中心添加",500);
            }else if (!person_name.equals(add_name.getText().toString())){
                ToolsShow.showToast(getActivity(),"姓名与手机号不匹配，请确认",500);
            }else if (ed_record.getText().length()<10){
                ToolsShow.showToast(getActivity(),"请输入行为记录，不少于10个字",500);
            }else {
                addPerson = new AddPerson();
                addPerson.setPERSONNAME(add_name.getText().toString());  //人员姓名
                addPerson.setPHONE(add_phone.getText().toString());  //人员手机号
                addPerson.setPERSONIDCARD(add_idcard.getText().toString());  //人员身份证号
                addPersonJson = JSON.toJSONString(addPerson);
                addPerAction.setCOMPANY(org_name);//单位
                addPerAction.setDETAILCONTENT(ed_record.getText().toString());//详细内容
                //转化成json
                setAddAction();
                pass = true;
            }
        }
        return pass;
    }


    //获取选择的行为类型
    private void getCheckBox(){
        ck_biaoyang.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    // The preference keyed by the type name wins; the literal ID is used only when
                    // that key is absent.
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("表扬","52b55e5ef3e34dd6af8fd4d542ccefd9"));
                }
            }
        });
        ck_eyi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("恶意讨薪","b66180096f1f41c0bfbb17a0691f1c43"));
                }
            }
        });
        ck_yanyu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("言语中伤","daabe396feee4441a496c31ee88c20e2"));
                }
            }
        });
        ck_juzhong.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("聚众闹事","f3fb071eb55d45b3b00be3a296cffc91"));
                }
            }
        });
        ck_weiji.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("违纪违规","b1d53a3f36a14d508a6be5e75b0f4e83"));
                }
            }
        });
        ck_buting.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("不听管理","b665f8f694254c1483bd081654379a6f"));
                }
            }
        });
        ck_shuangyue.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("爽约","8d84e7baff39455587d8f715459c4407"));
                }
            }
        });
        ck_shiwu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("工作失误","706a4efce03944e5865b5a428818464f"));
                }
            }
        });
        ck_shilian.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked){
                    addPerAction.setBEHAVIORTYPE(sp_typeIds.getString("失联","b07d22c7e1d3462c9253020d046d67a4"));
                }
            }
        });
    }

    //获取行为类型
    private void getActionTypeJson(){
        // Posts a fixed dictionary ID to getdictionareis and hands a 200 response body to
        // getActionType.
        OkHttpClient okHttpClient = new OkHttpClient();
        String str_dictionaries_id = "0d39ef77f97f45589209a987a9ba08ba";
        RequestBody requestBody = new FormBody.Builder()
                .add("str_dictionaries_id",str_dictionaries_id)
                .build();
        Request request = new Request.Builder().url(ToolsShow.server_url+"getdictionareis")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Non-200 responses are dropped silently; the response is closed in both cases.
                if (response.code() == 200){
                    String responsestr =  response.body().string();
                    getActionType(responsestr);
                }
                response.close();
            }

        });
    }
    /**
     * Runs on the OkHttp callback thread and replaces the static MainActivity.actionType with the
     * parsed result.
     */
    private void getActionType(String json){
       MainActivity.actionType = JSON.parseObject(json, ActionType.class);
        Log.i("actionType",MainActivity.actionType.toString());
    }

    private void addPerAction(){
        // Sends the two JSON strings built by the last successful checkAddAction; a network
        // failure is only logged, so the user sees no message.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("behavior_json",addPersonActionJson)
                .add("personinfo_json",addPersonJson)
                .build();
        Request request = new Request.Builder().url(ToolsShow.server_url+"SaveBehaviorInfoWithBaseInfo")  //添加人员师傅行为的方法
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this callback on its own background thread, so the toast is shown on
                // the UI thread.
                if (response.code() == 200){
                    // The body is read here only for logging; success is judged by the HTTP 200
                    // code alone.
                    Log.i("添加行为",response.body().string());
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToolsShow.showToast(getActivity(),"添加成功",500);
                        }
                    });
                }
                response.close();
            }

        });
    }


    //根据手机号获取人员详情
    private void getPersonInfo(){
        // Posts the phone text as it is at call time; the reply is parsed on the UI thread by the
        // overload below.
        OkHttpClient okHttpClient = new OkHttpClient();
        RequestBody requestBody = new FormBody.Builder()
                .add("PHONE", add_phone.getText().toString())
                .build();
        Request request = new Request.Builder().url(ToolsShow.server_url+"findByPersonPhone")
                .post(requestBody)
                .build();
        Call call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("错误信息：",String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200){
                    // The body is read on the background thread before switching, since parsing
                    // may show a toast.
                    final String message = response.body().string();
                    getActivity().runOnUiThread(new Runnable() {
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
    /**
     * Takes the first record when several come back. An empty list shows a toast and clears
     * person_id and person_name.
     */
    private void getPersonInfo(String json){
        personInfo = JSON.parseObject(json, PersonInfo.class);
        if (personInfo.getData().size()>0){
            person_id = personInfo.getData().get(0).getPERSONINFO_ID();
            person_name = personInfo.getData().get(0).getPERSONNAME();
        }else {
            person_id = "";
            person_name = "";
            ToolsShow.showToast(getActivity(),"该人员不存在",500);
        }
    }


    //用户实名认证对话框
    private void intentInfo(){
        OptionMaterialDialog mMaterialDialog = new OptionMaterialDialog(this.getActivity());
        mMaterialDialog
                .setTitle("实名认证")
                .setMessage("该功能仅对实名企业会员开放，请完成实名认证！")
                .setPositiveButton("立即认证", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(getActivity(), InfoUpdateActivity.class );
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
