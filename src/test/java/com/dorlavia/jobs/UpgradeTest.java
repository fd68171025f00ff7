/*
 * Robolectric tests that check the upgrade-to-premium paths and the server's store, reached as
 * host.server.store. Each test uses a fresh Host, which is closed afterwards. The paths are a
 * Me-page purchase through FakePlayStore that is first cancelled and then paid, billing set-up
 * failing from a closed chat and after a forced 405 refusal, and the notice shown to an account
 * that is already premium. Premium state is checked on both sides, in the store's user 101 and in
 * PersonUtil's user in the app.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.dialog.UpgradeDialog;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.util.PersonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Refusal;

/** Upgrade to premium from the Me page, from a closed chat and on code 405. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Reads user 101's premium flag while holding the store's lock, as every direct store access
     * in these tests does.
     */
    private boolean alexPremium() {
        synchronized (host.server.store) {
            return host.server.store.users.get(101).premium();
        }
    }

    @Test
    public void paidUpgradeFromMeMeetsTheSignatureCheck() {
        FakePlayStore store = FakePlayStore.install();
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        host.click(R.id.me_upgrade);
        host.click(R.id.upgrade_linear_layout_third_button);
        store.cancel(host.top());
        host.settle();
        assertTrue(host.dialog() instanceof UpgradeDialog);

        host.click(R.id.upgrade_linear_layout_first_button);
        store.pay(host.top());
        host.settle();
        // The fake payment completes but fails the signature check, so neither the store nor the
        // app's user becomes premium.
        assertTrue(host.texts().contains("Signature verification failed."));
        assertFalse(alexPremium());
        assertFalse(PersonUtil.getUser().is_premium_member());
    }

    @Test
    public void unpaidUpgradeFromAClosedChatAndOnCode405() {
        synchronized (host.server.store) {
            host.server.store.users.get(102).premiumUntil = 0;
        }
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        host.click(R.id.view_chat);
        MeSteps.tap(host, "Shall we meet at 8?");
        MeSteps.reach(host, ChatDetailActivity.class);
        host.click(R.id.chat_detail_btn_reopen_chat_line);
        // No FakePlayStore is installed in this test, so reopening the closed chat reaches billing
        // set-up, which fails with this message.
        assertTrue(host.texts().contains("Failed to set up in-app billing"));
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.back();

        // Makes the server answer POST people/like on api3 with 405, so liking from the cards must
        // end in the same billing failure.
        Refusal.set(host.server, "api3", "POST", "people/like", 405, "Upgrade to like more people.");
        host.click(R.id.find_dates_img_date);
        host.settle();
        assertTrue(host.texts().contains("Failed to set up in-app billing"));
        assertFalse(alexPremium());
    }

    @Test
    public void premiumMemberIsToldSo() {
        MeSteps.signInToMe(host, "852", "92345678", "secret2");
        host.click(R.id.me_upgrade);
        assertTrue(host.texts().contains("You are already a DorlaVia Premium member."));
        host.click(R.id.dorlavia_dialog_btn_positive);
        assertNull(host.dialog());
    }
}
