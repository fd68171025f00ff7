/*
 * Launches SplashActivity under Robolectric and follows its startup chain: the location
 * permission, an upgrade prompt driven by the server's config, automatic sign-in from a stored
 * phone account or Facebook id, and the main, verification or onboarding screen that follows.
 * Tests store credentials through AppPreferences before launch and change server state such as
 * user records and the config lookup under the store lock. Permission outcomes are steered by
 * host.allowPermissions and the package manager shadow, and downloads and web pages are read back
 * from their shadows.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.WebViewActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.ui.membership.RequestVerificationCodeActivity;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.PersonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;


/** The startup chain, the upgrade prompt, the stored settings, and what follows a sign-in. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private Host host;
    private Context app;
    /**
     * Writes straight to the store the startup chain reads credentials from.
     */
    private AppPreferences preferences;

    @Before
    public void start() throws Exception {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
        preferences = new AppPreferences(app);
    }

    @After
    public void stop() {
        host.close();
    }

    private void storePhone(String number, String password) {
        // Every stored phone account uses country code 852; only the number and password vary.
        preferences.setMyInternationalCode("852");
        preferences.setMyPhoneNumber(number);
        preferences.setMyPassword(password);
    }

    private Activity splash() {
        // Returns the splash activity so tests can check whether it is finishing.
        return host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
    }

    private String s(int id) {
        return app.getString(id);
    }

    @Test
    public void storedPhoneAccountSignsInAndOpensMain() {
        storePhone("91234567", "secret1");

        splash();
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);

        // The stored phone account is user 101 in the server fixture.
        assertEquals(101, PersonUtil.getUser().getUser_id());
    }

    @Test
    public void storedFacebookIdSignsInOrAsksToVerifyThePhone() {
        // Facebook id 10001 belongs to user 104, who signs straight in while verified.
        preferences.setMyFacebookId("10001");
        splash();
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        assertEquals(104, PersonUtil.getUser().getUser_id());

        synchronized (host.server.store) {
            // Once user 104's verified flag is 0, the same stored id leads to phone verification,
            // with the user id passed as a string extra.
            host.server.store.users.get(104).verified = 0;
        }
        splash();
        host.until("the verification screen", () -> host.top() instanceof RequestVerificationCodeActivity);
        assertEquals("104", host.top().getIntent().getStringExtra(RequestVerificationCodeActivity.INTENT_KEY_USER_ID));
    }

    @Test
    public void nothingStoredOrARejectedSignInOpensOnboarding() {
        Activity splash = splash();
        host.back(); // back is ignored while the chain runs
        // The splash is still not finishing after back, so the chain goes on.
        assertFalse(splash.isFinishing());
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);

        storePhone("91234567", "wrong");
        splash();
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
        // A rejected password opens onboarding with no user kept in PersonUtil.
        assertNull(PersonUtil.getUser());
    }

    @Test
    public void deniedLocationClosesTheApp() {
        // Permissions are refused and a rationale is due for both location permissions, so the
        // denial counts as temporary.
        host.allowPermissions = false;
        for (String p : new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, true);
        }
        Activity splash = splash();
        // the rationale comes first; OK asks, and the user denies
        assertTrue(host.texts().contains(s(R.string.location_tip_msg)));
        ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Lets the queued work after the denial run before checking that the app has closed.
        host.pump(200);
        assertTrue(splash.isFinishing());
        assertNull(host.top());
    }

    @Test
    public void locationDeniedForGoodWaitsForTheSystemSettings() {
        // Without the rationale flags the denial counts as permanent, so the splash stays and
        // sends the user to the app's details page in system settings, recorded in host.outside.
        host.allowPermissions = false;
        Activity splash = splash();
        assertTrue(host.texts().contains(s(R.string.location_tip_msg)));
        ((AlertDialog) host.dialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.pump(200);
        assertFalse(splash.isFinishing());
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.get(0).getAction());

        // the user allows location in the settings and comes back
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION);
        // Stop then resume plays returning from the settings page; with permissions now granted
        // and no credentials stored, the chain goes on to onboarding.
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnStop(splash);
        instrumentation.callActivityOnResume(splash);
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
    }

    /**
     * Sets the config lookup's latest version to 2.0; the tests use forced_below "0" for a prompt
     * that can be passed and "2.0" for one whose cancel closes the app.
     */
    private void newVersion(String forcedBelow) {
        synchronized (host.server.store) {
            host.server.store.lookups.getAsJsonObject("config").addProperty("latest_version", "2.0");
            host.server.store.lookups.getAsJsonObject("config").addProperty("forced_below", forcedBelow);
        }
    }

    @Test
    public void upgradeDownloadsAndGoesOn() {
        newVersion("0");
        storePhone("91234567", "secret1");
        splash();
        host.until("the upgrade prompt", () -> host.dialog() != null && host.texts().contains("A new version of the app is available."));
        // Accepting the prompt queues exactly one download and lets the chain continue to sign-in.
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);

        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        assertEquals("http://www.dating-api.example/uploads/app.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
    }

    @Test
    public void cancelOnAForcedUpgradeClosesTheApp() {
        newVersion("2.0");
        Activity splash = splash();
        host.until("the upgrade prompt", () -> host.dialog() != null);
        host.click(R.id.dorlavia_dialog_btn_negative);
        // Lets the finish after cancel run before checking that no activity is left.
        host.pump(500);
        assertTrue(splash.isFinishing());
        assertNull(host.top());
    }

    @Test
    public void aKeyUsedOnAnotherDeviceLeadsBackToOnboarding() {
        storePhone("91234567", "secret1");
        splash();
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        host.settle();
        synchronized (host.server.store) {
            // Replacing the stored API key on the server makes the app's key out of date, as when
            // the account signs in on another device.
            host.server.store.users.get(101).apiKey = "signed-in-elsewhere";
        }
        // dates_filter opens settings, whose load is the next request and meets the changed key.
        host.click(R.id.dates_filter);
        host.until("the dialog", () -> host.dialog() != null && host.texts().contains(s(R.string.other_device)));
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
    }

    @Test
    public void termsAndPrivacyFromSettings() {
        storePhone("91234567", "secret1");
        splash();
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        host.click(R.id.dates_filter);
        host.until("settings", () -> host.top() instanceof SettingYangActivity);
        host.settle();
        host.click(R.id.settings_relative_layout_terms_of_service);
        host.until("the terms", () -> host.top() instanceof WebViewActivity);
        // The terms open in WebViewActivity, with the URL checked through the WebView shadow's
        // last load.
        assertEquals("http://app.example/terms.html", shadowOf((WebView) host.view(R.id.web_view_web_view)).getLastLoadedUrl());
        host.click(R.id.web_view_btn_back);
        host.until("settings", () -> host.top() instanceof SettingYangActivity);
        host.click(R.id.settings_relative_layout_privacy_policy);
        host.until("the policy", () -> host.top() instanceof WebViewActivity);
        // The policy page is checked by its title string rather than by URL.
        assertTrue(host.texts().contains(s(R.string.settings_privacy_policy)));
    }

    @Test
    public void theAccountLanguageWinsOverTheDevice() {
        synchronized (host.server.store) {
            host.server.store.users.get(101).lang = 2;
        }
        storePhone("91234567", "secret1");
        // Before launch the language id is 1; after sign-in it follows the account's 2, and the
        // app's locale turns Traditional Chinese.
        assertEquals(1, PersonUtil.languageId);
        splash();
        host.until("the main screen", () -> host.top() instanceof MainYangActivity);
        assertEquals(2, PersonUtil.languageId);
        assertEquals(Locale.TRADITIONAL_CHINESE, app.getResources().getConfiguration().locale);
    }
}
