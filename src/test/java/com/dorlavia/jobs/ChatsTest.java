/*
 * Checks the chats list and a chat's screen as Alex, user 101, with the Store seeded or changed
 * directly before the app reads it. Helpers add messages under the store's lock, open the list
 * from the home page and open a row. Touch input is built by hand: drag sends a down event, ten
 * moves and an up event to a view, and swipe repeats drag until the list can scroll no further.
 * Assertions read row texts through Host.texts, where the views' texts are joined with newlines,
 * and they count stored messages with sent. Each test uses a fresh Host, which stop closes.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.RYUtil;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/** Conversations, messages over HTTP, report and block. Alex (101) signs in. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTest {
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
    }

    private void signInAlex() {
        // 852 is the international code, followed by Alex's seeded phone number and password.
        host.signIn("852", "91234567", "secret1");
        host.settle();
    }

    /** Opens the chats page from the home page's chat button. */
    private ListView chats() {
        host.click(R.id.view_chat);
        host.settle();
        return rows();
    }

    private ListView rows() {
        return (ListView) host.view(R.id.chats_list_view);
    }

    private String row(ListView list, int i) {
        // getChildAt indexes the views now laid out, so i counts from the first visible row, not
        // from the adapter's start.
        return Host.texts(list.getChildAt(i));
    }

    private void message(int from, int to, String text) {
        // Messages are added under the store's lock, as every other store access in these tests
        // is.
        synchronized (host.server.store) {
            Store.Message m = new Store.Message();
            m.from = from;
            m.to = to;
            m.text = text;
            host.server.store.messages.add(m);
        }
    }

    private void openChat(ListView list, int i) {
        // The click goes to the row's inner layout, which carries the listener, not the row view
        // itself.
        list.getChildAt(i).findViewById(R.id.chats_list_row_relative_layout).performClick();
        host.until("the chat", () -> host.top() instanceof ChatDetailActivity);
        host.settle();
    }

    /** Swipes the list to its end (or top). */
    private void swipe(ListView list, float fromY, float toY) {
        // fromY > toY means the finger moves up, which scrolls the list down (direction 1). The
        // loop stops at the list's end or after 10 drags, whichever comes first.
        for (int i = 0; i < 10 && list.canScrollVertically(fromY > toY ? 1 : -1); i++) {
            drag(list, fromY, toY);
            host.pump(100);
        }
    }

    /** The spinner's animation ends on a drawn frame, which Robolectric never draws: hand on as it would. */
    private static void endSpinner(SwipeRefreshLayout srl) throws Exception {
        // getDeclaredField throws if the support library's private listener field is not named
        // mListener, so the test fails rather than hanging.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(srl)).onRefresh();
    }

    private static void drag(View v, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        // The down event starts at time t in the middle of the view's width, at fromY.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            // Each move is 10 ms later and moves a tenth of the way; for 400 to 50, step 5 is at y
            // = 400 + (50 - 400) * 5 / 10 = 225.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, toY, 0));
    }

    @Test
    public void conversationsShowUnreadAndExpiryAndOpenTheChat() {
        // Alex's only seeded conversation is with Bella, so this message makes Chloe's
        // conversation the second one.
        message(101, 103, "See you at Lotus?"); // Chloe applied to Alex's date 3, in 5 days
        signInAlex();
        ListView list = chats();

        // getCount holds one item more than there are conversations, so the 1 is taken off.
        assertEquals(2, list.getCount() - 1);
        assertTrue(row(list, 0), row(list, 0).startsWith("Chloe\n"));
        assertTrue(row(list, 0), row(list, 0).contains("See you at Lotus?\n"));
        // The regex accepts 5 or 6 days, so the check holds however the remaining time rounds;
        // (?s) lets .* cross the newlines between texts.
        assertTrue(row(list, 0), row(list, 0).matches("(?s).*\\[Expires in [56] days\\].*"));
        assertTrue(row(list, 1), row(list, 1).contains("Shall we meet at 8?\n"));
        // A trailing "1" line is Bella's unread count, shown as the row's last text.
        assertTrue(row(list, 1), row(list, 1).endsWith("\n1\n"));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.view_chat_img_vip).getVisibility());

        openChat(list, 1);
        assertTrue(host.texts(), host.texts().contains("Shall we meet at 8?"));
        // Opening the chat sets the unread count in the user's meta to zero, and back on the list
        // the row no longer ends in the count.
        assertEquals(0, PersonUtil.getMeta().getUnread_messages_count());
        host.click(R.id.chat_detail_btn_back);
        host.settle();
        list = rows();
        assertFalse(row(list, 1), row(list, 1).endsWith("\n1\n"));
    }

    @Test
    public void pullToRefreshAndLoadMore() throws Exception {
        synchronized (host.server.store) {
            // Sixteen female senders, 2001 to 2016, each with one message to Alex.
            for (int id = 2001; id <= 2016; id++) {
                Store.User u = new Store.User();
                u.id = id;
                u.first = "Friend" + id;
                u.gender = 2;
                host.server.store.users.put(id, u);
            }
        }
        for (int id = 2001; id <= 2016; id++) {
            message(id, 101, "Hello from " + id);
        }
        signInAlex();
        ListView list = chats();
        // 16 new conversations plus Bella's make 17, and only 15 arrive on the first page.
        assertEquals(15, list.getCount() - 1);

        swipe(list, 400, 50); // up to the end: the next page loads
        host.settle();
        // The load triggered at the end brings the other 2, for 17 in all.
        assertEquals(17, list.getCount() - 1);
        swipe(list, 400, 50);
        // Bella's conversation is the oldest, so it shows once the list is scrolled to its new
        // end.
        assertTrue(Host.texts(list), Host.texts(list).contains("Shall we meet at 8?"));

        message(102, 101, "Are you there?");
        swipe(list, 50, 400); // back to the top, then pull down to refresh
        SwipeRefreshLayout srl = (SwipeRefreshLayout) host.view(R.id.chats_swipe_refresh_layout);
        // The pull starts at the list's top edge, y = 20, and runs far enough down to start the
        // refresh.
        drag(srl, 20, 600);
        assertTrue(srl.isRefreshing());
        // Without this call the refresh callback never runs, and the new message would not be
        // loaded.
        endSpinner(srl);
        host.settle();
        // Bella's new message puts her conversation first again.
        assertTrue(row(list, 0), row(list, 0).contains("Are you there?"));
    }

    private int sent(int from, int to) {
        synchronized (host.server.store) {
            int n = 0;
            for (Store.Message m : host.server.store.messages) {
                // Only messages with this exact sender and receiver are counted.
                n += m.from == from && m.to == to ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void sendMessageOverHttp() {
        signInAlex();
        openChat(chats(), 0);
        host.click(R.id.chat_detail_send); // empty: ignored
        host.settle();
        // The seed already holds one message from Alex to Bella, so an ignored empty send leaves
        // the count at 1.
        assertEquals(1, sent(101, 102));

        host.type(R.id.chat_detail_edit_message, "Eight is perfect");
        host.click(R.id.chat_detail_send);
        host.settle();
        assertEquals(2, sent(101, 102)); // RongIM is off: the message went over HTTP
        assertFalse(RYUtil.RY);
        // The last texts on the screen are the new bubble and the send button's label.
        assertTrue(host.texts(), host.texts().endsWith("Eight is perfect\nSend\n"));

        host.back();
        host.settle();
        // Back on the list, Bella's row shows the message just sent.
        assertTrue(row(rows(), 0), row(rows(), 0).contains("Eight is perfect"));
    }

    @Test
    public void chatChecksMissingUserClosedLineAndRefusal() {
        synchronized (host.server.store) {
            // With Bella's premium ended and their date over, the chat line is closed.
            host.server.store.users.get(102).premiumUntil = 0; // Bella's premium ended; their date 4 has passed
        }
        signInAlex();
        ListView list = chats();
        openChat(list, 0);
        assertEquals(View.VISIBLE, host.view(R.id.chat_detail_btn_reopen_chat_line).getVisibility());
        // A closed line hides the message box and offers a reopen button instead.
        assertEquals(View.GONE, host.view(R.id.chat_detail_relative_layout_edit_message).getVisibility());
        assertTrue(host.texts(), host.texts().contains("The chat closes after your date on "));
        host.back();
        host.settle();
        assertTrue(row(rows(), 0), row(rows(), 0).contains("[Expired]"));

        // Without a user id extra the chat screen cannot load messages, and the block and send
        // buttons below must not act on the missing user.
        host.launch(ChatDetailActivity.class, new Intent()); // no user id
        assertTrue(host.texts(), host.texts().contains("Failed to get messages"));
        host.back();
        host.click(R.id.chat_detail_block);
        // No popup window at all means the block button did nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        host.click(R.id.chat_detail_send);
        assertTrue(host.texts(), host.texts().contains("An error occurred in this chat."));
        host.back();
        host.back();

        host.launch(ChatDetailActivity.class, new Intent().putExtra(ChatDetailActivity.INTENT_KEY_USER_ID, 105));
        host.settle();
        // Emma has no messages with Alex, so the screen invites a first one.
        assertTrue(host.texts(), host.texts().contains("Say hi to Emma!"));
        host.type(R.id.chat_detail_edit_message, "Hi Emma");
        host.click(R.id.chat_detail_send);
        host.settle();
        assertTrue(host.texts(), host.texts().contains("The chat line with Emma is closed."));
        // A refused message stays in the edit box and is not stored.
        assertEquals("Hi Emma", ((TextView) host.view(R.id.chat_detail_edit_message)).getText().toString());
        assertEquals(0, sent(101, 105));
    }

    @Test
    public void reportAndBlock() {
        signInAlex();
        openChat(chats(), 0);
        host.click(R.id.chat_detail_block);
        // The block button opens a popup, and its item with id pop_choose_photo leads to the
        // report reasons.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.pop_choose_photo).performClick();
        pop.getContentView().findViewById(R.id.pop_report_reason3).performClick();
        host.settle();
        assertFalse(pop.isShowing());
        synchronized (host.server.store) {
            // Reports are stored as maps; the third reason is stored under "reason", and Bella's
            // id under "target_user_id".
            assertEquals("Spam or scam", host.server.store.reports.get(0).get("reason"));
            assertEquals(102, host.server.store.reports.get(0).get("target_user_id"));
        }

        host.click(R.id.chat_detail_block);
        // The same PopupWindow object is shown again, so pop stays valid for the block that
        // follows.
        assertTrue(pop.isShowing());
        pop.getContentView().findViewById(R.id.pop_take_photo).performClick();
        host.settle();
        assertFalse(pop.isShowing());
        synchronized (host.server.store) {
            // Blocks are stored as one string key, Alex's id and then Bella's id.
            assertTrue(host.server.store.blocks.contains("101:102"));
            host.server.store.users.remove(102); // Bella closes her account: the next call fails
        }

        host.click(R.id.chat_detail_block);
        pop.getContentView().findViewById(R.id.pop_take_photo).performClick();
        host.settle();
        // When the block call fails, the popup stays open and the error is shown on the screen.
        assertTrue(pop.isShowing());
        assertTrue(host.texts(), host.texts().contains("This user does not exist."));
    }
}
