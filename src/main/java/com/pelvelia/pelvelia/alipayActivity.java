/*
 * Runs the payment on a worker thread with a fixed order string. The SDK's result map travels back
 * as a Handler message to the main thread, where resultStatus picks the toast.
 */
package com.pelvelia.pelvelia;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.pelvelia.pelvelia.Tools.ToolsShow;

import java.util.Map;

/**
 * The membership offer; paying goes through Alipay's client and its outcome shows as a toast.
 */
public class alipayActivity extends AppCompatActivity {
    /**
     * The what code that marks a message as a payment result. Other messages are ignored.
     */
    private static final int SDK_PAY_FLAG = 1;
    /**
     * Passed unchanged to payV2, so the subject and amount are fixed here.
     */
    private static final String ORDER_INFO = "subject=行查会员&total_amount=99.00";
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipay);
        // Created in onCreate on the main thread, so handleMessage runs there and can show toasts.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == SDK_PAY_FLAG) {
                    // Unchecked cast. It holds because the worker thread puts payV2's Map into
                    // obj.
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    //9000 为支付成功，其余都是未支付
                    if ("9000".equals(result.get("resultStatus"))) {
                        ToolsShow.showToast(alipayActivity.this, "支付成功", 500);
                    } else {
                        ToolsShow.showToast(alipayActivity.this, "支付失败", 500);
                    }
                }
            }
        };
        findViewById(R.id.alipay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.alipay_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //支付宝要求在子线程中调起支付
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // payV2 blocks until the payment flow ends, then its result is posted to
                        // the main thread.
                        Map<String, String> result = new PayTask(alipayActivity.this).payV2(ORDER_INFO, true);
                        handler.sendMessage(handler.obtainMessage(SDK_PAY_FLAG, result));
                    }
                }).start();
            }
        });
    }
}
