/*
 * Robolectric tests that sign in for real, open the five-tab MainActivity directly and drive its
 * People tab (the deck, inviting, the super date and the filter) by clicks, then check both the
 * screen texts and the in-process server's store. Each test gets its own Host in start and closes
 * it in stop. openMain must run first, since it also sets bella, the name-and-age label the deck
 * checks compare with. The helpers read the top card, collect the texts of showing dialogs, find
 * the dialog that holds a given view and scan the stored invitations. Every read or write of the
 * store here holds the store's monitor.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.MainActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.find_people.FindPeopleFilterActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantGenderActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.ui.new_date.yang.NewDateConfirmationActivity;
import com.dorlavia.ui.new_date.yang.NewDateTimeActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;
import org.florescu.android.rangeseekbar.RangeSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Map;

import backend.Store;

/**
 * DEAD screens, from their own start after a real sign-in: the five-tab MainActivity, and on its
 * People tab the legacy deck, inviting to one of my dates, the super date and the legacy filter.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyMainTest {
    /**
     * A fresh Host per test; its server's store is the data both the app and the assertions see.
     */
    private Host host;
    /**
     * The same object as host.server.store, kept so tests can lock it and read its lists and maps
     * directly.
     */
    private Store store;

    @Before
    public void start() throws Exception {
        // A new Host for each test keeps the store changes one test makes, such as invitations or
        // spent tickets, out of the next.
        host = new Host();
        store = host.server.store;
    }

    @After
    public void stop() {
        // Runs after each test, including a failed one, so no host outlives its test.
        host.close();
    }

    /**
     * Signs in with country code "852", records Bella's label, then launches MainActivity with an
     * empty Intent and settles so its first loads have finished before the caller looks at it.
     */
    private MainActivity openMain(String phone, String password) {
        host.signIn("852", phone, password);
        // Built from user 102's age as the store computes it today, so for age 29 it reads "Bella
        // , 29". This is the exact text of her card's name view.
        bella = "Bella , " + MainScreenTest.age(host, 102);
        // Lets the sign-in's own work finish before MainActivity starts on top of it.
        host.settle();
        MainActivity main = host.launch(MainActivity.class, new Intent());
        host.settle();
        return main;
    }

    /**
     * Switches to tab index 1, then waits until the front activity has a visible deck, because
     * that view may not exist until the tab's content is built.
     */
    private void peopleTab() {
        ((TabHost) host.view(android.R.id.tabhost)).setCurrentTab(1); // what a tap on the tab does
        host.until("the people cards", () -> {
            View deck = host.top().findViewById(R.id.find_people_swipe_fling_adapter_view);
            return deck != null && deck.getVisibility() == View.VISIBLE;
        });
        host.settle();
    }

    private String bella;

    /**
     * The deck's selected view is its top card. The name view there holds "Name , age".
     */
    private String topName() {
        View card = ((SwipeFlingAdapterView) host.view(R.id.find_people_swipe_fling_adapter_view)).getSelectedView();
        return ((TextView) card.findViewById(R.id.find_people_user_card_text_user_name)).getText().toString();
    }

    /** Texts of every dialog still showing, newest last. */
    private String dialogs() {
        StringBuilder b = new StringBuilder();
        // Robolectric's list keeps every dialog ever shown, including dismissed ones, so only
        // those still showing contribute text.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                b.append(Host.texts(d.getWindow().getDecorView()));
            }
        }
        return b.toString();
    }

    /**
     * Returns the first showing dialog that contains the view. The error lists the id and every
     * showing dialog's text, so a failure shows what was on screen instead.
     */
    private Dialog showing(int viewId) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog with " + viewId + ": " + dialogs());
    }

    /**
     * Each argument is boxed to Integer before equals, so a row matches only when its stored
     * values are Integer objects with these numbers.
     */
    private boolean invited(int by, int user, int date) {
        synchronized (store) {
            for (Map<String, Object> i : store.invitations) {
                if (i.get("user_id").equals(by) && i.get("invite_user_id").equals(user) && i.get("date_id").equals(date)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Test
    public void fiveTabsUnreadBadgeAndNewDateButton() {
        openMain("91234567", "secret1");
        // The "1" after Chats is the unread badge, and "Me" closes the bar.
        assertTrue(host.texts(), host.texts().endsWith("Dates\nPeople\nChats\n1\nMe\n"));
        TabHost tabs = (TabHost) host.view(android.R.id.tabhost);
        tabs.setCurrentTab(3);
        host.settle();
        // The tab at index 3 lists the chat whose last message is this text.
        assertTrue(host.texts(), host.texts().contains("Shall we meet at 8?"));
        // The new-date button in the tab bar opens NewDateTimeActivity.
        host.click(R.id.tab_bar_btn_new_date);
        host.until("the new date screen", () -> host.top() instanceof NewDateTimeActivity);
    }

    @Test
    public void legacyDeckPassesAndUndoesLocally() {
        openMain("91234567", "secret1");
        peopleTab();
        assertEquals(bella, topName());
        // Bella's card shows the distance, an empty common-interests line and then the count 2.
        assertTrue(host.texts(), host.texts().contains(bella + "\n1.6 km away\nCommon interests: \n2\n"));
        host.click(R.id.find_people_btn_pass);
        // Passing moves Daisy, user 104, to the top. Her label comes from her age the same way as
        // Bella's.
        host.until("Daisy on top", () -> ("Daisy , " + MainScreenTest.age(host, 104)).equals(topName()));
        host.settle();
        // the next page, asked for while cards remain, brings no card again
        assertEquals(3, MainScreenTest.cards(host, R.id.find_people_swipe_fling_adapter_view));
        synchronized (store) {
            // The pass reached the server as exactly one decision from user 101 to 102 with kind
            // 3.
            assertEquals(1, store.decisions.stream().filter(d -> d.from == 101 && d.to == 102 && d.kind == 3).count());
        }
        // Undo brings Bella back on top.
        host.click(R.id.find_people_btn_undo);
        assertEquals(bella, topName());
        synchronized (store) {
            // The count is still one, so undo changed only the deck on screen and nothing on the
            // server.
            assertEquals(1, store.decisions.stream().filter(d -> d.from == 101 && d.to == 102 && d.kind == 3).count());
        }

        // leaving the screen while a pass is under way: its answer comes after
        synchronized (store) {
            // The pass and the finish both happen while this thread holds the store's monitor,
            // which is how this test makes the pass's answer arrive after the screen is gone.
            host.click(R.id.find_people_btn_pass);
            host.until("Daisy on top", () -> ("Daisy , " + MainScreenTest.age(host, 104)).equals(topName()));
            host.top().finish();
            host.pump(100);
        }
        host.settle();
        // Once MainActivity has finished and the late answer has been handled, the app shows
        // MainYangActivity, which the sign-in left beneath it.
        assertTrue(host.top() instanceof MainYangActivity);
    }

    @Test
    public void inviteToOneOfMyUpcomingDates() {
        openMain("91234567", "secret1");
        peopleTab();
        // The date button on Bella's card opens a dialog listing Alex's dates to invite her to.
        host.click(R.id.find_people_btn_date);
        host.until("the dates to choose", () -> dialogs().contains("Choose a date to invite Bella to"));
        Dialog choose = showing(R.id.dialog_select_date_to_invite_list_view);
        ListView list = (ListView) choose.findViewById(R.id.dialog_select_date_to_invite_list_view);
        // Makes Robolectric build the list's row views, without which getChildAt would return
        // nothing.
        shadowOf(list).populateItems();
        assertEquals(1, list.getCount()); // Alex's upcoming date 3; past date 4 is not offered
        // Tapping the row's invite button sends the invitation for date 3.
        list.getChildAt(0).findViewById(R.id.select_date_to_invite_list_row_btn_invite).performClick();
        // Waits for both the stored row (inviter 101, invitee 102, date 3) and the success dialog.
        host.until("the invitation", () -> invited(101, 102, 3) && dialogs().contains("Success"));
        host.settle();
        assertEquals("Daisy , " + MainScreenTest.age(host, 104), topName()); // only the invited card left the deck

        // a card swiped right is invited, and the card under it stays
        ((SwipeFlingAdapterView) host.view(R.id.find_people_swipe_fling_adapter_view)).getTopCardListener().selectRight();
        // Swiping right on Daisy opens the same chooser as the date button, now naming her.
        host.until("the dates to choose", () -> dialogs().contains("Choose a date to invite Daisy to"));
        list = (ListView) showing(R.id.dialog_select_date_to_invite_list_view).findViewById(R.id.dialog_select_date_to_invite_list_view);
        shadowOf(list).populateItems();
        list.getChildAt(0).findViewById(R.id.select_date_to_invite_list_row_btn_invite).performClick();
        // Daisy, user 104, is invited to the same date 3.
        host.until("the invitation", () -> invited(101, 104, 3));
        host.settle();
        // Chloe, user 103, is now on top, so the swiped card left the deck and the card under it
        // stayed.
        assertEquals("Chloe , " + MainScreenTest.age(host, 103), topName());
    }

    @Test
    public void withoutUpcomingDatesOffersToHostThenInvitesToTheNewDate() {
        // The offer to host appears as soon as Henry's main screen opens, before any tap, because
        // he has no upcoming date.
        openMain("98901234", "secret8"); // Henry has no upcoming date
        showing(R.id.dialog_no_date_to_invite_btn_host).findViewById(R.id.dialog_no_date_to_invite_btn_host).performClick();
        host.until("the new date screen", () -> host.top() instanceof NewDateTimeActivity);
        // Back from the new-date screen returns to MainActivity.
        host.back();
        host.until("the main screen", () -> host.top() instanceof MainActivity);

        peopleTab();
        String name = topName();
        host.click(R.id.find_people_btn_date);
        // Here the offer appears only after tapping the date button on a card, and host.dialog()
        // is the dialog checked.
        host.until("the offer to host", () -> host.dialog() != null && host.dialog().findViewById(R.id.dialog_no_date_to_invite_btn_host) != null);
        host.click(R.id.dialog_no_date_to_invite_btn_host);
        host.until("the new date screen", () -> host.top() instanceof NewDateTimeActivity);
        // The application keeps the user the date will be for while the new-date screens run. Its
        // id is read now for the invitation check later.
        int user = DorlaViaApplication.getInstance().getPendingInvitingUser().getUser_id();
        // The card's label starts with this user's first name, so the pending user is the card
        // that was tapped.
        assertTrue(name.startsWith(DorlaViaApplication.getInstance().getPendingInvitingUser().getFirst_name()));

        // The new-date screens are their own job; the date they post, and the confirmation
        // they open, stand here.
        Store.DateItem date = new Store.DateItem();
        // Stores a date with id 900, hosted by Henry (108), three days ahead (3 × 86,400,000 ms),
        // as the new-date screens would have posted it.
        synchronized (store) {
            date.id = 900;
            date.host = 108;
            date.merchant = 1;
            date.type = 1;
            date.time = System.currentTimeMillis() + 3 * 86400000L;
            store.dates.put(date.id, date);
        }
        // The JSON's date_id "900" ties the confirmation screen to the stored date.
        host.launch(NewDateConfirmationActivity.class, new Intent().putExtra(NewDateConfirmationActivity.INTENT_KEY_DATE_CONFIRMATION_JSON,
                "{\"date\":{\"date_id\":\"900\"},\"date_confirmation\":{\"date_payer_id\":\"1\",\"date_type\":\"Meal\",\"merchant_name\":\"Harbour Grill\"}}"));
        // Viewing my dates from the confirmation sends the pending invitation from Henry (108) to
        // the captured user for date 900.
        host.click(R.id.new_date_confirmation_btn_view_my_dates);
        host.until("the invitation", () -> invited(108, user, 900) && host.dialog() != null && host.texts().contains("Success"));
        // Dismissing the success dialog leads on to HostedDatesActivity.
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.until("my hosted dates", () -> host.top() instanceof HostedDatesActivity);
    }

    @Test
    public void superDateSpends250TicketsAndAsksForMoreWhenShort() {
        // Bella starts with 300 tickets, enough for one super date at 250 and not a second.
        openMain("92345678", "secret2"); // Bella: 300 tickets
        peopleTab();
        host.click(R.id.find_people_btn_super_date);
        assertTrue(dialogs(), dialogs().contains("Want to date him in person?"));
        // The super-date dialog asks first, and only its confirm button spends tickets.
        showing(R.id.dialog_super_date_btn_super_date).findViewById(R.id.dialog_super_date_btn_super_date).performClick();
        host.until("the super date", () -> dialogs().contains("Success"));
        synchronized (store) {
            assertEquals(1, store.superDates.size());
            assertEquals(250, store.superDates.get(0).get("num_date_tickets"));
            // 300 − 250 leaves Bella 50 tickets on the server.
            assertEquals(50, store.users.get(102).tickets);
        }
        // The deck's ticket counter is updated to the same 50.
        assertEquals("50", ((TextView) host.view(R.id.find_people_text_date_tickets_count)).getText().toString());

        host.click(R.id.find_people_btn_super_date);
        showing(R.id.dialog_super_date_btn_super_date).findViewById(R.id.dialog_super_date_btn_super_date).performClick();
        // With 50 tickets the second attempt does not complete. The test lets queued work run for
        // a while and then looks for the warning.
        host.pump(200);
        assertTrue(dialogs(), dialogs().contains("Warning"));
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.until("get more tickets", () -> host.top() instanceof GetDateTicketsActivity);
        synchronized (store) {
            // The store still holds one super date, so the warning path spent nothing.
            assertEquals(1, store.superDates.size());
        }
    }

    @Test
    public void legacyFilterCancelsOrSavesWantedGenders() {
        openMain("91234567", "secret1");
        peopleTab();
        host.click(R.id.find_people_btn_filter);
        host.until("the filter", () -> host.top() instanceof FindPeopleFilterActivity);
        // Cancelling the filter returns to the deck with Bella still on top, so nothing was
        // applied.
        host.click(R.id.find_people_filter_btn_cancel);
        host.until("the cards", () -> host.top() instanceof MainActivity);
        assertEquals(bella, topName());

        host.click(R.id.find_people_btn_filter);
        // The filter's root layout becomes visible only after its data has loaded, so the seek bar
        // is not touched before then.
        host.until("the filter", () -> host.top() instanceof FindPeopleFilterActivity
                && host.view(R.id.find_people_filter_linear_layout_root).getVisibility() == View.VISIBLE);
        ((RangeSeekBar<Integer>) host.view(R.id.find_people_filter_range_seek_bar_preferred_age)).setSelectedMaxValue(80);
        host.click(R.id.find_people_filter_relative_layout_preferred_gender);
        // Waits until the gender list has rows before building them.
        host.until("the genders", () -> host.top() instanceof EditWantGenderActivity && ((ListView) host.view(R.id.edit_want_gender_list_view)).getCount() > 0);
        ListView genders = (ListView) host.view(R.id.edit_want_gender_list_view);
        shadowOf(genders).populateItems();
        genders.getChildAt(0).findViewById(R.id.text_check_box_list_row_relative_layout).performClick(); // Male
        host.click(R.id.edit_want_gender_btn_save);
        host.until("the filter", () -> host.top() instanceof FindPeopleFilterActivity);
        // Back on the filter, the gender line reads "Male" after the save.
        assertEquals("Male", ((TextView) host.view(R.id.find_people_filter_text_preferred_gender)).getText().toString());
        host.click(R.id.find_people_filter_btn_save);
        host.until("the cards again", () -> host.top() instanceof MainActivity);
        synchronized (store) {
            // Saving the filter stores the chosen gender as the list [1] and the age maximum 80 on
            // user 101.
            assertEquals("[1]", store.users.get(101).wantGenders.toString());
            assertEquals(80, store.users.get(101).wantAgeHi);
        }
        // The deck reloads with the new filter, so a man, George, comes first and Bella is gone.
        host.until("men only", () -> topName().startsWith("George , "));
        assertTrue(host.texts(), !host.texts().contains("Bella"));
    }
}
