/*
 * Robolectric tests of another user's profile screen. Start signs in and waits until Bella is the
 * top card, and openTopCard opens that card's profile. The tests check the profile's text and
 * which sections are visible. They check that both profile screens refuse a launch with no user id
 * without calling the server. They also check that following toggles an entry in the store, and
 * that the chat and call buttons depend on whose profile it is.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.CommonInterestsActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Another user's profile, following them, and chat or call from it; opened from the top people card. */
@RunWith(RobolectricTestRunner.class)
public class ViewProfileTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
        host.signIn("852", "91234567", "secret1");
        host.until("the first card", () -> "Bella".equals(MainScreenTest.topName(host)));
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Clicks the photo inside the swiper's selected card, then waits until ViewProfileActivity is
     * on top and its root layout is visible, which the assertions in the tests rely on.
     */
    private void openTopCard() {
        ((SwipeFlingAdapterView) host.view(R.id.find_dates)).getSelectedView().findViewById(R.id.find_dates_user_photo).performClick();
        host.until("the profile", () -> host.top() instanceof ViewProfileActivity
                && host.view(R.id.view_profile_linear_layout_root).getVisibility() == View.VISIBLE);
    }

    @Test
    public void profileShowsSectionsAndCommonInterests() {
        openTopCard();
        String texts = host.texts();
        // Expected order: the name, then the age of user 102, then the buttons and the About,
        // Annual income and Personality sections. Education and Languages are not shown for this
        // user.
        assertTrue(texts, texts.startsWith("Bella\n" + MainScreenTest.age(host, 102) + "\n2\nChat\nCall\nAbout\nDesigner, coffee addict.\nAnnual income\nHKD 200k - 400k\nPersonality\nOutgoing\nRomantic\n"));
        assertFalse(texts, texts.contains("Education") || texts.contains("Languages"));
        assertEquals(View.VISIBLE, host.view(R.id.view_profile_img_vip).getVisibility());
        assertEquals(View.GONE, host.view(R.id.view_profile_text_mutual_friends).getVisibility()); // no friends in common
        host.click(R.id.view_profile_text_common_interests);
        host.until("common interests", () -> host.top() instanceof CommonInterestsActivity && host.texts().contains("(2)\nMovies\nTravel"));
    }

    @Test
    public void userIdZeroIsRefusedWithoutARequest() {
        // Both screens get an empty Intent and so no user id. Each must show the error while the
        // server's request count stays the same.
        long before = host.server.requests();
        host.launch(ViewProfileActivity.class, new Intent());
        assertTrue(host.texts().contains("Failed to load data"));
        host.launch(CommonInterestsActivity.class, new Intent());
        assertTrue(host.texts().contains("Failed to load data"));
        assertEquals(before, host.server.requests());
    }

    @Test
    public void followAndUnfollow() {
        openTopCard();
        Store store = host.server.store;
        host.click(R.id.view_profile_btn_follow);
        // The toast text is compared exactly, trailing space included. The follow button toggles
        // the store's p:101:102 entry on and then off.
        host.until("followed", () -> "Followed ".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            assertTrue(store.follows.containsKey("p:101:102"));
        }
        host.click(R.id.view_profile_btn_follow);
        host.until("unfollowed", () -> "Unfollowed".equals(ShadowToast.getTextOfLatestToast()));
        synchronized (store) {
            assertFalse(store.follows.containsKey("p:101:102"));
        }
    }

    @Test
    public void chatAndCallFollowTheRules() {
        openTopCard(); // Bella: premium, and chosen for Alex's past date
        host.click(R.id.view_profile_relative_layout_right_button);
        // The call button sends an outside intent dialling Bella's number, and host.outside
        // records it.
        assertEquals("tel:92345678", host.outside.get(0).getData().toString());
        host.click(R.id.view_profile_relative_layout_left_button);
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
        host.settle();
        host.back();
        host.until("the profile", () -> host.top() instanceof ViewProfileActivity);
        host.back();
        host.until("the cards", () -> !(host.top() instanceof ViewProfileActivity));

        host.click(R.id.find_dates_img_pass);
        host.until("Daisy on top", () -> "Daisy".equals(MainScreenTest.topName(host)));
        openTopCard(); // Daisy: no premium, no date, no match with Alex
        // For Daisy the call button is hidden, and chat is refused with a toast while the profile
        // stays on top.
        assertEquals(View.GONE, host.view(R.id.view_profile_relative_layout_right_button).getVisibility());
        host.click(R.id.view_profile_relative_layout_left_button);
        assertEquals("Premium members can chat at any time", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof ViewProfileActivity);
    }
}
