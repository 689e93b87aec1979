/*
 * Shows one fixed text from a string resource, with a back button that finishes the screen.
 * Subclasses choose the text by overriding orderText, which onCreate reads once.
 */
package com.pelvelia.pelvelia;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

/**
 * 会员注册协议, opened from RegeditActivity's link.
 */
public class RegOrderActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        ((TextView) findViewById(R.id.order_text)).setText(orderText());
        findViewById(R.id.order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Hook returning the string resource id to display. SecOrderActivity overrides it.
     */
    protected int orderText() {
        return R.string.reg_order;
    }
}
