package com.dorlavia.jobs;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.dorlavia.Host;
import com.dorlavia.widget.lv.LoadMoreListView;


import backend.Store;

/** Steps the date tests share: signing in through the real startup and working the lists. */
final class DateFlow {
    private DateFlow() {
    }

    /** Stores a Hong Kong phone account and starts the app as the launcher does, up to the main screen. */
    static void signIn(Host host, String phone, String password) {
        host.signIn("852", phone, password);
        host.settle();
    }

    /** The row shown at this adapter position of a list on the top screen. */
    static View row(Host host, int listId, int position) {
        ListView list = (ListView) host.view(listId);
        shadowOf(list).populateItems();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    /** Number of rows of a list, without its header and footer views. */
    static int rows(Host host, int listId) {
        ListView list = (ListView) host.view(listId);
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void click(Host host, View row, int id) {
        row.findViewById(id).performClick();
        host.settle();
    }

    /** The user flings a list to its end. */
    static void scrollToEnd(Host host, int listId) {
        LoadMoreListView list = (LoadMoreListView) host.view(listId);
        list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
        list.onScroll(list, 0, list.getCount(), list.getCount());
        host.settle();
    }

    /** Adds an active date of this host to the server, starting in the given number of hours. */
    static Store.DateItem addDate(Host host, int id, int hostId, long hours) {
        Store.DateItem d = new Store.DateItem();
        d.id = id;
        d.host = hostId;
        d.type = 1;
        d.rel = 1;
        d.payer = 1;
        d.pkg = 1;
        d.merchant = 2;
        d.genders = "3";
        d.time = System.currentTimeMillis() + hours * 3600000L;
        synchronized (host.server.store) {
            host.server.store.dates.put(id, d);
        }
        return d;
    }

    /** Whether the server holds this user's application to this date. */
    static boolean applied(Host host, int dateId, int userId) {
        synchronized (host.server.store) {
            for (Store.Applicant a : host.server.store.applicants) {
                if (a.date == dateId && a.user == userId) {
                    return true;
                }
            }
        }
        return false;
    }
}
