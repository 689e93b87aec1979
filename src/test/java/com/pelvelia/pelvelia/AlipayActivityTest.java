/*
 * Opens the payment screen from the query tab's membership button. It expects the failure toast
 * that any status other than 9000 brings.
 */
package com.pelvelia.pelvelia;

import org.junit.Test;

public class AlipayActivityTest extends AppTest {

    @Test
    public void theMembershipButtonOffersPaymentWhichReportsUnpaid() throws Exception {
        MainActivity main = QueryFragmentTest.loginWithTypes("1");
        click(main, R.id.query_kaitong);
        alipayActivity pay = next(main, alipayActivity.class);
        click(pay, R.id.alipay_pay);
        waitForToast("支付失败");
    }
}
