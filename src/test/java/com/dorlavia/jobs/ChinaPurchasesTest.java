/*
 * Checks paid goods in the zh-rCN setup: buying 50 date tickets through Alipay, and the upgrade
 * dialog making an order. Alex signs in and lands on the Me page before each test. The ticket
 * tests tap a price, then wait for the toast the Alipay result produces, and read the single order
 * the server stored. PaidPayTask is a Robolectric shadow that one test installs so PayTask.pay
 * reports a paid order.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alipay.sdk.app.PayTask;
import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.dialog.UpgradeDialog;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Date tickets and the upgrade in China: goods, an order and Alipay. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChinaPurchasesTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
    }

    @After
    public void stop() {
        host.close();
    }

    private void buyFiftyTickets() {
        host.click(R.id.me_settings);
        MeSteps.reach(host, SettingYangActivity.class);
        host.click(R.id.settings_btn_get_more);
        MeSteps.reach(host, GetDateTicketsActivity.class);
        // The goods list must show both ticket packs with their yuan prices, in this order.
        assertTrue(host.texts().contains("50 date tickets\n￥38.00\n120 date tickets\n￥88.00\n"));
        MeSteps.tap(host, "￥38.00");
        // The toast appears once the Alipay result returns, so the test waits for any toast at
        // all.
        host.until("Alipay's answer", () -> ShadowToast.getTextOfLatestToast() != null);
    }

    private Map<String, Object> order() {
        synchronized (host.server.store) {
            // Exactly one order must exist, so every call to order also checks that no duplicate
            // was stored.
            assertEquals(1, host.server.store.orders.size());
            return host.server.store.orders.get(0);
        }
    }

    @Test
    public void unpaidTicketOrder() {
        buyFiftyTickets();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败"));
        // 50 tickets are goods 11; the order stays unpaid and Alex's 120 tickets are unchanged.
        assertEquals(11, order().get("goods_id"));
        assertEquals("unpaid", order().get("status"));
        assertEquals(120, host.server.store.users.get(101).tickets);
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidTicketOrderIsToasted() {
        buyFiftyTickets();
        // With the shadow's answer, the toast shows the payment-succeeded text in place of the
        // failure text.
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeMakesAnOrder() {
        host.click(R.id.me_upgrade);
        host.settle();
        assertTrue(host.dialog() instanceof UpgradeDialog);
        assertTrue(host.texts().contains("Premium 1 month\n￥30.00\n"));
        // Tapping the ￥150.00 plan closes the dialog and makes an order for goods 2.
        MeSteps.tap(host, "￥150.00");
        host.settle();
        assertNull(host.dialog());
        assertEquals(2, order().get("goods_id"));
    }

    /** Test only: Alipay answers that the order was paid. */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        @Implementation
        protected String pay(String orderInfo, boolean isShowPayLoading) {
            // This fixed result string is what makes the app treat the order as paid.
            return "resultStatus={9000};memo={};result={paid}";
        }
    }
}
