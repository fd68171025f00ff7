/*
 * Checks the card deck on the main screen: like, date invitation, pass, undo, swipes and the match
 * screen they can open. Each test signs in, waits for the first card, acts through buttons or
 * simulated touch, then reads the store for the decision recorded toward a card's user. The tests
 * expect kind 1 for a like, 2 for an invitation, 3 for a pass and 0 when nothing is stored. They
 * rely on user 102's card coming first and user 104's second.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.DateMatchActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_profile.MyProfileActivity;
import com.dorlavia.ui.me.settings.InviteFriendsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Like, date invitation, pass, undo and the match screen, on Alex's people cards. */
@RunWith(RobolectricTestRunner.class)
public class PeopleDeckTest {
    private Host host;
    private Store store;

    @Before
    public void start() throws Exception {
        host = new Host();
        store = host.server.store;
        host.signIn("852", "91234567", "secret1");
        // Waits until MainScreenTest.topName reports the first card's name, so every test starts
        // with the same card on top.
        host.until("the first card", () -> "Bella".equals(MainScreenTest.topName(host)));
    }

    @After
    public void stop() {
        host.close();
    }

    /**
     * Scans under the store's monitor for the first decision from user 101 to the given user and
     * returns its kind. It returns 0 when none exists, which the undo test relies on.
     */
    private int decision(int to) {
        synchronized (store) {
            for (Store.Decision d : store.decisions) {
                if (d.from == 101 && d.to == to) {
                    return d.kind;
                }
            }
            return 0;
        }
    }

    /**
     * Clicks, waits for the expected name on the top card, then settles before the caller reads
     * the store.
     */
    private void tap(int id, String next) {
        host.click(id);
        host.until(next + " on top", () -> next.equals(MainScreenTest.topName(host)));
        host.settle();
    }

    @Test
    public void likeIsSentAndAMutualLikeOpensTheMatch() {
        tap(R.id.find_dates_img_date, "Daisy");
        assertEquals(1, decision(102));
        assertTrue(host.top() instanceof MainYangActivity);

        host.click(R.id.find_dates_img_date); // Daisy has invited Alex
        host.until("the match screen", () -> host.top() instanceof DateMatchActivity);
        assertEquals(1, decision(104));
        String texts = host.texts();
        assertTrue(texts, texts.contains("You and Daisy like each other! Say hi to her."));
        assertTrue(texts, texts.contains("Send her a message"));
        // After a like the date line is hidden. The invitation test expects it visible.
        assertEquals(View.INVISIBLE, host.view(R.id.date_match_tv_date).getVisibility());
    }

    @Test
    public void likeWithAnUnapprovedPhotoAsksForAnUpload() {
        // With user 101's photos cleared, the like stops at a photo-review dialog whose upload
        // button opens the profile editor.
        synchronized (store) {
            store.users.get(101).photos.clear();
        }
        host.click(R.id.find_dates_img_date);
        host.until("the photo review", () -> host.dialog() != null && host.texts().contains("has not been approved"));
        host.click(R.id.dialog_tv_upload);
        host.until("the profile editor", () -> host.top() instanceof MyProfileActivity);
    }

    @Test
    public void dateInvitationIsSentAndAMutualOneOpensTheMatch() {
        tap(R.id.find_dates_img_super_date, "Daisy");
        assertEquals(2, decision(102));
        assertEquals("Date invitation sent to her", ShadowToast.getTextOfLatestToast());

        host.click(R.id.find_dates_img_super_date);
        host.until("the match screen", () -> host.top() instanceof DateMatchActivity);
        assertEquals(2, decision(104));
        assertEquals(View.VISIBLE, host.view(R.id.date_match_tv_date).getVisibility());
        assertTrue(host.texts(), host.texts().contains("You invited Daisy to a date"));
    }

    @Test
    public void passMovesOnAndIsRecorded() {
        tap(R.id.find_dates_img_pass, "Daisy");
        assertEquals(3, decision(102));
    }

    @Test
    public void undoBringsTheInvitedCardBackUndecided() {
        long before = host.server.requests();
        // With no card decided, undo must not reach the server: the request count stays the same.
        host.click(R.id.find_dates_img_undo); // nothing swiped yet
        host.settle();
        assertEquals(before, host.server.requests());

        tap(R.id.find_dates_img_super_date, "Daisy");
        // Undo brings the first card back, removes its decision so decision returns 0, and hides
        // the invited marker on that card.
        tap(R.id.find_dates_img_undo, "Bella");
        assertEquals(0, decision(102));
        View card = ((com.lorentzos.flingswipe.SwipeFlingAdapterView) host.view(R.id.find_dates)).getSelectedView();
        assertEquals(View.GONE, card.findViewById(R.id.find_dates_invited).getVisibility());

        tap(R.id.find_dates_img_date, "Daisy");
        assertEquals(1, decision(102));
    }

    /**
     * Simulates a horizontal drag from the deck's centre: a down, four moves each dx/4 further at
     * 20 ms steps, and an up at dx after 100 ms. For a 1000-pixel deck and dx of -600, x goes 500,
     * 350, 200, 50, -100.
     */
    private void swipe(float dx) {
        View deck = host.view(R.id.find_dates);
        long t = SystemClock.uptimeMillis();
        float x = deck.getWidth() / 2f;
        float y = deck.getHeight() / 2f;
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            deck.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 4, y, 0));
        }
        deck.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, y, 0));
        host.pump(300);
    }

    @Test
    public void matchScreenLeadsToChatFriendsAndBackToTheCards() {
        int width = host.view(R.id.find_dates).getWidth();
        // A left drag of 60% of the width passes the first card, recorded as kind 3. A right drag
        // on the next card opens the match screen, as a like does in the first test.
        swipe(-width * 0.6f);
        host.until("Daisy on top", () -> "Daisy".equals(MainScreenTest.topName(host)));
        assertEquals(3, decision(102));
        swipe(width * 0.6f);
        host.until("the match screen", () -> host.top() instanceof DateMatchActivity);

        host.click(R.id.date_match_new_msg);
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
        // The chat must open for user 104, read from the intent extra the match screen passes.
        assertEquals(104, host.top().getIntent().getIntExtra("intent_key_chat_detail_activity_user_id", 0));
        host.settle();
        host.back();
        host.until("the match screen", () -> host.top() instanceof DateMatchActivity);

        host.click(R.id.date_match_new_friend);
        host.until("invite friends", () -> host.top() instanceof InviteFriendsActivity);
        host.back();
        host.until("the match screen", () -> host.top() instanceof DateMatchActivity);

        host.click(R.id.date_match_new_playing);
        host.until("the cards", () -> host.top() instanceof MainYangActivity);
        // Returning to the deck shows the third card on top, since both earlier cards were
        // decided.
        assertEquals("Chloe", MainScreenTest.topName(host));
    }
}
