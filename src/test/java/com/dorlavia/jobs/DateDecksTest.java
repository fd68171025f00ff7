/*
 * Drives the date-finding screens end to end under Robolectric, against an in-process server whose
 * store the tests read and edit directly. Every test starts with a fresh host signed in as the
 * same phone account. One test works the swipe deck on MainActivity's first tab. The other mounts
 * FindDatesFragment alone in a bare FragmentActivity and uses its list. Assertions check both what
 * the screens show and what the store recorded, always under the store's lock.
 */
package com.dorlavia.jobs;

import static com.dorlavia.jobs.DateFlow.click;
import static com.dorlavia.jobs.DateFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.MainActivity;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.FindDatesFragment;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import backend.Store;

/** The dead date decks, from their own starts: tab 0 of MainActivity and FindDatesFragment. */
@RunWith(RobolectricTestRunner.class)
public class DateDecksTest {
    private Host host;
    private Store store;

    /**
     * Runs before every test, so each test gets its own host and store and begins past the startup
     * screens.
     */
    @Before
    public void start() throws Exception {
        host = new Host();
        store = host.server.store;
        DateFlow.signIn(host, "91234567", "secret1");
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Flattens the texts of the deck's selected view, the top card, into one string so tests can
     * check it with contains.
     */
    private String topCard() {
        View card = ((SwipeFlingAdapterView) host.view(R.id.find_dates)).getSelectedView();
        return Host.texts(card);
    }

    private boolean passed(int dateId) {
        // Reads the decisions under the store's lock, the same lock every test here takes before
        // touching the store.
        synchronized (store) {
            // A pass counts as a decision of kind 4 from user 101, the signed-in account, to the
            // given date; undo is checked by that decision being absent.
            return store.decisions.stream().anyMatch(d -> d.from == 101 && d.to == dateId && d.kind == 4);
        }
    }

    @Test
    public void swipeApplyPassUndoAndChat() {
        host.launch(MainActivity.class, new Intent());
        // Lets 5500 ms of scheduled time pass, then settles, before the first card is read.
        host.pump(5500);
        host.settle();
        // The message argument prints the card's whole text if the expected first name is missing.
        assertTrue(topCard(), topCard().contains("Chloe"));

        // The date button applies to the top card's date: date 2 must then hold an application
        // from user 101, and the next card must move to the top.
        host.click(R.id.find_dates_img_date);
        host.settle();
        assertTrue(DateFlow.applied(host, 2, 101));
        assertTrue(topCard().contains("Bella"));

        // Pass and undo are checked in the store both ways: the pass for date 1 appears, then goes
        // again, and the passed card returns to the top.
        host.click(R.id.find_dates_img_pass);
        host.settle();
        assertTrue(passed(1));
        assertTrue(topCard().contains("Daisy"));
        host.click(R.id.find_dates_img_undo);
        host.settle();
        assertFalse(passed(1));
        assertTrue(topCard().contains("Bella"));

        // The super-date button applies to date 1 and opens a dialog whose OK button leads into
        // the chat screen, which until waits for.
        host.click(R.id.find_dates_img_super_date);
        host.settle();
        assertTrue(DateFlow.applied(host, 1, 101));
        assertTrue(host.texts().contains("You have applied to Bella's date. Say hi now?"));
        host.click(R.id.dialog_cancel_date_btn_ok);
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
    }

    @Test
    public void legacyListAppliesWithATicketBid() {
        // Only the hour of date 2 is set to 12, and its stored minutes are kept, so the row
        // checked below is expected to read 12:30PM.
        synchronized (store) {
            Calendar noon = Calendar.getInstance();
            noon.setTimeInMillis(store.dates.get(2).time);
            noon.set(Calendar.HOUR_OF_DAY, 12);
            store.dates.get(2).time = noon.getTimeInMillis();
        }
        FragmentActivity activity = host.launch(FragmentActivity.class, new Intent());
        // commitNow adds the fragment synchronously, so its views exist before settle and the
        // first lookups.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FindDatesFragment()).commitNow();
        host.settle();
        int list = R.id.find_dates_list_view;
        // 120 is the ticket balance shown before any bid; after the 10-ticket bid the same screen
        // must show 110.
        assertTrue(host.texts().contains("120"));
        View chloe = row(host, list, 1);
        assertTrue(Host.texts(chloe).contains("Chloe"));
        assertTrue(Host.texts(chloe), Host.texts(chloe).contains("12:30PM"));

        click(host, chloe, R.id.find_dates_list_row_btn_apply);
        host.click(R.id.dialog_apply_to_date_btn_date_ticket_10);
        host.click(R.id.dialog_apply_to_date_btn_ok);
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
        // Back leaves the chat, until waits for the bare activity to be on top again, and settle
        // lets the list refresh before the balance and button are checked.
        host.back();
        host.until("the list", () -> host.top() == activity);
        host.settle();
        assertTrue(host.texts().contains("110"));
        // The row just applied to must now have its apply button disabled.
        assertFalse(row(host, list, 1).findViewById(R.id.find_dates_list_row_btn_apply).isEnabled());

        // The second application uses the zero-ticket option, yet the stored balance is expected
        // at 105, five below the 110 left after the first bid.
        click(host, row(host, list, 2), R.id.find_dates_list_row_btn_apply);
        host.click(R.id.dialog_apply_to_date_btn_date_ticket_0);
        host.click(R.id.dialog_apply_to_date_btn_ok);
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
        synchronized (store) {
            assertEquals(105, store.users.get(101).tickets);
        }
    }
}
