/*
 * Stand-in for PayTask of Alipay's client SDK, which no registry serves. Billing can't be had
 * here, so every payment answers unpaid: resultStatus 4000, the code Alipay gives for a payment
 * that did not go through.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
