/*
 * Drives the app under Robolectric against the test server behind host.server, checking what
 * reaches the server and which screen opens when pushes arrive. Each test signs in user 101
 * through signInAlex and then injects events: simulated GPS fixes and Wi-Fi info, JPush broadcasts
 * through jpush, or GCM messages handed to the listener service through posted and gcm. Results
 * are read from host.server.store under its lock, from the activity on top, or from the shadow
 * notification manager. The system properties that tests set are cleared in stop so that none
 * carries into the next test.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.widget.ListView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.service.DorlaViaGcmListenerService;
import com.dorlavia.service.RegistrationIntentService;
import com.dorlavia.ui.LockMsgActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.ViewApplicantsActivity;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.ui.new_date.yang.NewDateTimeActivity;

import cn.jpush.android.api.JPushInterface;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import backend.Store;

/** Push alias, location reports, JPush and GCM pushes, attribution and crash reporting. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * Created fresh in start and closed in stop; its server owns the Store that the assertions
     * read.
     */
    private Host host;
    /**
     * The Robolectric application, used to send the push broadcasts and to fetch the system
     * services whose shadows the tests configure.
     */
    private Context app;

    @Before
    public void start() throws Exception {
        host = new Host();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stop() {
        host.close();
        // These are the properties set by the GCM registration test and the attribution test;
        // clearing them after every test keeps a later test from seeing a stale token or media
        // source.
        for (String p : new String[] {"gcm.token", "appsflyer.media_source", "facebook.id", "facebook.first_name", "facebook.gender"}) {
            System.clearProperty(p);
        }
    }

    private void signInAlex() {
        // Country code, number and password of the fixture account stored as user 101; settle lets
        // the sign-in's follow-up work finish before the test goes on.
        host.signIn("852", "91234567", "secret1");
        host.settle();
    }

    private Store.User alex() {
        // Reads user 101 while holding the store's monitor, so the read does not interleave with
        // code that synchronizes on the same store.
        synchronized (host.server.store) {
            return host.server.store.users.get(101);
        }
    }

    private static Location at(double lat, double lng) {
        // A GPS-provider fix at the given coordinates, stamped with the current wall-clock time.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        return l;
    }

    /** The push service's broadcast. */
    private void jpush(String action, String title, String alert, String extra) {
        // The title, alert and JSON extra go under the JPush SDK's own extra keys, matching its
        // broadcast; settle then lets the receiver and any activity it starts finish before the
        // caller asserts.
        app.sendBroadcast(new Intent(action).putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, title)
                .putExtra(JPushInterface.EXTRA_ALERT, alert).putExtra(JPushInterface.EXTRA_EXTRA, extra));
        host.settle();
    }

    /** GCM hands a message to the listener service; the user taps the notification it posts. */
    private Notification gcm(String message, String meta) throws Exception {
        // The new notification is found first; send then fires its content intent the way a tap
        // would, and settle lets the opened screen come up.
        Notification n = posted(message, meta);
        n.contentIntent.send();
        host.settle();
        return n;
    }

    /** GCM hands a message to the listener service, which posts this notification. */
    private Notification posted(String message, String meta) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Snapshot of what is already posted, so the new notification can be found as the
        // difference even when the same test has posted others.
        List<Notification> before = shadowOf(nm).getAllNotifications();
        // The extras mirror a GCM payload: a sender, the display text, and a JSON meta string
        // naming the notification type and its target id.
        Intent intent = new Intent().putExtra("from", "sender").putExtra("message", message).putExtra("meta", meta);
        // Creates the listener service and delivers the intent through onStartCommand with flags 0
        // and start id 1.
        Robolectric.buildService(DorlaViaGcmListenerService.class, intent).create().startCommand(0, 1);
        host.until("the notification", () -> shadowOf(nm).getAllNotifications().size() > before.size());
        List<Notification> all = shadowOf(nm).getAllNotifications();
        // Removing the earlier ones leaves only what this call posted; get(0) is reached only
        // after the wait above has seen the count grow.
        all.removeAll(before);
        return all.get(0);
    }

    @Test
    public void eachChatNotificationOpensItsOwnChat() throws Exception {
        // Two chat notifications are posted back to back and only the second is tapped, so opening
        // user 103 rather than 102 shows the two content intents stay distinct.
        signInAlex();
        posted("Bella: see you", "{\"notification_type\":\"new_message\",\"friend_id\":\"102\"}");
        posted("Chloe: hi", "{\"notification_type\":\"new_message\",\"friend_id\":\"103\"}").contentIntent.send();
        host.settle();
        assertEquals(103, host.top().getIntent().getIntExtra(ChatDetailActivity.INTENT_KEY_USER_ID, 0));
    }

    @Test
    public void pushAliasReportsDeviceAndLocationUpdates() {
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Location and Wi-Fi are prepared before sign-in, because the asserts right after
        // signInAlex expect the MAC address and the first fix to have been reported by then.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(at(22.28, 114.16));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setMacAddress("0a:1b:2c:3d:4e:5f");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        signInAlex();
        // Here the device field holds the Wi-Fi MAC; the GCM test below expects the registration
        // token in the same field.
        assertEquals("0a:1b:2c:3d:4e:5f", alex().device);
        assertEquals(22.28, alex().lat, 1e-6);

        shadowOf(lm).simulateLocation(at(22.30, 114.17)); // the user walks to Tsim Sha Tsui
        host.settle();
        // The second fix reaches the server without another sign-in, so updates keep being
        // reported after the first one.
        assertEquals(22.30, alex().lat, 1e-6);
        assertEquals(114.17, alex().lng, 1e-6);
    }

    @Test
    public void tappedPushOpensTheScreenItsTypeNames() {
        signInAlex();
        // The extra's type picks the screen and jump carries its id: 1 a date, 2 a chat with a
        // user, 3 a new date with no id, 4 the applicants of a date, 6 the main screen.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "DorlaVia", "New date", "{\"type\":1,\"jump\":1}");
        assertTrue(host.top() instanceof ViewDateActivity);
        assertTrue(host.texts(), host.texts().contains("Harbour Grill"));
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "DorlaVia", "Bella: hi", "{\"type\":2,\"jump\":102}");
        assertTrue(host.top() instanceof ChatDetailActivity);
        assertTrue(host.texts(), host.texts().contains("Shall we meet at 8?"));
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "DorlaVia", "Post a date", "{\"type\":3}");
        assertTrue(host.top() instanceof NewDateTimeActivity);
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "DorlaVia", "New applicant", "{\"type\":4,\"jump\":3}");
        assertTrue(host.top() instanceof ViewApplicantsActivity);
        assertTrue(host.texts(), host.texts().contains("Meal at Lotus Dim Sum")); // date 3
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "DorlaVia", "Daisy likes you", "{\"type\":6,\"jump\":104}");
        assertTrue(host.top() instanceof MainYangActivity);
        // For type 6 the liked user's id 104 is kept in DorlaViaApplication.targetUserId rather
        // than passed to a new screen.
        assertEquals(104, DorlaViaApplication.targetUserId);
        // The type-6 push left the main screen on top, and the empty extra changes nothing.
        jpush(JPushInterface.ACTION_NOTIFICATION_OPENED, "DorlaVia", "?", ""); // no extras: nothing opens
        assertTrue(host.top() instanceof MainYangActivity);
    }

    @Test
    public void pushesShowOverTheLockScreen() {
        signInAlex();
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Date", "Chloe applied", "{\"type\":1,\"jump\":3}");
        // Receiving, unlike opening, starts no screen while the power manager reports the screen
        // interactive.
        assertTrue(host.top() instanceof MainYangActivity); // screen on: the system tray shows it

        // With the screen reported off, the same received push starts LockMsgActivity.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Date", "Chloe applied", "{\"type\":1,\"jump\":3}");
        assertTrue(host.top() instanceof LockMsgActivity);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, LockMsgActivity.class);
        // The running-task list is faked with LockMsgActivity on top, so the next push goes to
        // that screen even with the screen back on, and the joined texts show both messages listed
        // in arrival order.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(true);
        jpush(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "Message", "Bella: are you free?", "{\"type\":2,\"jump\":102}");
        assertEquals("Date\nChloe applied\nMessage\nBella: are you free?\n", host.texts());

        ListView list = (ListView) host.view(R.id.msg_lv);
        // populateItems lays out the list so that child 1, the second message (the type-2 chat
        // push), exists to click.
        shadowOf(list).populateItems();
        list.getChildAt(1).findViewById(R.id.msg_container).performClick();
        host.settle();
        assertTrue(host.top() instanceof ChatDetailActivity);
        assertTrue(host.texts(), host.texts().contains("Bella"));
    }

    @Test
    public void gcmRegistersItsTokenAndTurnsMessagesIntoNotifications() throws Exception {
        signInAlex();
        // The token is supplied through the gcm.token property before the registration service
        // runs; handleIntent runs it on the test thread, and the token ends up in user 101's
        // device field.
        System.setProperty("gcm.token", "gcm-token-1");
        Robolectric.buildIntentService(RegistrationIntentService.class, new Intent()).create().handleIntent();
        host.settle();
        assertEquals("gcm-token-1", alex().device);

        // A new_message meta opens the chat with friend_id 102, and the notification text is the
        // message exactly as given.
        Notification n = gcm("Bella: see you", "{\"notification_type\":\"new_message\",\"friend_id\":\"102\"}");
        assertEquals("Bella: see you", n.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(host.top() instanceof ChatDetailActivity);
        assertTrue(host.texts(), host.texts().contains("Shall we meet at 8?"));

        // hosted_date_in_12_hours with date_id 3 opens the applicants screen for date 3.
        gcm("Your date is in 12 hours", "{\"notification_type\":\"hosted_date_in_12_hours\",\"date_id\":\"3\"}");
        assertTrue(host.top() instanceof ViewApplicantsActivity);
        assertTrue(host.texts(), host.texts().contains("Meal at Lotus Dim Sum")); // date 3
    }

    @Test
    public void installAttributionReachesSignUp() {
        // The media source and Facebook profile fields are set before launch, so the Facebook
        // sign-up reaches the server carrying them; the new account is looked up by its Facebook
        // id.
        System.setProperty("appsflyer.media_source", "partner_ads");
        System.setProperty("facebook.id", "20001");
        System.setProperty("facebook.first_name", "Ivy");
        System.setProperty("facebook.gender", "female");
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)); // also starts crash reporting
        host.until("onboarding", () -> host.top() instanceof OnboardingActivity);
        host.click(R.id.onboarding_btn_sign_in_with_facebook);
        host.settle();
        synchronized (host.server.store) {
            Store.User ivy = host.server.store.byFacebook("20001");
            assertEquals("partner_ads", ivy.mediaSource);
        }
    }
}
