/*
 * Builds the main tab screen. Five tabs are added to a FragmentTabHost from parallel arrays
 * indexed 0 to 4; index 2 has no label, icon or fragment, and the new-date action comes from a
 * floating button instead. A tab-change listener recolors every indicator. The chats indicator
 * carries an unread badge that is refreshed in addTab, in onResume and by the local broadcast
 * "unread_messages_count_updated". onCreate also starts RegistrationIntentService and sets up the
 * billing helper, and onDestroy disposes the helper and unregisters the receiver registered in
 * onCreate.
 */
package com.dorlavia.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseFragmentActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.NoDateToInviteDialog;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.service.RegistrationIntentService;
import com.dorlavia.ui.chats.ChatsFragment;
import com.dorlavia.ui.find_dates.FindDatesYangFragment;
import com.dorlavia.ui.find_people.FindPeopleFragment;
import com.dorlavia.ui.me.MeFragment;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.github.clans.fab.FloatingActionButton;

/**
 *
 * @desc :主Activity
 *
 */
public class MainActivity extends DorlaViaBaseFragmentActivity {

    private final int TABS_COUNT = 5;
    /**
     * The arrays below are read by the same index, so adding or reordering a tab means changing
     * each of them and TABS_COUNT together. TAB_IDS[3] also marks the tab that gets the badge.
     */
    private final String[] TAB_IDS = {"tabDates", "tabPeople", "tabNewDate", "tabChats", "tabMe"};
    private final int[] TAB_NORMAL_ICONS = {
            R.drawable.icon_tabbar_dates_normal,
            R.drawable.icon_tabbar_people_normal,
            0,
            R.drawable.icon_tabbar_chats_normal,
            R.drawable.icon_tabbar_me_normal
    };
    private final int[] TAB_SELECTED_ICONS = {
            R.drawable.icon_tabbar_dates_selected,
            R.drawable.icon_tabbar_people_selected,
            0,
            R.drawable.icon_tabbar_chats_selected,
            R.drawable.icon_tabbar_me_selected
    };
    private final Class<?>[] TAB_CLASSES = {
            FindDatesYangFragment.class,
            FindPeopleFragment.class,
            null,
            ChatsFragment.class,
            MeFragment.class
    };

    /**
     * Public, like mInAppBillingSetupOK, which stays false until the startSetup callback reports
     * success.
     */
    public IabHelper mHelper;

    private FragmentTabHost mTabHost;
    private TextView mTextUnreadMessagesCount;
    private View mViewBgNumber;
    public boolean mInAppBillingSetupOK;
    /**
     * Built in onCreate from string resources, unlike the constant arrays above. The entry at
     * index 2 is empty.
     */
    private String[] TAB_LABELS;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        TAB_LABELS = new String[TABS_COUNT];
        TAB_LABELS[0] = getString(R.string.dates);
        TAB_LABELS[1] = getString(R.string.people);
        TAB_LABELS[2] = "";
        TAB_LABELS[3] = getString(R.string.chats);
        TAB_LABELS[4] = getString(R.string.me);

        mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
        mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

        // Only the first tab starts with its selected icon and pink text, which matches the tab
        // host's initial current tab 0. The rest start with their normal icon and color.
        addTab(TAB_IDS[0], TAB_LABELS[0], TAB_SELECTED_ICONS[0], TAB_CLASSES[0], true);
        for (int i = 1; i < TABS_COUNT; i++) {
            addTab(TAB_IDS[i], TAB_LABELS[i], TAB_NORMAL_ICONS[i], TAB_CLASSES[i], false);
        }

        FloatingActionButton btnNewDate = (FloatingActionButton) findViewById(R.id.tab_bar_btn_new_date);
        btnNewDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                JumpUtil.jumpNewDate(MainActivity.this);
            }
        });

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // For each tab, the current one gets its selected icon and pink title, and the
                // others get the normal icon and the bar text color. Tab 2 gets resource 0 either
                // way. The null checks cover indicators that lack either view.
                for (int i = 0; i < TABS_COUNT; i++) {
                    View tabView = mTabHost.getTabWidget().getChildTabViewAt(i);
                    if (tabView != null) {
                        ImageView imgIcon = (ImageView) tabView.findViewById(R.id.tab_indicator_img_icon);
                        if (imgIcon != null) {
                            if (i == mTabHost.getCurrentTab()) {
                                imgIcon.setImageResource(TAB_SELECTED_ICONS[i]);
                            } else {
                                imgIcon.setImageResource(TAB_NORMAL_ICONS[i]);
                            }
                        }
                        TextView textTitle = (TextView) tabView.findViewById(R.id.tab_indicator_text_title);
                        if (textTitle != null) {
                            if (i == mTabHost.getCurrentTab()) {
                                textTitle.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.primary_pink_color));
                            } else {
                                textTitle.setTextColor(ContextCompat.getColor(MainActivity.this, R.color.tab_bar_text_color));
                            }
                        }
                    }
                }
            }
        });

        Intent intent = new Intent(this, RegistrationIntentService.class);
        startService(intent);

        // 启动内购
        mHelper = new IabHelper(this, getString(R.string.iab_license_key));

        // mInAppBillingSetupOK stays false until this callback runs.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                mInAppBillingSetupOK = result.isSuccess();
            }
        });
        LocalBroadcastManager.getInstance(this).registerReceiver((mBroadcastReceiver),
                new IntentFilter("unread_messages_count_updated"));

        // A count of 0 upcoming dates from PersonUtil.getMe() shows NoDateToInviteDialog. Its host
        // button dismisses the dialog before opening the new-date flow.
        checkUpcomingDate();
    }

    private void checkUpcomingDate() {
        if (PersonUtil.getMe().getMeta().getMy_upcoming_dates_count() == 0) {
            final NoDateToInviteDialog dialog = new NoDateToInviteDialog(this);
            dialog.setOnClickListener(new NoDateToInviteDialog.OnClickListener() {
                @Override
                public void onHostClick() {
                    dialog.dismiss();
                    JumpUtil.jumpNewDate(MainActivity.this);
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request 101 with RESULT_OK closes this screen. Every other result is passed
        // to the billing helper.
        if (requestCode == 101
                && resultCode == Activity.RESULT_OK) {
            finish();
        } else if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {

            // dispose is wrapped so that a failure still lets mHelper be cleared and the receiver
            // be unregistered below.
            if (mHelper != null) {
                mHelper.dispose();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHelper = null;
        LocalBroadcastManager.getInstance(this).unregisterReceiver((mBroadcastReceiver));
    }

    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The badge views are set only when addTab builds the chats tab, so a broadcast that
            // arrives before that is dropped.
            if (mTextUnreadMessagesCount == null ||
                    mViewBgNumber == null) {
                return;
            }
            // The count is read from DorlaViaApplication's meta field. Above 99 it shows "99+", so
            // 150 gives "99+" and 7 gives "7". A count of 0 or less hides both badge views.
            if (DorlaViaApplication.getInstance().getMe().meta.unreadMessagesCount > 0) {
                mViewBgNumber.setVisibility(View.VISIBLE);
                mTextUnreadMessagesCount.setVisibility(View.VISIBLE);
                if (DorlaViaApplication.getInstance().getMe().meta.unreadMessagesCount > 99) {
                    mTextUnreadMessagesCount.setText("99+");
                } else {
                    mTextUnreadMessagesCount.setText(String.valueOf(DorlaViaApplication.getInstance().getMe().meta.unreadMessagesCount));
                }
            } else {
                mViewBgNumber.setVisibility(View.GONE);
                mTextUnreadMessagesCount.setVisibility(View.GONE);
            }
        }
    };

    private void addTab(String tabId, String label, int drawableId, Class<?> c, boolean textSelected) {
        TabHost.TabSpec spec = mTabHost.newTabSpec(tabId);
        // Inflated with the tabs widget as the parent for layout params but not attached here. The
        // tab host takes the view through the spec.
        final View viewTabIndicator = LayoutInflater.from(this).inflate(R.layout.tab_indicator, (ViewGroup) findViewById(android.R.id.tabs), false);
        final TextView txtTitle = (TextView) viewTabIndicator.findViewById(R.id.tab_indicator_text_title);
        txtTitle.setText(label);
        if (textSelected) {
            txtTitle.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        } else {
            txtTitle.setTextColor(ContextCompat.getColor(this, R.color.tab_bar_text_color));
        }
        ImageView imgIcon = (ImageView) viewTabIndicator.findViewById(R.id.tab_indicator_img_icon);
        imgIcon.setImageResource(drawableId);
        // Only the chats tab keeps references to its badge views, stored in both field pairs, so
        // the receiver and onResume update the same views.
        if (tabId.equals(TAB_IDS[3])) {
            viewBgNumber = viewTabIndicator.findViewById(R.id.tab_indicator_view_bg_number);
            textNumber = (TextView) viewTabIndicator.findViewById(R.id.tab_indicator_text_number);
            mViewBgNumber = viewBgNumber;
            mTextUnreadMessagesCount = textNumber;
            // The initial badge uses PersonUtil.getMeta(), the same source onResume reads. The
            // receiver reads DorlaViaApplication's meta instead.
            int unread_messages_count = PersonUtil.getMeta().getUnread_messages_count();
            if (unread_messages_count > 0) {
                viewBgNumber.setVisibility(View.VISIBLE);
                textNumber.setVisibility(View.VISIBLE);
                if (unread_messages_count > 99) {
                    textNumber.setText("99+");
                } else {
                    textNumber.setText(String.valueOf(unread_messages_count));
                }
            } else {
                viewBgNumber.setVisibility(View.GONE);
                textNumber.setVisibility(View.GONE);
            }
        }
        spec.setIndicator(viewTabIndicator);

        // The fragment class can be null, as it is for tab 2.
        mTabHost.addTab(spec, c, null);
    }

    private View viewBgNumber;
    private TextView textNumber;

    @Override
    protected void onResume() {
        super.onResume();
        // Repaints the badge each time the screen comes back, with the same 99+ cap as addTab. The
        // null check skips this if the chats tab was never added.
        if (viewBgNumber != null && textNumber != null) {
            int unread_messages_count = PersonUtil.getMeta().getUnread_messages_count();
            if (unread_messages_count > 0) {
                viewBgNumber.setVisibility(View.VISIBLE);
                textNumber.setVisibility(View.VISIBLE);
                if (unread_messages_count > 99) {
                    textNumber.setText("99+");
                } else {
                    textNumber.setText(String.valueOf(unread_messages_count));
                }
            } else {
                viewBgNumber.setVisibility(View.GONE);
                textNumber.setVisibility(View.GONE);
            }
        }
    }
}
