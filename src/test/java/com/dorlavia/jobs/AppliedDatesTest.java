/*
 * Runs the app end to end against the backend Store reached through host.server, for dates the
 * signed-in user applied to, a date's page, its venue and its maps. Each test gets a fresh Host in
 * start and signs a seeded user in through DateFlow. It then walks to a screen by clicks, waiting
 * each time until the expected activity is on top, and checks both the texts shown and the Store's
 * records. Some tests edit seed records before opening a screen, so the app loads the changed
 * data. Every read or write of the Store here is done inside synchronized (store).
 */
package com.dorlavia.jobs;

import static com.dorlavia.jobs.DateFlow.click;
import static com.dorlavia.jobs.DateFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.me.my_dates.AppliedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.ui.me.my_dates.ViewMapActivity;
import com.dorlavia.ui.me.my_dates.ViewMerchantActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

/** Dates I applied to, a date's page and its venue. */
@RunWith(RobolectricTestRunner.class)
public class AppliedDatesTest {
    /**
     * The applied-dates ListView id that DateFlow.row and DateFlow.rows index into.
     */
    private static final int LIST = R.id.applied_dates_list_view;
    private Host host;
    private Store store;

    @Before
    public void start() throws Exception {
        host = new Host();
        // Kept as a field so tests can seed records and check the server's effects on the same
        // Store object the server holds.
        store = host.server.store;
    }

    @After
    public void stop() {
        host.close();
    }

    /** Signs in and opens "dates I applied to" from the Me page. */
    private void openAppliedDates(String phone, String password) {
        DateFlow.signIn(host, phone, password);
        host.click(R.id.finddate_me_rl);
        host.click(R.id.me_myAppliedDates);
        host.until("applied dates", () -> host.top() instanceof AppliedDatesActivity);
        // Callers index row 0 right after this returns, so the list must have finished loading
        // first.
        host.settle();
    }

    /** Frank opens Bella's date (men only, at Harbour Grill) from his applied dates. */
    private void openFranksDate() {
        // Frank is user 106, as the withdraw test's check applied(host, 1, 106) shows, and his
        // first applied row is date 1.
        openAppliedDates("96789012", "secret6");
        click(host, row(host, LIST, 0), R.id.applied_dates_list_row_relative_layout);
        host.until("the date", () -> host.top() instanceof ViewDateActivity);
        host.settle();
    }

    /** The user taps a JPush notification about a date. */
    private void openPushedDate(int dateId) {
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        // setPackage keeps the broadcast inside the app's own package.
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The date id goes in as the bare number under "jump", so openPushedDate(0) reaches the
        // app's no-such-date path.
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":1,\"jump\":" + dateId + "}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        host.until("the pushed date", () -> host.top() instanceof ViewDateActivity);
        host.settle();
    }

    private static GoogleMap googleMap(Activity activity, int id) {
        // A one-element array lets the lambda hand the map out, because a captured local must be
        // effectively final.
        GoogleMap[] map = new GoogleMap[1];
        ((MapFragment) activity.getFragmentManager().findFragmentById(id)).getMapAsync(m -> map[0] = m);
        // Idling the main looper runs a callback posted there, so map[0] is set before it is read.
        ShadowLooper.idleMainLooper();
        return map[0];
    }

    @Test
    public void upcomingApplicationCanBeWithdrawn() {
        openAppliedDates("96789012", "secret6");
        String text = Host.texts(row(host, LIST, 0));
        assertTrue(text, text.contains("Bella") && text.contains("Meal @ Harbour Grill"));
        click(host, row(host, LIST, 0), R.id.applied_dates_list_row_btn_right);
        // The withdraw button answers at once with this toast, and the list then holds no rows.
        assertEquals("You withdrew from this date", ShadowToast.getTextOfLatestToast());
        assertEquals(0, DateFlow.rows(host, LIST));
        synchronized (store) {
            // applied takes the date id and then the user id: date 1, Frank 106.
            assertFalse(DateFlow.applied(host, 1, 106));
        }
    }

    @Test
    public void pastApplicationShowsChosenAndCanBeRated() {
        openAppliedDates("92345678", "secret2");
        // This user has no upcoming applications, so the row only appears after switching to the
        // past tab.
        assertEquals(0, DateFlow.rows(host, LIST));
        host.click(R.id.applied_dates_btn_past);
        host.settle();
        View row = row(host, LIST, 0);
        assertTrue(Host.texts(row).contains("Alex chose you for this date!"));
        // The left button opens the rating dialog whose views are filled in below.
        click(host, row, R.id.applied_dates_list_row_btn_left);
        ((RatingBar) host.view(R.id.dialog_rate_date_rating_bar)).setRating(5);
        host.type(R.id.dialog_rate_date_edit_comment, "Great food");
        host.click(R.id.dialog_rate_date_btn_ok);
        host.settle();
        assertTrue(host.texts().contains("Success"));
        synchronized (store) {
            // 102 is the signed-in user, so the first stored review must be theirs.
            assertEquals(102, store.reviews.get(0).by);
        }
    }

    @Test
    public void viewAnAppliedDateAndFollowIt() {
        openFranksDate();
        String text = host.texts();
        assertTrue(text, text.contains("Bella") && text.contains("Meal") && text.contains("Harbour Grill") && text.contains("Men"));
        // The apply button is disabled because Frank has already applied to this date.
        assertFalse(host.view(R.id.view_date_btn_apply).isEnabled());
        assertTrue(text.contains("Applied"));

        host.click(R.id.view_date_frame_layout_follow);
        host.settle();
        // assertEquals compares the whole toast text, including its trailing space.
        assertEquals("Followed ", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            // Following adds a key built from user 106 and date 1, and following again removes it.
            assertTrue(store.follows.containsKey("d:106:1"));
        }
        host.click(R.id.view_date_frame_layout_follow);
        host.settle();
        assertEquals("Unfollowed", ShadowToast.getTextOfLatestToast());
        synchronized (store) {
            assertFalse(store.follows.containsKey("d:106:1"));
        }

        host.click(R.id.view_date_img_user_photo);
        host.until("Bella's profile", () -> host.top() instanceof ViewProfileActivity);
    }

    @Test
    public void applyToAPushedDate() {
        DateFlow.signIn(host, "91234567", "secret1");
        openPushedDate(1);
        host.click(R.id.view_date_btn_apply);
        host.settle();
        assertFalse(host.view(R.id.view_date_btn_apply).isEnabled());
        assertTrue(host.texts().contains("Applied"));
        synchronized (store) {
            // Tickets drop from 120 to 115, so 5 are spent; 120 is what user 101 still holds in
            // ChinaPurchasesTest after an unpaid order.
            assertEquals(115, store.users.get(101).tickets);
            assertTrue(DateFlow.applied(host, 1, 101));
        }
    }

    @Test
    public void applyingNeedsADateAndTickets() {
        DateFlow.signIn(host, "91234567", "secret1");
        long before = host.server.requests();
        openPushedDate(0);
        assertTrue(host.texts().contains("Failed to get the date"));
        // An unchanged request count shows that date id 0 is turned away before any server call.
        assertEquals(before, host.server.requests());
        host.back();
        host.back();

        synchronized (store) {
            // Three tickets are fewer than the 5 that date 2 asks for, so the apply below must be
            // refused.
            store.users.get(101).tickets = 3;
        }
        openPushedDate(2);
        host.click(R.id.view_date_btn_apply);
        host.settle();
        assertTrue(host.texts().contains("You need 5 date tickets but have 3."));
        host.back();
        // After the refusal is dismissed, the button is enabled again and no application was
        // stored.
        assertTrue(host.view(R.id.view_date_btn_apply).isEnabled());
        synchronized (store) {
            assertFalse(DateFlow.applied(host, 2, 101));
        }
    }

    @Test
    public void venueDetailsMapCallAndFollow() {
        openFranksDate();
        host.click(R.id.view_date_text_merchant_address);
        host.until("the venue", () -> host.top() instanceof ViewMerchantActivity);
        host.settle();
        String text = host.texts();
        assertTrue(text, text.contains("Harbour Grill") && text.contains("$$") && text.contains("12 Queen's Road Central"));
        GoogleMap map = googleMap(host.top(), R.id.view_merchant_map);
        assertEquals(1, map.markers.size());
        // The delta of 0.001 allows for floating point in the stored coordinate.
        assertEquals(22.2818, map.markers.get(0).position.latitude, 0.001);

        host.click(R.id.view_merchant_btn_call);
        // Index 0 holds the first intent the app sent outside itself in this test, which is the
        // dial intent from the call button.
        assertEquals("tel:+852 2123 4567", host.outside.get(0).getData().toString());
        host.click(R.id.view_merchant_frame_layout_follow);
        host.settle();
        synchronized (store) {
            // Following the venue uses its own key for user 106 and date 1, separate from the
            // date's key.
            assertTrue(store.follows.containsKey("m:106:1"));
        }
        host.click(R.id.view_merchant_frame_layout_follow);
        host.settle();
        synchronized (store) {
            assertFalse(store.follows.containsKey("m:106:1"));
        }

        host.click(R.id.view_merchant_text_address);
        host.until("the map", () -> host.top() instanceof ViewMapActivity);
        host.settle();
        assertTrue(host.texts().contains("12 Queen's Road Central"));
        map = googleMap(host.top(), R.id.view_map_map);
        assertEquals(114.158, map.markers.get(0).position.longitude, 0.001);
    }

    @Test
    public void venueWithoutPhoneOrPosition() {
        synchronized (store) {
            // Merchant 5 has no phone number, so the venue screen hides its call button.
            store.dates.get(1).merchant = 5;
        }
        openFranksDate();
        host.click(R.id.view_date_text_merchant_address);
        host.until("the venue", () -> host.top() instanceof ViewMerchantActivity);
        host.settle();
        assertTrue(host.texts().contains("Corner Cup Cafe"));
        assertEquals(View.GONE, host.view(R.id.view_merchant_btn_call).getVisibility());
        host.back();
        // Two back presses return to the applied-dates list, so row 0 can be opened again and the
        // date reloads with merchant 6.
        host.back();

        synchronized (store) {
            store.dates.get(1).merchant = 6;
        }
        click(host, row(host, LIST, 0), R.id.applied_dates_list_row_relative_layout);
        host.click(R.id.view_date_text_merchant_address);
        host.until("the venue", () -> host.top() instanceof ViewMerchantActivity);
        host.settle();
        assertTrue(host.texts().contains("Trattoria Roma"));
        // Merchant 6 has no position, so its map gets no marker.
        assertEquals(0, googleMap(host.top(), R.id.view_merchant_map).markers.size());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void venueOnABaiduMapInChina() {
        openFranksDate();
        host.click(R.id.view_date_text_merchant_address);
        host.until("the venue", () -> host.top() instanceof ViewMerchantActivity);
        host.settle();
        // Under the zh-rCN qualifier the Google map is hidden and the Baidu MapView shows the
        // venue instead.
        assertEquals(View.GONE, host.view(R.id.view_merchant_map).getVisibility());
        BaiduMap map = ((MapView) host.view(R.id.view_merchant_map_bd)).getMap();
        // The first overlay is the venue marker, at the same longitude the Google map test checks.
        assertEquals(114.158, ((MarkerOptions) map.overlays.get(0)).position.longitude, 0.001);
    }
}
