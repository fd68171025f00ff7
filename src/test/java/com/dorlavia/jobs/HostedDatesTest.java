/*
 * Covers the hosted-dates screen reached from the Me page for signed-in user 101. It checks
 * upcoming and past lists with load more, and editing or cancelling a date near its start. It also
 * checks refund and rating of a past date, and the applicants screen with follow, choosing an
 * applicant and the match screen. Tests seed dates or applicants in the store before opening the
 * screen, and they read server state under the store's lock.
 */
package com.dorlavia.jobs;

import static com.dorlavia.jobs.DateFlow.click;
import static com.dorlavia.jobs.DateFlow.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.DateMatchActivity;
import com.dorlavia.ui.me.my_dates.EditDateActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewApplicantsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** Alex's hosted dates, from the Me page. */
@RunWith(RobolectricTestRunner.class)
public class HostedDatesTest {
    private static final int LIST = R.id.hosted_dates_list_view;
    private Host host;
    private Store store;

    @Before
    public void start() throws Exception {
        host = new Host();
        store = host.server.store;
    }

    @After
    public void stop() {
        host.close();
    }

    /** Alex signs in, swipes to the Me page and opens "my dates". */
    private void openHostedDates() {
        // Sign-in happens here rather than in start, so a test can seed the store before the app
        // loads anything.
        DateFlow.signIn(host, "91234567", "secret1");
        host.click(R.id.finddate_me_rl);
        host.click(R.id.me_mydates);
        host.until("my hosted dates", () -> host.top() instanceof HostedDatesActivity);
        host.settle();
    }

    @Test
    public void hostedDatesShowUpcomingAndPastWithLoadMore() {
        // Adds 15 dates hosted by user 101, ids 500 to 514, starting 240 to 254 hours ahead (24 *
        // 10 + i, for i from 0 to 14).
        for (int i = 0; i < 15; i++) {
            DateFlow.addDate(host, 500 + i, 101, 24 * 10 + i);
        }
        openHostedDates();
        // The seeded dates start later than the store's own upcoming date, so row 0 is that
        // existing date.
        assertTrue(Host.texts(row(host, LIST, 0)).contains("Meal @ Lotus Dim Sum"));
        // The first load shows 15 rows; load more adds one, giving 16, which is the store's date
        // plus the 15 seeded.
        assertEquals(15, DateFlow.rows(host, LIST));
        DateFlow.scrollToEnd(host, LIST);
        assertEquals(16, DateFlow.rows(host, LIST));

        // The past tab holds one date, and its row offers both rate and refund.
        host.click(R.id.hosted_dates_btn_past);
        host.settle();
        assertEquals(1, DateFlow.rows(host, LIST));
        String past = Host.texts(row(host, LIST, 0));
        assertTrue(past, past.contains("Meal @ Sakura Sushi Bar") && past.contains("Rate") && past.contains("Refund"));
    }

    @Test
    public void changeWhoMayApplyAndTheTwelveHourRule() {
        // A date 6 hours ahead becomes row 0, and its edit button shows a notice instead of
        // opening the editor.
        DateFlow.addDate(host, 600, 101, 6);
        openHostedDates();
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_btn_left);
        assertTrue(host.texts().contains("cannot be edited"));
        host.back();

        // Row 1 is the store's date 3, further out, which does open the editor; choosing both and
        // saving stores genders "3" for it.
        click(host, row(host, LIST, 1), R.id.hosted_dates_list_row_btn_left);
        assertTrue(host.top() instanceof EditDateActivity);
        host.click(R.id.edit_date_btn_both);
        host.click(R.id.edit_date_btn_save);
        host.until("the list again", () -> host.top() instanceof HostedDatesActivity);
        synchronized (store) {
            assertEquals("3", store.dates.get(3).genders);
        }
    }

    @Test
    public void cancelAHostedDateAfterConfirming() {
        // The same 6-hour date is added first, so row 0 refuses to be cancelled.
        DateFlow.addDate(host, 600, 101, 6);
        openHostedDates();
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_btn_right);
        assertTrue(host.texts().contains("cannot be cancelled"));
        host.back();

        click(host, row(host, LIST, 1), R.id.hosted_dates_list_row_btn_right);
        // Cancelling the confirm dialog keeps both rows; only its OK button removes the date.
        host.click(R.id.dialog_cancel_date_btn_cancel);
        assertEquals(2, DateFlow.rows(host, LIST));
        click(host, row(host, LIST, 1), R.id.hosted_dates_list_row_btn_right);
        host.click(R.id.dialog_cancel_date_btn_ok);
        host.settle();
        assertEquals(1, DateFlow.rows(host, LIST));
        // Switching to past and back reloads the upcoming list, and still seeing one row means the
        // cancel was stored, with date 3's status now 2.
        host.click(R.id.hosted_dates_btn_past);
        host.settle();
        host.click(R.id.hosted_dates_btn_upcoming);
        host.settle();
        assertEquals(1, DateFlow.rows(host, LIST));
        synchronized (store) {
            assertEquals(2, store.dates.get(3).status);
        }
    }

    @Test
    public void refundAPastDateNeedsAReason() {
        openHostedDates();
        host.click(R.id.hosted_dates_btn_past);
        host.settle();
        // OK without a picked reason keeps the dialog open asking for one, and date 4's refund
        // value stays 1.
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_btn_right);
        host.click(R.id.dialog_refund_date_btn_ok);
        host.settle();
        assertTrue(host.dialog() != null && host.texts().contains("Reason for refund"));
        synchronized (store) {
            assertEquals(1, store.dates.get(4).refund);
        }
        // Picking the second reason and pressing OK sends the request: date 4's refund value
        // becomes 2, and the row reads "Refund requested".
        host.click(R.id.dialog_refund_date_relative_layout_2);
        host.click(R.id.dialog_refund_date_btn_ok);
        host.settle();
        assertTrue(host.texts().contains("Your refund request was sent for review."));
        host.back();
        assertTrue(Host.texts(row(host, LIST, 0)).contains("Refund requested"));
        synchronized (store) {
            assertEquals(2, store.dates.get(4).refund);
        }
    }

    @Test
    public void rateAPastDateThenSeeTheReviewReadOnly() {
        openHostedDates();
        host.click(R.id.hosted_dates_btn_past);
        host.settle();
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_btn_left);
        host.click(R.id.dialog_rate_date_btn_ok);
        RatingBar stars = (RatingBar) host.view(R.id.dialog_rate_date_rating_bar);
        stars.setRating(4);
        // Four stars without a comment only raise a toast.
        host.click(R.id.dialog_rate_date_btn_ok);
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        host.type(R.id.dialog_rate_date_edit_comment, "Lovely evening");
        // With a comment added, OK stores exactly one review, rated 4.
        host.click(R.id.dialog_rate_date_btn_ok);
        host.settle();
        assertTrue(host.texts().contains("Success"));
        synchronized (store) {
            assertEquals(1, store.reviews.size());
            assertEquals(4, store.reviews.get(0).rating);
        }
        host.back();

        // Reopening the same row shows the saved review read-only: the comment field is disabled
        // and OK is gone.
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_btn_left);
        assertFalse(host.view(R.id.dialog_rate_date_edit_comment).isEnabled());
        assertEquals(View.GONE, host.view(R.id.dialog_rate_date_btn_ok).getVisibility());
        assertTrue(host.texts().contains("Lovely evening"));
    }

    @Test
    public void reviewApplicantsFollowTheDateAndChooseOne() {
        openHostedDates();
        // Tapping the row body opens the applicants of date 3; row 0 of that list shows the venue
        // and row 1 the first applicant.
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_relative_layout);
        assertTrue(host.top() instanceof ViewApplicantsActivity);
        int list = R.id.view_applicants_list_view;
        assertTrue(Host.texts(row(host, list, 0)).contains("Lotus Dim Sum"));
        View chloe = row(host, list, 1);
        assertTrue(Host.texts(chloe).contains("Chloe"));

        // The header's follow control toggles: the key "d:101:3" is present after the first click
        // and gone after the second.
        click(host, row(host, list, 0), R.id.view_applicants_list_header_frame_layout_follow);
        synchronized (store) {
            assertTrue(store.follows.containsKey("d:101:3"));
        }
        click(host, row(host, list, 0), R.id.view_applicants_list_header_frame_layout_follow);
        synchronized (store) {
            assertFalse(store.follows.containsKey("d:101:3"));
        }

        // The applicant row fetched before the follow clicks is still used to choose; confirming
        // leads to the match screen, and applicant 0's chosen becomes 1.
        click(host, chloe, R.id.view_applicants_list_row_relative_layout_choose_applicant);
        assertTrue(host.texts().contains("Choose Chloe?"));
        host.click(R.id.dialog_select_applicant_btn_select);
        host.until("the match", () -> host.top() instanceof DateMatchActivity);
        host.settle();
        assertTrue(host.texts().contains("You chose Chloe for your date"));
        synchronized (store) {
            assertEquals(1, store.applicants.get(0).chosen);
        }
        // host.outside holds the intents sent out of the app in order: first a call to the
        // applicant's number, then ACTION_CALL to the venue's number.
        host.click(R.id.date_match_linear_layout_call);
        host.click(R.id.date_match_btn_call_venue);
        assertEquals("tel:93456789", host.outside.get(0).getData().toString());
        assertEquals(Intent.ACTION_CALL, host.outside.get(1).getAction());
        assertEquals("tel:+852 2234 5678", host.outside.get(1).getData().toString());
        host.click(R.id.date_match_linear_layout_chat);
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
        // The chat opened from the match screen carries user id 103 in its intent.
        assertEquals(103, host.top().getIntent().getIntExtra(ChatDetailActivity.INTENT_KEY_USER_ID, 0));
    }

    @Test
    public void applicantsLoadMore() {
        // Seeds 15 more applicants to date 3: users 2000 to 2014, with applicant ids 3000 to 3014.
        synchronized (store) {
            for (int i = 0; i < 15; i++) {
                Store.User u = new Store.User();
                u.id = 2000 + i;
                u.gender = 2;
                u.first = "Fan" + i;
                store.users.put(u.id, u);
                Store.Applicant a = new Store.Applicant();
                a.id = 3000 + i;
                a.date = 3;
                a.user = u.id;
                store.applicants.add(a);
            }
        }
        openHostedDates();
        click(host, row(host, LIST, 0), R.id.hosted_dates_list_row_relative_layout);
        int list = R.id.view_applicants_list_view;
        // The first load shows 16 rows and load more adds the one left, 17, without leaving any
        // dialog open.
        assertEquals(16, DateFlow.rows(host, list));
        DateFlow.scrollToEnd(host, list);
        assertEquals(17, DateFlow.rows(host, list));
        assertNull(host.dialog());
    }
}
