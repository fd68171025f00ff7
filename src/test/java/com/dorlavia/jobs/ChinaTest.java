/*
 * Covers onboarding, phone sign-in, Facebook sign-in, two-screen sign-up and password reset as the
 * app behaves in China. The device qualifier is reset to zh-rCN before each test, and every test
 * starts at the onboarding screen reached from the splash activity. Each test types into fields,
 * clicks, and then checks either the error set on a field, a dialog's text, or the account the
 * server stored. The SMS codes are read straight from the Store, keyed by the international code
 * and the phone number. The Facebook account comes from system properties, which stop clears so
 * they cannot carry into the next test.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.membership.RequestVerificationCodeActivity;
import com.dorlavia.ui.membership.ResetPasswordActivity;
import com.dorlavia.ui.membership.SignInActivity;
import com.dorlavia.ui.membership.SignUpFinalActivity;
import com.dorlavia.ui.membership.SignUpFirstActivity;
import com.dorlavia.ui.membership.SignUpSecondActivity;
import com.dorlavia.ui.membership.SubmitVerificationCodeActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.PersonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import backend.Store;

/** In China, where onboarding offers the phone sign-in and sign-up. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ChinaTest {
    private Host host;
    private Context app;

    @Before
    public void start() throws Exception {
        // the app started with the last test's account language (static): the device is zh-CN again
        RuntimeEnvironment.setQualifiers("zh-rCN");
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        // ACTION_MAIN without the launcher category is enough for the splash activity to go on to
        // onboarding.
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
    }

    @After
    public void stop() {
        host.close();
        System.clearProperty("facebook.id");
        System.clearProperty("facebook.first_name");
    }

    private String error(int id) {
        CharSequence e = ((TextView) host.view(id)).getError();
        // getError returns null when the field shows no error, and the null is passed on so
        // assertions can tell "no error" apart from a text.
        return e == null ? null : e.toString();
    }

    private Store.User user(String code, String phone) {
        synchronized (host.server.store) {
            // byPhone finds the stored account by international code and phone number, under the
            // store's lock.
            return host.server.store.byPhone(code, phone);
        }
    }

    private String code(String key) {
        synchronized (host.server.store) {
            // Codes are keyed as "86 13900001111", the international code and the phone number
            // joined by a space.
            return host.server.store.codes.get(key);
        }
    }

    private void ok() {
        // Presses the positive button of the app's own dialog to dismiss it.
        host.click(R.id.dorlavia_dialog_btn_positive);
    }

    @Test
    public void onboardingShowsThePhoneBlock() {
        assertTrue(DorlaViaApplication.IS_CHINA);
        assertEquals(View.VISIBLE, host.view(R.id.onboarding_ll_sign_in_with_mobile).getVisibility());
        assertEquals(View.GONE, host.view(R.id.onboarding_relative_layout_sign_in_with_facebook).getVisibility());
        // Local sign-in is offered in China, alongside the phone block shown above.
        assertTrue(new AppPreferences(app).canSignInLocally());
        String texts = host.texts(); // in Simplified Chinese
        // The sign-up label is read from the zh-CN resources, and the English text must be absent.
        assertTrue(texts, texts.contains(app.getString(R.string.sign_up)) && !texts.contains("Sign Up"));
    }

    @Test
    public void signInWithPhoneAndPassword() {
        host.click(R.id.onboarding_btn_sign_in);
        host.until("sign in", () -> host.top() instanceof SignInActivity);
        host.click(R.id.sign_in_btn_done);
        // The checks run in a fixed order: an empty mobile number is caught before the password is
        // looked at.
        assertEquals(app.getString(R.string.sign_in_mobile_error_empty), error(R.id.sign_in_edit_mobile_phone_number));
        host.type(R.id.sign_in_edit_mobile_phone_number, "13800138005");
        host.click(R.id.sign_in_btn_done);
        assertEquals(app.getString(R.string.sign_in_password_error_empty), error(R.id.sign_in_edit_password));
        host.type(R.id.sign_in_edit_password, "sec5");
        host.click(R.id.sign_in_btn_done);
        // "sec5" has 4 characters, one short of the minimum of 5.
        assertEquals(app.getString(R.string.sign_in_password_error_min_5_chars), error(R.id.sign_in_edit_password));
        host.type(R.id.sign_in_edit_password, "secret6");
        host.click(R.id.sign_in_btn_done);
        // secret6 is the wrong password for this number, so the server refuses it and a dialog
        // shows the error.
        host.until("the refusal", () -> host.dialog() != null && host.texts().contains("The mobile number or the password is wrong."));
        ok();

        host.type(R.id.sign_in_edit_password, "secret5");
        host.click(R.id.sign_in_btn_done);
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        assertEquals(105, PersonUtil.getUser().getUser_id());
        AppPreferences p = new AppPreferences(app);
        // After a successful sign-in, the stored preferences hold the international code 86, the
        // phone number and the password.
        assertEquals("86 13800138005 secret5", p.getMyInternationalCode() + " " + p.getMyPhoneNumber() + " " + p.getMyPassword());
    }

    @Test
    public void facebookFromTheSignInScreenCreatesTheNewAccount() {
        // a Facebook account the server does not know yet: it is created, and its phone is verified next
        host.click(R.id.onboarding_btn_sign_in);
        host.until("sign in", () -> host.top() instanceof SignInActivity);
        System.setProperty("facebook.id", "30003");
        System.setProperty("facebook.first_name", "Jack");
        // The privacy dialog has to be accepted before the Facebook sign-in goes on.
        host.click(R.id.sign_in_btn_sign_in_with_facebook);
        assertTrue(host.texts().contains(app.getString(R.string.sign_up_facebook_privacy_title)));
        ok();
        host.until("the verification screen", () -> host.top() instanceof RequestVerificationCodeActivity);
        // The new account's id reaches the verification screen as a string extra and is parsed to
        // look the account up in the Store.
        String id = host.top().getIntent().getStringExtra(RequestVerificationCodeActivity.INTENT_KEY_USER_ID);
        synchronized (host.server.store) {
            assertEquals("Jack", host.server.store.users.get(Integer.parseInt(id)).first);
        }
        host.type(R.id.request_verification_code_edit_mobile_phone_number, "13800138099");
        host.click(R.id.request_verification_code_btn_request_code);
        host.until("the code screen", () -> host.top() instanceof SubmitVerificationCodeActivity);
    }

    @Test
    public void facebookFromTheSignInScreenSignsInAKnownAccount() {
        host.click(R.id.onboarding_btn_sign_in);
        host.until("sign in", () -> host.top() instanceof SignInActivity);
        System.setProperty("facebook.id", "10001");
        host.click(R.id.sign_in_btn_sign_in_with_facebook);
        ok();
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        // Facebook id 10001 already belongs to user 104, so no new account is made, and the id is
        // saved in preferences.
        assertEquals(104, PersonUtil.getUser().getUser_id());
        assertEquals("10001", new AppPreferences(app).getMyFacebookId());
    }

    @Test
    public void signUpFirstScreenChecks() {
        host.click(R.id.onboarding_btn_sign_up);
        host.until("sign up", () -> host.top() instanceof SignUpFirstActivity);
        host.click(R.id.sign_up_first_btn_get_sms_code);
        assertEquals(app.getString(R.string.sign_in_mobile_error_empty), error(R.id.sign_up_first_edit_mobile_phone_number));
        host.type(R.id.sign_up_first_edit_mobile_phone_number, "13800138005");
        host.click(R.id.sign_up_first_btn_get_sms_code);
        host.until("the warning", () -> host.dialog() != null);
        // 13800138005 already has an account, so asking for a code shows a warning instead of
        // starting the countdown.
        assertTrue(host.texts().contains(app.getString(R.string.sign_up_mobile_phone_number_warning_exists)));
        ok();

        host.type(R.id.sign_up_first_edit_mobile_phone_number, "13900001111");
        host.click(R.id.sign_up_first_btn_get_sms_code);
        // While the countdown runs, the button's label ends in "s" and the button is disabled.
        host.until("the countdown", () -> ((TextView) host.view(R.id.sign_up_first_btn_get_sms_code)).getText().toString().endsWith("s"));
        assertFalse(host.view(R.id.sign_up_first_btn_get_sms_code).isEnabled());
        String code = code("86 13900001111");
        host.click(R.id.sign_up_first_btn_next);
        assertEquals(app.getString(R.string.sign_up_verification_code_error_empty), error(R.id.sign_up_first_edit_verification_code));
        // The chosen code always differs from the real one: "1111" if the real code is "0000",
        // "0000" otherwise.
        host.type(R.id.sign_up_first_edit_verification_code, code.equals("0000") ? "1111" : "0000");
        host.type(R.id.sign_up_first_edit_password, "pass");
        host.click(R.id.sign_up_first_btn_next);
        // The 4-character password fails before the wrong code is checked.
        assertEquals(app.getString(R.string.sign_in_password_error_min_5_chars), error(R.id.sign_up_first_edit_password));
        host.type(R.id.sign_up_first_edit_password, "pass1");
        host.click(R.id.sign_up_first_btn_next);
        // With a valid password, the wrong code is reported next.
        assertEquals(app.getString(R.string.sign_up_verification_code_error_invalid), error(R.id.sign_up_first_edit_verification_code));
        host.type(R.id.sign_up_first_edit_verification_code, code);
        host.type(R.id.sign_up_first_edit_mobile_phone_number, "13900002222");
        host.click(R.id.sign_up_first_btn_next);
        // The right code with a different phone number is refused, because the code belongs to the
        // number it was sent to.
        assertEquals(app.getString(R.string.sign_up_mobile_phone_number_error_mismatch), error(R.id.sign_up_first_edit_mobile_phone_number));
        assertTrue(host.top() instanceof SignUpFirstActivity);
    }

    @Test
    public void signUpWithCodeAndPhoto() throws Exception {
        host.click(R.id.onboarding_btn_sign_up);
        host.until("sign up", () -> host.top() instanceof SignUpFirstActivity);
        host.type(R.id.sign_up_first_edit_mobile_phone_number, "13900001111");
        host.click(R.id.sign_up_first_btn_get_sms_code);
        host.settle();
        host.type(R.id.sign_up_first_edit_verification_code, code("86 13900001111"));
        host.type(R.id.sign_up_first_edit_password, "pass1");
        host.click(R.id.sign_up_first_btn_next);
        host.until("the second screen", () -> host.top() instanceof SignUpSecondActivity);

        host.click(R.id.sign_up_second_btn_next);
        // A missing photo is reported in a dialog, not as a field error.
        assertTrue(host.texts().contains(app.getString(R.string.sign_up_user_photo_error_empty)));
        ok();

        // the photo: picked in the gallery, then cropped
        Activity second = host.top();
        host.click(R.id.sign_up_second_btn_take_photo);
        // Confirming the photo dialog sends a gallery pick intent out of the app, recorded last in
        // host.outside.
        host.click(R.id.dorlavia_dialog_btn_positive);
        Intent gallery = host.outside.get(host.outside.size() - 1);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picture = File.createTempFile("picked", ".png");
        // REPLACE_EXISTING is needed because createTempFile has already created the empty target
        // file, and without it Files.copy throws.
        Files.copy(new File("stubs/server/data/photos/alex.png").toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Delivering the picked file's Uri as the gallery's result makes the app send a crop
        // intent next.
        shadowOf(second).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        host.pump(100);
        Intent crop = host.outside.get(host.outside.size() - 1);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop result returns the same Uri the crop intent carried.
        shadowOf(second).receiveResult(crop, Activity.RESULT_OK, new Intent().setData(crop.getData()));
        host.pump(100);

        host.click(R.id.sign_up_second_btn_next);
        assertEquals(app.getString(R.string.sign_up_first_name_error_empty), error(R.id.sign_up_second_edit_first_name));
        host.type(R.id.sign_up_second_edit_first_name, "Lily");
        // The female checkbox is stored as gender 2.
        host.click(R.id.sign_up_second_check_box_female);
        host.click(R.id.sign_up_second_btn_next);
        // The birthdate is still empty, so its text view shows the tip as an error.
        assertEquals(app.getString(R.string.birth_tip), error(R.id.sign_up_text_birthdate));
        host.click(R.id.sign_up_relative_layout_birthdate);
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Confirming the date popup without changing it fills in its default date; the shown text
        // is kept to compare with the stored one.
        pop.getContentView().findViewById(R.id.person_date_sure).performClick();
        String birth = ((TextView) host.view(R.id.sign_up_text_birthdate)).getText().toString();
        host.click(R.id.sign_up_second_btn_next);
        host.until("the final screen", () -> host.top() instanceof SignUpFinalActivity);

        Store.User u = user("86", "13900001111");
        assertEquals("Lily", u.first);
        assertEquals(2, u.gender);
        assertEquals(birth, u.birth);
        assertEquals("pass1", u.password);
        assertEquals(1, u.photos.size());
        assertEquals(3, u.lang); // the device's language, zh-CN
        // Sign-up also signs the new user in.
        assertEquals(u.id, PersonUtil.getUser().getUser_id());
        host.back();
        // Leaving the final screen goes on to the main screen.
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
    }

    @Test
    public void resetAForgottenPassword() {
        host.click(R.id.onboarding_btn_sign_in);
        host.until("sign in", () -> host.top() instanceof SignInActivity);
        host.click(R.id.sign_in_btn_forgot_password);
        host.until("reset", () -> host.top() instanceof ResetPasswordActivity);
        host.type(R.id.reset_edit_mobile, "13900009999");
        host.click(R.id.reset_sms);
        host.until("the warning", () -> host.dialog() != null);
        // 13900009999 has no account, so asking for a reset code only shows the warning.
        assertTrue(host.texts().contains(app.getString(R.string.reset_tip)));
        ok();

        host.type(R.id.reset_edit_mobile, "13800138005");
        host.click(R.id.reset_sms);
        host.settle();
        host.type(R.id.reset_edit_sms, code("86 13800138005"));
        host.type(R.id.reset_edit_password, "newpass");
        host.type(R.id.reset_edit_password_re, "newpasz");
        host.click(R.id.reset_password_btn_reset);
        // The two new passwords differ, so the reset stops with a toast.
        assertEquals(app.getString(R.string.reset_pwd_tip3), ShadowToast.getTextOfLatestToast());
        host.type(R.id.reset_edit_password_re, "newpass");
        host.click(R.id.reset_password_btn_reset);
        host.until("sign in", () -> host.top() instanceof SignInActivity);
        // A successful reset returns to sign-in and stores the new password on the account.
        assertEquals("newpass", user("86", "13800138005").password);
    }
}
