/*
 * Exercises the settings screen reached from the Me page for user 101, using MeSteps to sign in,
 * move between screens, drag range seek bars and tap labels. Filters, notification toggles and
 * language are checked in host.server.store only after the user leaves the screen, and also in the
 * app-side state PersonUtil keeps. Two tests stop the server to show that a failed load or
 * sign-out keeps the screen and the stored account. The in helper resolves a string resource under
 * a chosen locale, so the language test compares shown text without spelling out any translation.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.view.View;
import android.widget.LinearLayout;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantGenderActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.ui.me.settings.sub.EditUserDisplayLanguageActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.PersonUtil;

import org.florescu.android.rangeseekbar.RangeSeekBar;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import backend.Store;

/** The settings screen opened from the Me page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Created in start and closed in stop; each test begins from a fresh host.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    private void openSettings() {
        // Signs in, taps the Me page's settings entry and waits for SettingYangActivity.
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        host.click(R.id.me_settings);
        MeSteps.reach(host, SettingYangActivity.class);
    }

    private Store.User alex() {
        // Reads without taking the store lock; callers that need a consistent read wrap it in
        // synchronized.
        return host.server.store.users.get(101);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void filterIsSavedOnLeaving() {
        openSettings();
        // Age is dragged from 18 to 30 and distance from 100 to 40; the asserts below expect a low
        // age above 18 with the top at 99, and a distance of 0 up to below 100.
        MeSteps.drag((RangeSeekBar<Integer>) host.view(R.id.settings_filter_age), 18, 30);
        MeSteps.drag((RangeSeekBar<Integer>) host.view(R.id.settings_filter_distance), 100, 40);
        // The shown value is the line after the heading, e.g. "Age\n25-99\n" yields "25-99"; the
        // distance heading escapes its parentheses because split takes a regex.
        String age = host.texts().split("Age\n")[1].split("\n")[0];
        String distance = host.texts().split("Distance \\(km\\)\n")[1].split("\n")[0];
        host.click(R.id.settings_filter_gender);
        MeSteps.reach(host, EditWantGenderActivity.class);
        MeSteps.tap(host, "Male");
        host.click(R.id.edit_want_gender_btn_save);
        MeSteps.reach(host, SettingYangActivity.class);
        // The chosen gender shows on the settings screen at once, before anything is saved.
        assertTrue(host.texts().contains("Gender\nMale\n"));

        host.click(R.id.settings_btn_back);
        // Only after back reaches the main screen is the store checked, since the filter is saved
        // on leaving.
        MeSteps.reach(host, MainYangActivity.class);
        synchronized (host.server.store) {
            assertEquals(age, alex().fAgeLo + "-" + alex().fAgeHi);
            assertTrue(alex().fAgeLo > 18 && alex().fAgeHi == 99);
            assertEquals(distance, "0-" + alex().fDist);
            assertTrue(alex().fDist < 100);
            // Gender 1 stands for the "Male" choice, and the app-side filter carries the same id
            // as the string "1".
            assertEquals(1, alex().fGender);
        }
        assertEquals(alex().fAgeLo, PersonUtil.getFilterParams().getAge1());
        assertEquals("1", PersonUtil.getFilterParams().getUser_want_genders().get(0).getGender_id());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void distanceAloneReloadsThePeopleCards() {
        openSettings();
        // Only the distance changes, to 2 km; on return the main screen must reload its cards, and
        // the fixture has a single person within that range.
        MeSteps.drag((RangeSeekBar<Integer>) host.view(R.id.settings_filter_distance), 100, 2);
        host.click(R.id.settings_btn_back);
        MeSteps.reach(host, MainYangActivity.class);
        host.until("only Bella within 2 km", () -> MainScreenTest.cards(host, R.id.find_dates) == 1);
    }

    @Test
    public void failedLoadClosesTheScreenAfterItsDialog() {
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        // Stopping the server before opening settings makes the screen's initial load fail.
        host.server.stop();
        host.click(R.id.me_settings);
        host.until("the error", () -> host.dialog() != null && host.texts().contains("Failed to load data"));
        // The screen stays open under its error dialog and finishes only once the dialog is
        // confirmed.
        assertTrue(host.top() instanceof SettingYangActivity);
        host.click(R.id.dorlavia_dialog_btn_positive);
        MeSteps.reach(host, MainYangActivity.class);
    }

    @Test
    public void availabilityIsRemovedAndNotificationsSavedOnLeaving() {
        openSettings();
        LinearLayout rows = (LinearLayout) host.view(R.id.settings_date_history);
        View row = rows.getChildAt(0);
        // The first history row is the date 3 entry; deleting it hides the row in place and the
        // server sets date 3 to status 2.
        assertTrue(Host.texts(row).startsWith("Dating\nMeal @ Lotus Dim Sum"));
        row.findViewById(R.id.settings_date_delete).performClick();
        host.settle();
        assertEquals(View.GONE, row.getVisibility());
        synchronized (host.server.store) {
            assertEquals(2, host.server.store.dates.get(3).status);
        }

        // Each toggle asks for confirmation first, and the dialog's positive button applies it.
        host.click(R.id.settings_toggle_btn_date_invitations);
        assertTrue(host.texts().contains("You will not be told about new date invitations."));
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.click(R.id.settings_toggle_btn_new_chat_messages);
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.settle();
        // Slot 0 is still 1 on the server after the toggles, so notification changes are not sent
        // until leaving.
        assertEquals(1, alex().pn[0]);
        host.back();
        MeSteps.reach(host, MainYangActivity.class);
        synchronized (host.server.store) {
            // After leaving, slots 0 and 2, the two toggled settings, read 0.
            assertEquals("0 1 0 1", alex().pn[0] + " " + alex().pn[1] + " " + alex().pn[2] + " " + alex().pn[3]);
        }
    }

    @Test
    public void changedLanguageAsksToRestart() {
        synchronized (host.server.store) {
            alex().lang = 2; // the account's language: the app starts in Traditional Chinese
        }
        openSettings();
        String settings = host.texts();
        // Comparing against the resource under each locale makes the check hold whatever the
        // translations are.
        assertTrue(settings, settings.contains(in(Locale.TRADITIONAL_CHINESE, R.string.settings_yang_date_filter)));
        assertFalse(settings.contains(in(Locale.ENGLISH, R.string.settings_yang_date_filter)));
        host.click(R.id.settings_relative_layout_language);
        MeSteps.reach(host, EditUserDisplayLanguageActivity.class);
        // This choice saves language id 3, whose strings are the Simplified Chinese ones, as the
        // main-screen check at the end shows.
        host.click(R.id.lg_cn_rl);
        host.click(R.id.edit_user_display_language_btn_save);
        MeSteps.reach(host, SettingYangActivity.class);
        assertTrue(host.texts().contains(in(Locale.TRADITIONAL_CHINESE, R.string.cn)));

        host.back();
        // Back from settings after a language change asks to restart instead of leaving.
        assertTrue(host.texts().contains(in(Locale.TRADITIONAL_CHINESE, R.string.settings_language_is_updated_are_you_sure_restart)));
        host.click(R.id.dorlavia_dialog_btn_negative);
        host.settle();
        assertTrue(host.top() instanceof SettingYangActivity);
        // Declining keeps the settings screen, and the server still has language 2.
        assertEquals(2, alex().lang);

        host.back();
        host.click(R.id.dorlavia_dialog_btn_positive);
        MeSteps.reach(host, MainYangActivity.class);
        // Confirming saves language 3 on the server and in the app's user, and the main screen
        // comes up in Simplified Chinese.
        assertEquals(3, alex().lang);
        assertEquals("3", PersonUtil.getUser().getLast_display_language_id());
        String main = host.texts();
        assertTrue(main, main.contains(in(Locale.SIMPLIFIED_CHINESE, R.string.my_dates)));
        assertFalse(main.contains(in(Locale.TRADITIONAL_CHINESE, R.string.my_dates)));
    }

    /** The text under this locale, from the app's resources. */
    private static String in(Locale locale, int id) {
        // Copies the running configuration and changes only the locale; createConfigurationContext
        // then gives that locale's resources without changing the application's own.
        Configuration config = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        config.setLocale(locale);
        return RuntimeEnvironment.getApplication().createConfigurationContext(config).getString(id);
    }

    @Test
    public void signOutClearsTheStoredAccount() {
        openSettings();
        host.click(R.id.settings_btn_quit);
        MeSteps.reach(host, OnboardingActivity.class);
        AppPreferences preferences = new AppPreferences(RuntimeEnvironment.getApplication());
        // Signing out leaves all three stored credential fields empty, and the server drops user
        // 101's API key.
        assertEquals("", preferences.getMyPhoneNumber() + preferences.getMyPassword() + preferences.getMyInternationalCode());
        assertEquals(null, alex().apiKey);
    }

    @Test
    public void failedSignOutKeepsTheAccount() {
        openSettings();
        host.server.stop();
        host.click(R.id.settings_btn_quit);
        // With the server stopped the sign-out request fails with an error, and the screen stays
        // open.
        host.until("the error", () -> host.texts().contains("Operation failed"));
        assertTrue(host.top() instanceof SettingYangActivity);
        // The stored password and the app's user both survive the failed sign-out.
        assertEquals("secret1", new AppPreferences(RuntimeEnvironment.getApplication()).getMyPassword());
        assertFalse(PersonUtil.getUser().getUser_idStr().isEmpty());
    }
}
