/*
 * Robolectric tests of the legacy Me screens, each launched directly by class with its own Intent
 * after MeSteps has signed in as the account stored as user 101. Tests type into fields and click
 * buttons, then check the EditText error texts, shown messages, the screen's result code and
 * extras, and the server store's users, codes and follows. Each test gets its own Host, so store
 * changes such as spent codes or follows stay within one test. The helpers read a field's error, a
 * TextView's text and the shown list row containing a given text.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.MainActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.me.MeActivity;
import com.dorlavia.ui.me.MyFollowsActivity;
import com.dorlavia.ui.me.MyVisitorsActivity;
import com.dorlavia.ui.me.PromotionsActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.ui.me.settings.SettingsActivity;
import com.dorlavia.ui.me.settings.sub.EditUserEmailActivity;
import com.dorlavia.ui.me.settings.sub.EditUserMobilePhoneActivity;
import com.dorlavia.util.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The legacy Me screens nothing in the running app opens. */
@RunWith(RobolectricTestRunner.class)
public class LegacyMeTest {
    /**
     * Created and signed in anew before each test.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        // Signs in as the account stored as user 101, whose name is Alex, with 120 tickets.
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Null when the field shows no error, otherwise its text, so assertions compare plain strings.
     */
    private String error(int id) {
        CharSequence e = ((EditText) host.view(id)).getError();
        return e == null ? null : e.toString();
    }

    @Test
    public void legacySettingsSaveAToggleAndSignOut() {
        host.launch(SettingsActivity.class, new Intent());
        host.settle();
        // The settings screen shows the ticket count and the number as country code plus phone.
        assertTrue(host.texts().contains("120 Date Tickets"));
        assertTrue(host.texts().contains("85291234567"));
        host.click(R.id.settings_toggle_btn_date_invitations);
        host.settle();
        assertTrue(MeSteps.shown("You will not be told about new date invitations."));
        assertFalse(host.top() instanceof SettingsActivity);
        // After the toggle the screen has closed and the server's pn[0] for user 101 is 0.
        assertEquals(0, host.server.store.users.get(101).pn[0]);

        host.launch(SettingsActivity.class, new Intent());
        host.settle();
        host.click(R.id.settings_relative_layout_sign_out);
        MeSteps.reach(host, OnboardingActivity.class);
        // Signing out ends on onboarding and leaves the stored password empty.
        assertEquals("", new AppPreferences(RuntimeEnvironment.getApplication()).getMyPassword());
    }

    @Test
    public void emailChangesWithItsCode() {
        EditUserEmailActivity screen = host.launch(EditUserEmailActivity.class,
                new Intent().putExtra(EditUserEmailActivity.INTENT_KEY_EMAIL_ADDRESS, "alex@example.com"));
        // With the address empty, the error is set on the field.
        host.type(R.id.edit_user_email_edit_email_address, "");
        host.click(R.id.edit_user_email_btn_get_sms_code);
        assertEquals("Please enter your email", error(R.id.edit_user_email_edit_email_address));
        host.type(R.id.edit_user_email_edit_email_address, "alex.chan@example.com");
        host.click(R.id.edit_user_email_btn_get_sms_code);
        host.settle();
        assertTrue(host.texts().contains("A verification code was sent to alex.chan@example.com."));
        host.click(R.id.dorlavia_dialog_btn_positive);
        // The code the server sent is read from the store, keyed by the address.
        String code = host.server.store.codes.get("alex.chan@example.com");

        // "0000" is rejected with an error on the code field.
        host.type(R.id.edit_user_email_edit_verification_code, "0000");
        host.click(R.id.edit_user_email_btn_save);
        assertEquals("The verification code is wrong", error(R.id.edit_user_email_edit_verification_code));
        // A right code with a different address is refused. The error goes on the address field
        // because the code belongs to the address it was sent to.
        host.type(R.id.edit_user_email_edit_email_address, "alex.c@example.com");
        host.type(R.id.edit_user_email_edit_verification_code, code);
        host.click(R.id.edit_user_email_btn_save);
        assertEquals("This is not the email the code was sent to", error(R.id.edit_user_email_edit_email_address));
        host.type(R.id.edit_user_email_edit_email_address, "alex.chan@example.com");
        // With the same address and its code the screen finishes with RESULT_OK and returns the
        // new address.
        host.click(R.id.edit_user_email_btn_save);
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("alex.chan@example.com", shadowOf(screen).getResultIntent().getStringExtra(EditUserEmailActivity.INTENT_KEY_RESULT_EMAIL_ADDRESS));
    }

    @Test
    public void mobileNumberChangesWithItsCode() {
        EditUserMobilePhoneActivity screen = host.launch(EditUserMobilePhoneActivity.class, new Intent()
                .putExtra(EditUserMobilePhoneActivity.INTENT_KEY_MOBILE_INTERNATIONAL_CODE, "+852")
                .putExtra(EditUserMobilePhoneActivity.INTENT_KEY_MOBILE_PHONE_NUMBER, "91234567"));
        // 92345678 is already a stored account's number, so asking for a code shows the exists
        // warning.
        host.type(R.id.edit_user_mobile_phone_edit_mobile_phone_number, "92345678");
        host.click(R.id.edit_user_mobile_phone_btn_get_sms_code);
        host.settle();
        assertTrue(host.texts().contains(RuntimeEnvironment.getApplication().getString(R.string.sign_up_mobile_phone_number_warning_exists)));
        host.click(R.id.dorlavia_dialog_btn_positive);

        // 61234567 is free, so a code is sent and the notice is dismissed.
        host.type(R.id.edit_user_mobile_phone_edit_mobile_phone_number, "61234567");
        host.click(R.id.edit_user_mobile_phone_btn_get_sms_code);
        host.settle();
        host.click(R.id.dorlavia_dialog_btn_positive);
        // Saving without a code sets the error on the code field.
        host.click(R.id.edit_user_mobile_phone_btn_save);
        assertEquals("Please enter the verification code", error(R.id.edit_user_mobile_phone_edit_verification_code));
        // Mobile codes are keyed in the store as country code, a space, then the number.
        host.type(R.id.edit_user_mobile_phone_edit_verification_code, host.server.store.codes.get("852 61234567"));
        host.click(R.id.edit_user_mobile_phone_btn_save);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("61234567", shadowOf(screen).getResultIntent().getStringExtra(EditUserMobilePhoneActivity.INTENT_KEY_RESULT_MOBILE_PHONE_NUMBER));
    }

    @Test
    public void promotionCodeIsRedeemedOnce() {
        host.launch(PromotionsActivity.class, new Intent());
        // The server's request count before the empty apply.
        long before = host.server.requests();
        host.click(R.id.promotions_btn_apply);
        host.settle();
        // An empty code sends no request at all.
        assertEquals(before, host.server.requests());
        host.type(R.id.promotions_edit_promo_code, "welcome50");
        host.click(R.id.promotions_btn_apply);
        host.settle();
        assertTrue(host.texts().contains("Your promotion code was accepted."));
        // The accepted code adds 50 to the starting 120, giving 170, both on the server and in the
        // app's cached own user.
        assertEquals(170, host.server.store.users.get(101).tickets);
        assertEquals(170, DorlaViaApplication.getInstance().getMe().attributes.numDorlaVia);
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.type(R.id.promotions_edit_promo_code, "welcome50");
        host.click(R.id.promotions_btn_apply);
        host.settle();
        // The second use is refused and the tickets stay at 170.
        assertTrue(host.texts().contains("You have already used this promotion code."));
        assertEquals(170, host.server.store.users.get(101).tickets);
    }

    @Test
    public void legacyMeTabShowsCountsAndLinks() {
        host.launch(MainActivity.class, new Intent());
        host.settle();
        ((TabHost) host.view(android.R.id.tabhost)).setCurrentTabByTag("tabMe");
        host.settle();
        assertEquals("Alex", text(R.id.me_text_user_name));
        // The store has two visitors and no follows for user 101.
        assertEquals("2", text(R.id.me_text_my_visitors_count));
        assertEquals("0", text(R.id.me_text_my_follows_count));
        // Only the form is checked, digits then "%", so the exact percentage may change.
        assertTrue(text(R.id.me_text_my_profile_percent).matches("\\d+%"));
        host.click(R.id.me_relative_layout_promotions);
        MeSteps.reach(host, PromotionsActivity.class);
    }

    @Test
    public void visitorsCanBeFollowedAndInvited() {
        host.launch(MyVisitorsActivity.class, new Intent());
        host.settle();
        // Tapping the right part of Chloe's row follows her, stored under the key "p:101:103".
        row(R.id.my_visitors_list_view, "Chloe").findViewById(R.id.my_visitors_list_row_linear_layout_right).performClick();
        host.settle();
        assertTrue(host.server.store.follows.containsKey("p:101:103"));
        // The left part of Emma's row offers an invite, and choosing Invite confirms it by name.
        row(R.id.my_visitors_list_view, "Emma").findViewById(R.id.my_visitors_list_row_linear_layout_left).performClick();
        host.settle();
        MeSteps.tap(host, "Invite");
        host.settle();
        assertTrue(host.texts().contains("You invited Emma to your date."));
    }

    @Test
    public void followedDateIsUnfollowed() {
        synchronized (host.server.store) {
            // Seeds one follow for each of the dates, people and merchants tabs, keyed by a
            // letter, user 101 and the followed id.
            host.server.store.follows.put("d:101:1", System.currentTimeMillis());
            host.server.store.follows.put("p:101:103", System.currentTimeMillis());
            host.server.store.follows.put("m:101:2", System.currentTimeMillis());
        }
        host.launch(MyFollowsActivity.class, new Intent());
        host.settle();
        // The right button on the date row unfollows it, emptying the dates list and removing its
        // key.
        row(R.id.my_follows_list_view, "Bella").findViewById(R.id.my_follows_dates_list_row_btn_right).performClick();
        host.settle();
        assertEquals(0, ((ListView) host.view(R.id.my_follows_list_view)).getCount());
        assertFalse(host.server.store.follows.containsKey("d:101:1"));
        host.click(R.id.my_follows_btn_people);
        host.settle();
        // The people tab lists Chloe's row, which contains "31".
        assertTrue(Host.texts(row(R.id.my_follows_list_view, "Chloe")).contains("31"));
        host.click(R.id.my_follows_btn_merchants);
        host.settle();
        assertTrue(Host.texts(row(R.id.my_follows_list_view, "Lotus Dim Sum")).contains("88 Hennessy Road, Wan Chai"));
    }

    private String text(int id) {
        return ((TextView) host.view(id)).getText().toString();
    }

    /** The shown row of the list that has this text. */
    private View row(int list, String text) {
        ListView listView = (ListView) host.view(list);
        shadowOf(listView).populateItems();
        for (int i = 0; i < listView.getChildCount(); i++) {
            if (Host.texts(listView.getChildAt(i)).contains(text + "\n")) {
                return listView.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Host.texts(listView));
    }

    @Test
    public void standAloneMeScreen() {
        host.launch(MeActivity.class, new Intent());
        host.settle();
        assertTrue(host.texts().contains("Alex"));
        host.click(R.id.me_upgrade);
        // Here the upgrade tap ends in the in-app billing failure dialog, which must be dismissed
        // before settings can be tapped.
        assertTrue(host.texts().contains("Failed to set up in-app billing"));
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.click(R.id.me_settings);
        MeSteps.reach(host, SettingYangActivity.class);
    }
}
