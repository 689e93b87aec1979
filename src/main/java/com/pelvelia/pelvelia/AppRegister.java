/*
 * Each broadcast builds a fresh WeChat API handle from the receiving context and registers the app
 * id with it; the intent's contents are never read.
 */
package com.pelvelia.pelvelia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the app with WeChat when the broadcast arrives.
 */
public class AppRegister extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        final IWXAPI wxapi = WXAPIFactory.createWXAPI(context, null);

        wxapi.registerApp("WX_APP_ID_PLACEHOLDER");
    }
}
