package com.pelvelia.pelvelia;

/**
 * 隐私保护政策, opened from RegeditActivity's link; the same screen as the agreement.
 */
public class SecOrderActivity extends RegOrderActivity {

    @Override
    protected int orderText() {
        return R.string.sec_order;
    }
}
