/*
 * Walks the new-date flow with Robolectric against the Host's fake server: a time step, a details
 * step with relation, date type and district, a venue list with sorting, paging and a filter
 * screen, a package step, then a confirmation or a summary. Flows start from the Settings screen's
 * add button or from an opened push notification of type 3. Each test clears TransferParamsUtil's
 * new-date parameters, signs in, and checks screen texts, toasts and the dates and ticket counts
 * in the Store. next() waits for a screen class and settles; the other helpers find tags, list
 * rows and calendar days by text or date and click them.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewMerchantActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.ui.new_date.filter_place.EditFilterCuisinesActivity;
import com.dorlavia.ui.new_date.filter_place.EditFilterNeighborhoodsActivity;
import com.dorlavia.ui.new_date.filter_place.FilterPlaceActivity;
import com.dorlavia.ui.new_date.yang.NewDateConfirmationActivity;
import com.dorlavia.ui.new_date.yang.NewDateOtherActivity;
import com.dorlavia.ui.new_date.yang.NewDateOtherDetailActivity;
import com.dorlavia.ui.new_date.yang.NewDateStep2PlaceActivity;
import com.dorlavia.ui.new_date.yang.NewDateStep3Activity;
import com.dorlavia.ui.new_date.yang.NewDateTimeActivity;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import backend.Store;
import cn.jpush.android.api.JPushInterface;

/** Posting a new date (from Settings and from a type-3 push), and picking and filtering its venue. */
@RunWith(RobolectricTestRunner.class)
public class NewDateTest {
    /**
     * A fresh Host for each test, closed in stop().
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        // Cleared before signing in, so each test begins the flow with no new-date parameters left
        // from earlier.
        TransferParamsUtil.clearNewDateParams();
        // Signed in and settled before each test, so every test starts on the main screen.
        host.signIn("852", "91234567", "secret1");
        host.settle();
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void postsADateFromSettings() {
        // The dates_filter button opens Settings, whose add button starts the time step.
        toTimeStep(R.id.dates_filter);
        // Saturday is a preset tag in the time step's list; with it chosen the posted date falls
        // on a Saturday at hour 19, as checked below.
        tag(R.id.new_date_time_list_container, "Saturday");
        host.click(R.id.new_date_time_done);
        next("the details step", NewDateOtherDetailActivity.class);
        tag(R.id.newdate_relationship, "Friendship");
        tag(R.id.newdate_dateContent, "Drinks");
        district("Central");
        // The venue button opens the venue list, and picking a venue returns to the details step
        // with its name shown.
        host.click(R.id.newdate_merchant);
        next("the venues", NewDateStep2PlaceActivity.class);
        select("Harbour Grill");
        next("the details step", NewDateOtherDetailActivity.class);
        assertEquals("Harbour Grill", ((TextView) host.view(R.id.newdate_merchant_value)).getText().toString());
        // Next goes to the venue list again even with a venue set; picking it there continues to
        // the packages.
        host.click(R.id.newdate_btn_next);
        next("the venues", NewDateStep2PlaceActivity.class);
        select("Harbour Grill");
        next("the packages", NewDateStep3Activity.class);
        host.click(R.id.new_date_step_3_radio_btn_silver);
        host.click(R.id.new_date_step_3_btn_post_date);
        next("the confirmation", NewDateConfirmationActivity.class);

        String seen = host.texts();
        assertTrue(seen, seen.contains("Drinks at Harbour Grill") && seen.contains("Friendship") && seen.contains("Silver"));
        // The confirmation shows a total of 12 tickets, and the app's cached ticket count matches
        // the Store's after posting.
        assertTrue(seen, seen.contains("Total\n12\n"));
        assertEquals(108, PersonUtil.getUser().getNum_date_tix());
        // posted() returns the new date; its relation, type, venue and package ids reflect the
        // picks.
        Store.DateItem posted = posted();
        assertEquals(2, posted.rel);
        assertEquals(2, posted.type);
        assertEquals(1, posted.merchant);
        assertEquals(2, posted.pkg);
        // The posted time is read in the default time zone, which Calendar.getInstance uses.
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(posted.time);
        assertEquals(Calendar.SATURDAY, at.get(Calendar.DAY_OF_WEEK));
        assertEquals(19, at.get(Calendar.HOUR_OF_DAY));
        synchronized (host.server.store) {
            assertEquals(108, host.server.store.users.get(101).tickets);
        }

        // The confirmation's button leads to the hosted dates, which list the new date as its type
        // at its venue.
        host.click(R.id.new_date_confirmation_btn_view_my_dates);
        next("the hosted dates", HostedDatesActivity.class);
        assertTrue(host.texts().contains("Drinks @ Harbour Grill"));
    }

    @Test
    public void postsTheSummaryOfAPushedNewDate() {
        // Mimics the push library's notification-opened intent with a JSON extra of type 3, sent
        // to the app's own package; it opens the time step.
        Intent push = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
        push.setPackage(RuntimeEnvironment.getApplication().getPackageName());
        push.putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":3}");
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        next("the time step", NewDateTimeActivity.class);
        // "Pick a day" shows the calendar; the day is the 15th of next month, so it is always in
        // the future.
        tag(R.id.new_date_time_list_container, "Pick a day");
        MaterialCalendarView calendar = (MaterialCalendarView) host.view(R.id.new_date_time_date);
        calendar.goToNext();
        host.pump(100);
        day(calendar, 1, 15);
        host.click(R.id.new_date_time_done);
        next("the details step", NewDateOtherDetailActivity.class);

        // the district editor saved with nothing chosen returns as cancelled: still no district
        host.click(R.id.newdate_location);
        next("the districts", EditFilterNeighborhoodsActivity.class);
        host.click(R.id.edit_filter_neighborhoods_btn_save);
        next("the details step", NewDateOtherDetailActivity.class);
        host.click(R.id.newdate_btn_next);
        assertTrue(host.texts().contains("Please select a district"));
        host.back();

        district("Wan Chai");
        host.click(R.id.newdate_btn_next);
        next("the venues", NewDateStep2PlaceActivity.class);
        // The same pass id skips the venue and then the package; the summary's modify button
        // returns to the packages, and passing again comes back to the summary.
        host.click(R.id.new_date_step_2_place_pass);
        next("the packages", NewDateStep3Activity.class);
        host.click(R.id.new_date_step_2_place_pass);
        next("the summary", NewDateOtherActivity.class);
        host.click(R.id.newdate_modify);
        next("the packages", NewDateStep3Activity.class);
        host.click(R.id.new_date_step_2_place_pass);
        next("the summary", NewDateOtherActivity.class);
        // One month is added to today and formatted as four-digit year, two-digit month and day
        // 15; in December the added month rolls the year over, so the year comes from the same
        // Calendar.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, 1);
        String date = String.format("%tY-%<tm-15", day);
        String seen = host.texts();
        // With no relation, type or package chosen the summary shows Dating, Meal and Bronze, at
        // hour 19.
        assertTrue(seen, seen.contains(date + " @ 19") && seen.contains("Dating") && seen.contains("Meal") && seen.contains("Bronze"));
        host.click(R.id.newdate_ok);
        next("the confirmation", NewDateConfirmationActivity.class);
        assertTrue(host.texts().contains(date + " 19:00"));
        Store.DateItem posted = posted();
        // Passing on the venue posts merchant 0.
        assertEquals(0, posted.merchant);
        assertEquals(1, posted.rel);
        assertEquals(2, posted.dist);

        // the posted chain has closed behind the confirmation
        host.back();
        assertTrue(host.top() instanceof MainYangActivity);

        // Done in the summary's bar posts as OK does
        host.launch(NewDateOtherActivity.class, new Intent());
        long before = host.server.requests();
        host.click(R.id.new_date_time_done);
        host.settle();
        assertTrue(host.server.requests() > before);
    }

    @Test
    public void timeStepRefusesMissingOrPastTimes() {
        // The Me page's settings button also starts the flow.
        host.click(R.id.finddate_me_rl);
        toTimeStep(R.id.me_settings);
        // Done with no choice at all shows an error, which Back closes.
        host.click(R.id.new_date_time_done);
        assertTrue(host.texts().contains("Please select a time"));
        host.back();

        // After "Pick a day" the hour chooser stays hidden until the first Done, which shows it
        // and toasts; the toast is reset so the second Done's toast is checked on its own.
        tag(R.id.new_date_time_list_container, "Pick a day");
        View hour = host.view(R.id.new_date_time_hour);
        assertFalse(hour.isShown());
        host.click(R.id.new_date_time_done);
        assertTrue(hour.isShown());
        assertEquals("Please select a time", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        host.click(R.id.new_date_time_done);
        assertEquals("Please select a time", ShadowToast.getTextOfLatestToast());

        MaterialCalendarView calendar = (MaterialCalendarView) host.view(R.id.new_date_time_date);
        // The calendar's selection colour comes from the app's pink colour resource.
        assertEquals(RuntimeEnvironment.getApplication().getResources().getColor(R.color.primary_pink_color), calendar.getSelectionColor());
        // Day 1 of last month is always past, so Done is refused and the time step stays on top.
        calendar.goToPrevious();
        host.pump(100);
        day(calendar, -1, 1);
        host.click(R.id.new_date_time_done);
        host.settle();
        assertTrue(host.texts().contains("The date must be in the future."));
        assertTrue(host.top() instanceof NewDateTimeActivity);
    }

    @Test
    public void picksAndFiltersAVenue() {
        // Seeds 16 venues, ids 101 to 116, in district 2: even i gets budget 4 and odd i 5,
        // multiples of 3 get cuisine 1 and the rest 5, latitude grows with i, and only i = 9 is
        // featured. Venue 200 is in district 1 with budget 4 and cuisine 1.
        synchronized (host.server.store) {
            for (int i = 1; i <= 16; i++) {
                Store.Merchant m = new Store.Merchant();
                m.id = 100 + i;
                m.name = String.format("Bar %02d", i);
                m.address = i + " Lockhart Road";
                m.dist = 2;
                m.budget = i % 2 == 0 ? 4 : 5;
                m.cuisine = i % 3 == 0 ? 1 : 5;
                m.lat = 22.27 + i * 0.001;
                m.lng = 114.17;
                m.featured = i == 9;
                m.dateTypes.add(2);
                m.photos.add("http://www.dating-api.example/uploads/m4.png");
                host.server.store.merchants.put(m.id, m);
            }
            Store.Merchant central = new Store.Merchant();
            central.id = 200;
            central.name = "Bar Central";
            central.dist = 1;
            central.budget = 4;
            central.cuisine = 1;
            central.dateTypes.add(2);
            host.server.store.merchants.put(central.id, central);
        }
        toTimeStep(R.id.dates_filter);
        tag(R.id.new_date_time_list_container, "Sunday");
        host.click(R.id.new_date_time_done);
        next("the details step", NewDateOtherDetailActivity.class);
        tag(R.id.newdate_dateContent, "Drinks");
        district("Wan Chai");
        host.click(R.id.newdate_btn_next);
        next("the venues", NewDateStep2PlaceActivity.class);

        // The first page holds 15 names with the featured Bar 09 first; scrollToEnd loads one
        // more.
        List<String> featured = names();
        assertEquals(15, featured.size());
        assertEquals("Bar 09", featured.get(0));
        assertFalse(featured.contains("Lotus Dim Sum"));
        scrollToEnd((AbsListView) host.view(R.id.new_date_step_2_place_list_view_merchants));
        assertEquals(16, names().size());

        // Sorting by name puts Bar 01 first; sorting by distance puts Bar 13 first.
        host.click(R.id.new_date_step_2_place_relative_layout_name);
        host.settle();
        assertEquals("Bar 01", names().get(0));
        host.click(R.id.new_date_step_2_place_relative_layout_distance);
        host.settle();
        assertEquals("Bar 13", names().get(0));

        host.click(R.id.new_date_step_2_place_relative_layout_filter);
        next("the filter", FilterPlaceActivity.class);
        // The casual option's ticket price text is checked, then a cuisine and the Central
        // neighborhood are added.
        host.click(R.id.filter_place_radio_btn_casual);
        assertTrue(host.texts().contains("\"Casual\" venues will cost you 5 date tickets."));
        filterBy(R.id.filter_place_relative_layout_cuisine, EditFilterCuisinesActivity.class, R.id.edit_filter_cuisines_list_view, "Chinese",
                R.id.edit_filter_cuisines_btn_save);
        filterBy(R.id.filter_place_relative_layout_neighborhood, EditFilterNeighborhoodsActivity.class, R.id.edit_filter_neighborhoods_list_view, "Central",
                R.id.edit_filter_neighborhoods_btn_save);
        host.click(R.id.filter_place_btn_done);
        next("the venues", NewDateStep2PlaceActivity.class);
        List<String> filtered = names();
        Collections.sort(filtered);
        // The filter leaves Bar 06, Bar 12 and Bar Central: among the seeds only i = 6 and 12 are
        // both even (budget 4) and multiples of 3 (cuisine 1), and venue 200 has the same two
        // values; sorting removes any dependence on list order.
        assertEquals(Arrays.asList("Bar 06", "Bar 12", "Bar Central"), filtered);

        // Tapping a row's photo opens the venue page, which shows the address seeded for i = 6.
        row(R.id.new_date_step_2_place_list_view_merchants, "Bar 06").findViewById(R.id.new_date_step_4_merchant_list_row_img_photo).performClick();
        next("the venue", ViewMerchantActivity.class);
        assertTrue(host.texts().contains("6 Lockhart Road"));
        host.back();
        next("the venues", NewDateStep2PlaceActivity.class);

        // posting costs the intention's and the package's tickets: with too few the server refuses
        synchronized (host.server.store) {
            host.server.store.users.get(101).tickets = 1;
        }
        select("Bar 06");
        next("the packages", NewDateStep3Activity.class);
        host.click(R.id.new_date_step_3_btn_post_date);
        host.settle();
        assertTrue(host.texts().contains("You need 5 date tickets but have 1."));
        assertTrue(host.top() instanceof NewDateStep3Activity);
        synchronized (host.server.store) {
            assertEquals(5, host.server.store.dates.size());
        }
    }

    /**
     * The button that opens Settings: dates_filter on the main screen or me_settings on the Me
     * page.
     */
    private void toTimeStep(int settings) {
        host.click(settings);
        next("the settings", SettingYangActivity.class);
        host.click(R.id.settings_date_add);
        next("the time step", NewDateTimeActivity.class);
    }

    /** Opens a venue filter's row, checks the entry with this text, saves, and sees it on the filter. */
    private void filterBy(int filterRow, Class<?> editor, int list, String text, int save) {
        host.click(filterRow);
        next("the editor", editor);
        check(row(list, text));
        host.click(save);
        next("the filter", FilterPlaceActivity.class);
        // The checked entry's text must then appear on the filter screen.
        assertTrue(host.texts().contains(text));
    }

    private void next(String what, Class<?> screen) {
        // Waits until the top activity is of the given class, then settles; the label describes
        // what is awaited.
        host.until(what, () -> screen.isInstance(host.top()));
        host.settle();
    }

    private void district(String name) {
        host.click(R.id.newdate_location);
        next("the districts", EditFilterNeighborhoodsActivity.class);
        // Checks one neighborhood row, saves, and confirms the details step shows that name.
        check(row(R.id.edit_filter_neighborhoods_list_view, name));
        host.click(R.id.edit_filter_neighborhoods_btn_save);
        next("the details step", NewDateOtherDetailActivity.class);
        assertEquals(name, ((TextView) host.view(R.id.newdate_location_value)).getText().toString());
    }

    private void select(String venue) {
        // Clicks the row's select button; a tap on the row's photo opens the venue page instead.
        row(R.id.new_date_step_2_place_list_view_merchants, venue).findViewById(R.id.new_date_step_4_merchant_list_row_btn_select).performClick();
    }

    private Store.DateItem posted() {
        // Dates with id 5 or less are taken as existing ones, so the first date above that is the
        // new one and must belong to user 101; none found fails the test.
        synchronized (host.server.store) {
            for (Store.DateItem d : host.server.store.dates.values()) {
                if (d.id > 5) {
                    assertEquals(101, d.host);
                    return d;
                }
            }
        }
        throw new AssertionError("no new date");
    }

    private void tag(int group, String text) {
        // Every child of the group is cast to TextView; the first whose whole text matches is
        // clicked.
        ViewGroup g = (ViewGroup) host.view(group);
        for (int i = 0; i < g.getChildCount(); i++) {
            if (((TextView) g.getChildAt(i)).getText().toString().equals(text)) {
                g.getChildAt(i).performClick();
                host.pump(100);
                return;
            }
        }
        throw new AssertionError("no tag " + text + " in " + Host.texts(g));
    }

    /** Taps the given day of the month that is the given number of months away. */
    private void day(View v, int months, int day) {
        // months counts from the current month, e.g. -1 for last month, and day sets the day
        // within that month.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, months);
        c.set(Calendar.DAY_OF_MONTH, day);
        assertTrue("no day " + day, tap(v, CalendarDay.from(c)));
    }

    /**
     * Depth-first search for a shown CheckedTextView whose getDate(), found by name and made
     * accessible, equals day; any reflection failure becomes an AssertionError.
     */
    private boolean tap(View v, CalendarDay day) {
        if (v instanceof CheckedTextView && v.isShown()) {
            try {
                Method date = v.getClass().getMethod("getDate");
                date.setAccessible(true);
                if (day.equals(date.invoke(v))) {
                    v.performClick();
                    host.pump(100);
                    return true;
                }
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        // The loop condition also tests for ViewGroup, so a leaf view ends the search there.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (tap(((ViewGroup) v).getChildAt(i), day)) {
                return true;
            }
        }
        return false;
    }

    private void check(View row) {
        // The click goes to the row's check-box layout, which toggles its entry.
        row.findViewById(R.id.text_check_box_list_row_relative_layout).performClick();
        host.pump(100);
    }

    private View row(int list, String text) {
        // Only rows the ListView has created after populateItems are searched, and a row matches
        // when its joined texts start with the given text.
        ListView l = (ListView) host.view(list);
        shadowOf(l).populateItems();
        for (int i = 0; i < l.getChildCount(); i++) {
            if (Host.texts(l.getChildAt(i)).startsWith(text)) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + " in " + Host.texts(l));
    }

    /** The venue names in list order. */
    private List<String> names() {
        ListView l = (ListView) host.view(R.id.new_date_step_2_place_list_view_merchants);
        shadowOf(l).populateItems();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < l.getChildCount(); i++) {
            // Rows without a title view are skipped.
            TextView title = (TextView) l.getChildAt(i).findViewById(R.id.new_date_step_4_merchant_list_row_text_title);
            if (title != null) {
                names.add(title.getText().toString());
            }
        }
        return names;
    }

    /** The user flings the list to its end. */
    private void scrollToEnd(AbsListView list) {
        // The list view itself is its scroll listener; it is fed a fling, a scroll reporting all
        // items visible from position 0, and idle, which makes it load its next page.
        AbsListView.OnScrollListener listener = (AbsListView.OnScrollListener) list;
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        listener.onScroll(list, 0, list.getCount(), list.getCount());
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        host.settle();
    }
}
