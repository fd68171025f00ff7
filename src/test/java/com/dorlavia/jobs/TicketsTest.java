/*
 * Covers the date-ticket screen reached from settings: buying tickets through in-app billing,
 * earning tickets for a Facebook like, and inviting phone contacts. Billing is unavailable unless
 * FakePlayStore.install() is called, so the other tests first dismiss the billing error dialog.
 * The nested Contacts provider, registered under the contacts authority, answers the contact
 * queries behind the invite screen. Each grant is checked both in the server's ticket count and in
 * the count the app holds for the signed-in user, so both must be updated; stop resets the
 * Facebook property and access token.
 */
package com.dorlavia.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.Host;
import com.dorlavia.R;
import com.dorlavia.SplashActivity;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.OnboardingActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.ui.me.settings.InviteFriendsActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.facebook.AccessToken;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Buying date tickets (elsewhere: Play billing), tickets for a Facebook like, inviting phone contacts. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {
    /**
     * Created in start and closed in stop; each test begins from a fresh host.
     */
    private Host host;

    @Before
    public void start() throws Exception {
        host = new Host();
    }

    @After
    public void stop() {
        host.close();
        System.clearProperty("facebook.id");
        AccessToken.setCurrentAccessToken(null);
    }

    private void openTickets() {
        // Starts from the Me page and passes through settings to reach the tickets screen.
        host.click(R.id.me_settings);
        MeSteps.reach(host, SettingYangActivity.class);
        host.click(R.id.settings_btn_get_more);
        MeSteps.reach(host, GetDateTicketsActivity.class);
    }

    private int tickets(int user) {
        // Reads a user's ticket count under the store lock.
        synchronized (host.server.store) {
            return host.server.store.users.get(user).tickets;
        }
    }

    @Test
    public void withoutAStoreNothingIsBought() {
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        openTickets();
        // Without a billing service the setup error shows on opening and again on a purchase tap,
        // the like row stays hidden, and user 101 keeps 120 tickets.
        assertTrue(host.texts().contains("Failed to set up in-app billing"));
        assertEquals(View.GONE, host.view(R.id.get_date_tickets_linear_layout_facebook_like).getVisibility());
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.click(R.id.get_date_tickets_btn_date_tickets_120);
        assertTrue(host.texts().contains("Failed to set up in-app billing"));
        assertEquals(120, tickets(101));
    }

    @Test
    public void paidTicketsAreGranted() {
        // Installed before sign-in, so the tickets screen finds billing and shows prices.
        FakePlayStore store = FakePlayStore.install();
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        openTickets();
        assertTrue(host.texts().contains("HK$50.00"));
        host.click(R.id.get_date_tickets_btn_date_tickets_50);
        // Completes the payment from the current screen; the 50-ticket product adds 50 to 120,
        // giving 170.
        store.pay(host.top());
        host.settle();
        assertEquals("dorlavia50", ShadowToast.getTextOfLatestToast());
        assertTrue(host.texts().contains("Your date tickets were purchased."));
        // The purchase token is consumed once, and the toast shows the product id.
        assertEquals("token-dorlavia50", store.consumed.get(0));
        assertEquals(170, tickets(101));
        assertEquals(170, DorlaViaApplication.getInstance().getMe().attributes.numDorlaVia);
    }

    @Test
    public void facebookLikeEarnsThirtyTickets() {
        // Facebook id 10001 signs in as user 104, whose count ends at 110 after the like.
        System.setProperty("facebook.id", "10001");
        System.setProperty("facebook.first_name", "Daisy");
        host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        MeSteps.reach(host, OnboardingActivity.class);
        host.click(R.id.onboarding_btn_sign_in_with_facebook);
        MeSteps.reach(host, MainYangActivity.class);
        host.click(R.id.finddate_me_rl);
        openTickets();
        // No billing service is installed here, so the error dialog is dismissed before the like
        // button is reached.
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.click(R.id.get_date_tickets_btn_like);
        host.settle();
        assertEquals(110, tickets(104));
        assertEquals(110, DorlaViaApplication.getInstance().getMe().attributes.numDorlaVia);
    }

    @Test
    public void contactsWithANumberAreInvited() {
        // Registers the Contacts provider below under the contacts authority, so the invite screen
        // reads its three people.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        openTickets();
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.click(R.id.get_date_tickets_btn_invite_friends);
        MeSteps.reach(host, InviteFriendsActivity.class);
        assertTrue(host.texts().contains("Amy Tam\n5123 4567\n"));
        // Typing "am" filters the list to contacts 1 and 3, both with numbers, hence the prompt
        // for 2 friends.
        host.type(R.id.invite_friends_edit_search, "am");
        host.click(R.id.invite_friends_btn_send_message);
        assertTrue(host.texts().contains("Do you want to invite 2 friends ?"));
        host.click(R.id.dorlavia_dialog_btn_positive);
        host.settle();
        assertTrue(host.texts().contains("Your friends have been invited."));
        synchronized (host.server.store) {
            assertEquals(2, host.server.store.invitations.size());
            Map<String, Object> first = host.server.store.invitations.get(0);
            // The number shown as "5123 4567" is sent without its space.
            assertEquals("51234567", first.get("phone_number"));
            assertEquals("Amy Tam", first.get("first_name"));
        }
        // Inviting the two contacts raises user 101's count from 120 to 220.
        assertEquals(220, tickets(101));
        assertEquals(220, DorlaViaApplication.getInstance().getMe().attributes.numDorlaVia);
    }

    @Test
    public void onlyContactsWithANumberCanBeInvited() {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        MeSteps.signInToMe(host, "852", "91234567", "secret1");
        host.launch(InviteFriendsActivity.class, new Intent());
        // "zz" matches nobody, so sending opens no dialog.
        host.type(R.id.invite_friends_edit_search, "zz");
        host.click(R.id.invite_friends_btn_send_message);
        assertNull(host.dialog());
        // "ben" matches only contact 2, who has no number, so confirming reports the phone
        // requirement and no invitation is stored.
        host.type(R.id.invite_friends_edit_search, "ben");
        host.click(R.id.invite_friends_btn_send_message);
        host.click(R.id.dorlavia_dialog_btn_positive);
        assertTrue(host.texts().contains("Please choose friends with phone numbers."));
        assertEquals(0, host.server.store.invitations.size());
    }

    /** Test only: the phone's contacts (Ben has no number). */
    public static class Contacts extends ContentProvider {
        /**
         * Each row is id, display name and phone number, or null for no number.
         */
        private static final String[][] PEOPLE = {{"1", "Amy Tam", "5123 4567"}, {"2", "Ben Ko", null}, {"3", "Amos Yu", "6000 1111"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor c;
            // The contacts list returns every person, with has_phone_number "1" only when a number
            // exists.
            if (uri.getPath().equals("/contacts")) {
                c = new MatrixCursor(new String[]{"_id", "display_name", "has_phone_number"});
                for (String[] p : PEOPLE) {
                    c.addRow(new Object[]{p[0], p[1], p[2] == null ? "0" : "1"});
                }
            } else if (uri.getPath().equals("/data/phones")) {
                // The phones query returns the number of the contact whose id ends the selection,
                // e.g. a selection ending " 3" yields {3, 2, "6000 1111"}; data2 is the phone type
                // column, where 2 means mobile, and data1 the number.
                c = new MatrixCursor(new String[]{"contact_id", "data2", "data1"});
                for (String[] p : PEOPLE) {
                    if (p[2] != null && selection.endsWith(" " + p[0])) {
                        c.addRow(new Object[]{p[0], 2, p[2]});
                    }
                }
            } else {
                // Any other path gets an empty cursor with only an _id column.
                c = new MatrixCursor(new String[]{"_id"});
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
