/*
 * Runs the app's first-launch path: each test starts at the splash screen and waits for
 * onboarding. The tests then check the slides, the terms and privacy pages, Facebook sign-in, and
 * Facebook sign-up followed by phone verification. The Facebook profile a test expects is set
 * through facebook.* system properties. Server-side state is read from and written to the host's
 * store, with each helper read taken under the store's lock.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.WebViewActivity;
import com.dorlavia.ui.membership.RequestVerificationCodeActivity;
import com.dorlavia.ui.membership.SignUpFinalActivity;
import com.dorlavia.ui.membership.SubmitVerificationCodeActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.PersonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** Outside China: onboarding, Facebook sign-in/sign-up and the phone verification. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    private Host host;
    private Context app;

    @Before
    public void start() throws Exception {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        // Every test begins on the onboarding screen, reached through the splash.
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
    }

    @After
    public void stop() {
        host.close();
        // System properties live for the whole JVM, so every key that facebook() and the sign-up
        // test set is cleared here. Without this, one test's profile would reach the next.
        for (String k : new String[]{"id", "first_name", "last_name", "birthday", "gender", "email", "education", "work"}) {
            System.clearProperty("facebook." + k);
        }
    }

    /**
     * Sets the profile fields each sign-in here needs. The birthday is month/day/year, which the
     * sign-up test expects stored in year-month-day form.
     */
    private void facebook(String id, String first) {
        System.setProperty("facebook.id", id);
        System.setProperty("facebook.first_name", first);
        System.setProperty("facebook.last_name", "Tam");
        System.setProperty("facebook.birthday", "03/17/1990");
        System.setProperty("facebook.gender", "male");
        System.setProperty("facebook.email", "ivan@example.com");
    }

    private Store.User user(int id) {
        // Reads under the store's monitor. The codes helper below does the same.
        synchronized (host.server.store) {
            return host.server.store.users.get(id);
        }
    }

    private String code(String key) {
        synchronized (host.server.store) {
            return host.server.store.codes.get(key);
        }
    }

    @Test
    public void slidesAndTheFacebookBlock() {
        ViewPager pager = (ViewPager) host.view(R.id.onboarding_view_pager);
        // Four slides, so index 3 is the last one. The 500 of pumped time lets the page change
        // finish before the check.
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        host.pump(500);
        assertEquals(3, pager.getCurrentItem());
        // On the last slide the Facebook block shows, the mobile sign-in block is gone and local
        // sign-in is off.
        assertEquals(View.VISIBLE, host.view(R.id.onboarding_relative_layout_sign_in_with_facebook).getVisibility());
        assertEquals(View.GONE, host.view(R.id.onboarding_ll_sign_in_with_mobile).getVisibility());
        assertFalse(new AppPreferences(app).canSignInLocally());
    }

    @Test
    public void termsAndPrivacyFromOnboarding() {
        host.click(R.id.onboarding_btn_terms_of_service);
        host.until("the terms", () -> host.top() instanceof WebViewActivity);
        assertTrue(host.texts().contains(app.getString(R.string.settings_terms_of_services)));
        assertEquals("http://dating-app.example/terms.html", shadowOf((WebView) host.view(R.id.web_view_web_view)).getLastLoadedUrl());
        host.back();
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
        host.click(R.id.onboarding_btn_privacy_policy);
        host.until("the policy", () -> host.top() instanceof WebViewActivity);
        assertEquals("http://dating-app.example/privacy.html", shadowOf((WebView) host.view(R.id.web_view_web_view)).getLastLoadedUrl());
    }

    @Test
    public void facebookSignInOfAKnownAccountOrACancel() {
        // With no facebook.* properties set yet, the attempt ends in the cancelled warning.
        host.click(R.id.onboarding_btn_sign_in_with_facebook);
        host.until("the warning", () -> host.dialog() != null);
        assertTrue(host.texts().contains(app.getString(R.string.sign_up_facebook_login_cancelled)));
        host.click(R.id.dorlavia_dialog_btn_positive);

        facebook("10001", "Daisy");
        // This profile signs in as user 104, as the final assertions show. That user's status is
        // switched between the two attempts.
        user(104).accountStatus = 3; // the server refuses a closed account
        host.click(R.id.onboarding_btn_sign_in_with_facebook);
        host.until("the refusal", () -> host.dialog() != null && host.texts().contains("This account is closed."));
        host.click(R.id.dorlavia_dialog_btn_positive);
        // With the account open again, the same click reaches the main screen as user 104 and
        // saves the Facebook id in preferences.
        user(104).accountStatus = 1;
        host.click(R.id.onboarding_btn_sign_in_with_facebook);
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        assertEquals(104, PersonUtil.getUser().getUser_id());
        assertEquals("10001", new AppPreferences(app).getMyFacebookId());
    }

    @Test
    public void facebookSignUpThenVerifyThePhone() {
        // This id leads to sign-up. The user read back afterwards carries it, is still unverified,
        // and has a school and a company taken from the two JSON arrays set below.
        facebook("20002", "Ivan");
        System.setProperty("facebook.education", "[{\"type\":\"College\",\"school\":{\"name\":\"HKU\"},\"year\":{\"name\":\"2008\"}}]");
        System.setProperty("facebook.work", "[{\"description\":\"Engineer\",\"start_date\":\"2012-01-01\",\"employer\":{\"name\":\"Acme\"},\"location\":{\"name\":\"Hong Kong\"}}]");
        host.click(R.id.onboarding_btn_sign_in_with_facebook);
        host.until("the verification screen", () -> host.top() instanceof RequestVerificationCodeActivity);
        host.settle();
        // The new account's id is taken from the signed-in user rather than a fixed number.
        int id = PersonUtil.getUser().getUser_id();
        Store.User u = user(id);
        assertEquals("20002", u.fbId);
        assertEquals("Ivan", u.first);
        assertEquals("1990-03-17", u.birth);
        assertEquals(0, u.verified);
        assertEquals("HKU", u.schools.get(0).name);
        assertEquals("Acme", u.jobs.get(0).company);

        // The phone verification: request a code, ask again, and submit it
        host.click(R.id.request_verification_code_btn_request_code);
        // Requesting with an empty number only puts the empty-number error on the field.
        assertEquals(app.getString(R.string.sign_in_mobile_error_empty), ((TextView) host.view(R.id.request_verification_code_edit_mobile_phone_number)).getError());
        host.type(R.id.request_verification_code_edit_mobile_phone_number, "95550001");
        host.click(R.id.request_verification_code_btn_request_code);
        host.until("the code screen", () -> host.top() instanceof SubmitVerificationCodeActivity);
        host.click(R.id.submit_verification_code_btn_resend);
        // Resend ends in a success dialog, which is dismissed before the code is typed.
        host.until("success", () -> host.dialog() != null && host.texts().contains(app.getString(R.string.success)));
        host.click(R.id.dorlavia_dialog_btn_positive);
        // The stored code is keyed by 852, a space and the number.
        String code = code("852 95550001");

        // The server counts requests. An unchanged count after 300 of pumped time shows the empty
        // submit sent nothing.
        long before = host.server.requests();
        host.click(R.id.submit_verification_code_btn_submit); // all boxes empty: nothing is sent
        host.pump(300);
        assertEquals(before, host.server.requests());

        // Picks a code that cannot match: 0000, or 1111 when the real code is 0000. Both codes are
        // read with charAt 0 to 3, so the code must have at least four characters.
        String wrong = code.equals("0000") ? "1111" : "0000";
        for (int i = 0; i < 4; i++) {
            // Types one character into each of the four code boxes in order.
            host.type(new int[]{R.id.submit_verification_code_edit_code_1, R.id.submit_verification_code_edit_code_2,
                    R.id.submit_verification_code_edit_code_3, R.id.submit_verification_code_edit_code_4}[i], "" + wrong.charAt(i));
        }
        host.click(R.id.submit_verification_code_btn_submit);
        host.until("the error", () -> host.dialog() != null && host.texts().contains("The verification code is wrong."));
        host.click(R.id.dorlavia_dialog_btn_positive);
        for (int i = 0; i < 4; i++) {
            host.type(new int[]{R.id.submit_verification_code_edit_code_1, R.id.submit_verification_code_edit_code_2,
                    R.id.submit_verification_code_edit_code_3, R.id.submit_verification_code_edit_code_4}[i], "" + code.charAt(i));
        }
        host.click(R.id.submit_verification_code_btn_submit);
        host.until("the final screen", () -> host.top() instanceof SignUpFinalActivity);
        // u was fetched before verification. The asserts require it to show the phone verified and
        // stored as the number alone.
        assertEquals(1, u.verified);
        assertEquals("95550001", u.phone);
        host.click(R.id.sign_up_final_btn_go);
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
    }
}
