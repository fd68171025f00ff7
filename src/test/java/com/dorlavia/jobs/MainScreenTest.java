/*
 * Robolectric tests of MainYangActivity after a real sign-in: its three ViewPager pages and back
 * handling, the search ripple giving way to the people cards, and the empty deck with its buttons
 * disabled. The static helpers age, cards and topName read the store, the deck's adapter and the
 * top card, and LegacyMainTest calls the first two as well. Each test gets its own Host, so one
 * test can change the store before signing in.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.TextView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.MainYangActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import backend.Store;

/** The three pages of the main screen and the people cards. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    /** A seeded user's age today. */
    static int age(Host host, int id) {
        synchronized (host.server.store) {
            return host.server.store.users.get(id).age();
        }
    }

    /** How many cards the deck with this id holds. */
    static int cards(Host host, int deck) {
        // The deck's adapter sits in the private field mAdapter, read by reflection to count the
        // cards it holds.
        return ReflectionHelpers.<Adapter>getField(host.view(deck), "mAdapter").getCount();
    }

    static String topName(Host host) {
        View card = ((SwipeFlingAdapterView) host.view(R.id.find_dates)).getSelectedView();
        // Null when the deck has no selected card.
        return card == null ? null : ((TextView) card.findViewById(R.id.find_dates_user_name)).getText().toString();
    }

    @Test
    public void pagesTabButtonsAndLeaving() {
        MainYangActivity main = host.signIn("852", "91234567", "secret1");
        ViewPager pages = (ViewPager) main.findViewById(R.id.vp);
        // Sign-in opens on the middle page, index 1.
        assertEquals(1, pages.getCurrentItem());

        host.click(R.id.finddate_me_rl);
        assertEquals(0, pages.getCurrentItem());
        host.click(R.id.me_back);
        assertEquals(1, pages.getCurrentItem());
        host.click(R.id.view_chat);
        assertEquals(2, pages.getCurrentItem());
        host.click(R.id.chat_back);
        assertEquals(1, pages.getCurrentItem());

        host.click(R.id.view_chat);
        // Back from the chat page returns to page 1 instead of leaving.
        host.back();
        assertEquals(1, pages.getCurrentItem());
        assertFalse(main.isFinishing());
        host.back();
        // The first back on page 1 only shows the toast. The second one finishes the activity.
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        host.back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void cardsArriveAfterTheSearchingRipple() {
        host.signIn("852", "91234567", "secret1");
        // The ripple shows while the search runs, and it is gone once the deck is visible.
        assertEquals(View.VISIBLE, host.view(R.id.find_dates_whewview).getVisibility());
        host.until("the cards", () -> host.view(R.id.find_dates).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.view(R.id.find_dates_whewview).getVisibility());
        // women nearest first, with age and distance
        assertEquals("Bella", topName(host));
        String texts = host.texts();
        assertTrue(texts, texts.contains("Bella\n" + age(host, 102) + "\n1.6 km away\nFemale"));
        // Daisy's text comes before Bella's and Emma's before Chloe's.
        assertTrue(texts, texts.indexOf("Daisy") < texts.indexOf("Bella") && texts.indexOf("Emma") < texts.indexOf("Chloe"));
        assertEquals("120", ((TextView) host.view(R.id.find_dates_text_date_tickets_count)).getText().toString());
    }

    @Test
    public void emptyDeckShowsNoDatesAndDisablesTheButtons() {
        Store store = host.server.store;
        synchronized (store) {
            // With the lowest age set to 90, the search finds no one.
            store.users.get(101).fAgeLo = 90; // nobody that old nearby
        }
        host.signIn("852", "91234567", "secret1");
        host.until("the empty deck", () -> host.view(R.id.find_people_no_date).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, host.view(R.id.find_dates).getVisibility());
        // All four deck buttons are disabled while the deck is empty.
        for (int id : new int[] {R.id.find_dates_img_undo, R.id.find_dates_img_pass, R.id.find_dates_img_date, R.id.find_dates_img_super_date}) {
            assertFalse(host.view(id).isEnabled());
        }
    }
}
