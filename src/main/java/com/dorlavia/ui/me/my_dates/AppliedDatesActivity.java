/*
 * Shows the dates the user has applied to, split into an upcoming and a past tab, in a paged list
 * that fetches more rows as it is scrolled. Every tab switch first goes through
 * resetFilterButtons, which restyles both tabs as idle, restarts paging at page 1 and advances the
 * load generation. The chosen tab then highlights itself, clears the adapter, installs its own
 * load-more listener and requests the first page. Both tabs share the page counter, the generation
 * and the adapter, so only replies from the latest tab choice are appended. Each row decides from
 * its own date time, not from the active tab, whether to offer chat and withdraw or rate and chat.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.RateDateDialog;
import com.dorlavia.model_v2.unique.HostDate;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.widget.lv.LoadMoreListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppliedDatesActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_INITIAL_DATE_ID = "intent_key_applied_dates_activity_initial_date_id";
    public static final String INTENT_KEY_INITIALLY_SHOW_UPCOMING_DATES = "intent_key_applied_dates_activity_initially_show_upcoming_dates";

    private Button mBtnUpcoming;
    private Button mBtnPast;

    private View mViewUpcomingBtnMarker;
    private View mViewPastBtnMarker;

    private boolean mIsInitialLoading;
    private int mInitialDateId;

    /**
     * Next page to request, starting at 1; it is reset by resetFilterButtons and advanced only by
     * a non-empty reply.
     */
    private int page = 1;
    private int pageSize = 15;

    /** Advanced on every tab reset so replies to requests from an earlier reset are dropped. */
    private int mLoadGeneration;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_applied_dates);

        mIsInitialLoading = true;

        // Without this extra the upcoming tab is shown first.
        boolean bShowUpcomingDates =
                getIntent().getBooleanExtra(INTENT_KEY_INITIALLY_SHOW_UPCOMING_DATES, true);

        // Falls back to 0 when the caller passes no date id.
        mInitialDateId = getIntent().getIntExtra(INTENT_KEY_INITIAL_DATE_ID, 0);

        ImageButton btnBack = (ImageButton) findViewById(R.id.applied_dates_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnUpcoming = (Button) findViewById(R.id.applied_dates_btn_upcoming);
        mBtnPast = (Button) findViewById(R.id.applied_dates_btn_past);

        mViewUpcomingBtnMarker = findViewById(R.id.applied_dates_view_upcoming_btn_marker);
        mViewPastBtnMarker = findViewById(R.id.applied_dates_view_past_btn_marker);

        mBtnUpcoming.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performUpcomingTab();
            }
        });

        mBtnPast.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performPastTab();
            }
        });

        mListViewAppliedDates = (LoadMoreListView) findViewById(R.id.applied_dates_list_view);

        // The adapter starts on an empty list and is filled only through the load callbacks. It
        // must exist before performUpcomingTab or performPastTab runs, because both call
        // mAdapter.clear().
        mAdapter = new AppliedDatesAdapter(AppliedDatesActivity.this, new ArrayList<HostDate>());

        mListViewAppliedDates.setAdapter(mAdapter);

        // Choosing the tab here also fires the first page request, so onCreate needs no separate
        // load call.
        if (bShowUpcomingDates)
            performUpcomingTab();
        else
            performPastTab();
    }

    /**
     * Puts both tabs in their idle look and starts a fresh load cycle. The page goes back to 1 and
     * the generation moves on, for example from 1 to 2, so a reply still in flight for generation
     * 1 is ignored when it arrives.
     */
    private void resetFilterButtons() {
        page = 1;
        mLoadGeneration++;
        mBtnUpcoming.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mBtnPast.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));

        mViewUpcomingBtnMarker.setBackgroundColor(
                ContextCompat.getColor(this, R.color.separator_color));
        mViewPastBtnMarker.setBackgroundColor(
                ContextCompat.getColor(this, R.color.separator_color));
    }

    /**
     * Activates the upcoming tab. After the reset it empties the list before the new first page
     * arrives, highlights the button and marker, and replaces the list's load-more listener so
     * further scrolling fetches upcoming pages rather than past ones.
     */
    private void performUpcomingTab() {
        resetFilterButtons();
        mAdapter.clear();
        mBtnUpcoming.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        mViewUpcomingBtnMarker.setBackgroundColor(
                ContextCompat.getColor(this, R.color.primary_pink_color));
        mListViewAppliedDates.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDateUpcoming();
            }
        });
        loadDateUpcoming();

    }
    /**
     * Requests the current page of past applied dates. It captures the generation at call time so
     * the callback can tell whether the tab has changed since the request went out.
     */
    private void loadDatePast() {
        final int generation = mLoadGeneration;

        JumpUtil.loadDatesPastApply(this,page, new DefaultCallback.Listener<List<HostDate>>() {
            @Override
            public void onSuccess(List<HostDate> normalDates) {
                super.onSuccess(normalDates);
                if (generation != mLoadGeneration) return;
                // Rows are appended, never replaced. The list was cleared when the tab was chosen,
                // so page 1 fills an empty list.
                mAdapter.addAll(normalDates);
                // Tells the list that the load has ended, on success and on failure alike, so a
                // later scroll can ask for more.
                mListViewAppliedDates.onLoadMoreComplete();
                // only advance the page when this one returned results
                if (normalDates.size() > 0) {
                    // With page at 1, a reply of 15 dates moves it to 2. An empty reply leaves it
                    // at 1, so the next scroll asks for page 1 again.
                    page++;
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                // A failed request leaves page unchanged, so the next load-more retries the same
                // page.
                if (generation != mLoadGeneration) return;
                mListViewAppliedDates.onLoadMoreComplete();
            }
        });

    }

    /**
     * Follows the same flow as loadDatePast against the upcoming request. The two share page,
     * generation and adapter, so only one of their load-more listeners is installed at a time.
     */
    private void loadDateUpcoming() {
        final int generation = mLoadGeneration;
        JumpUtil.loadDatesUpcomingApply(this,page, new DefaultCallback.Listener<List<HostDate>>() {
            @Override
            public void onSuccess(List<HostDate> normalDates) {
                super.onSuccess(normalDates);
                if (generation != mLoadGeneration) return;
                mAdapter.addAll(normalDates);
                mListViewAppliedDates.onLoadMoreComplete();
                if (normalDates.size() > 0) {
                    page++;
                }

            }

            @Override
            public void onFailure() {
                super.onFailure();
                if (generation != mLoadGeneration) return;
                mListViewAppliedDates.onLoadMoreComplete();
            }
        });

    }

    /**
     * Mirror of performUpcomingTab for the past tab: reset, clear, highlight, swap the load-more
     * listener to past pages, then fetch page 1.
     */
    private void performPastTab() {
        resetFilterButtons();
        mAdapter.clear();
        mBtnPast.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        mViewPastBtnMarker.setBackgroundColor(
                ContextCompat.getColor(this, R.color.primary_pink_color));

        mListViewAppliedDates.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadDatePast();
            }
        });
        loadDatePast();
    }






    private AppliedDatesAdapter mAdapter;
    /**
     * Binds each HostDate to a list row showing the requested user, the date's details and two
     * action buttons whose roles depend on whether the date time lies in the future.
     */
    private class AppliedDatesAdapter extends ArrayAdapter<HostDate> {

        public AppliedDatesAdapter(Context context, ArrayList<HostDate> dateResModels) {
            // Resource id 0 is passed because getView inflates its own row layout and never relies
            // on the base adapter's default view creation.
            super(context, 0, dateResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final HostDate dateResModel = getItem(position);
            // The requested user is read without a null check, so every HostDate handed to the
            // adapter must carry one.
            final UserModel requested_user = dateResModel.getRequested_user();

            final ViewHolder viewHolder;
            // A new row is inflated only when no recycled view is offered. Its child views are
            // looked up once and kept in a ViewHolder tag, so later reuses skip findViewById.
            if (convertView == null) {
                viewHolder = new ViewHolder();

                convertView = LayoutInflater.from(getContext())
                        .inflate(R.layout.layout_applied_dates_list_row, parent, false);

                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.applied_dates_list_row_relative_layout);
                viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.applied_dates_list_row_img_photo);
                viewHolder.view_me_img_vip = (ImageView) convertView.findViewById(R.id.view_me_img_vip);
                viewHolder.textAge = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_age);
                viewHolder.textName = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_name);
                viewHolder.textChosen = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_chosen);

                viewHolder.textDateTypeAtMerchant = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_date_type_at_merchant);
                viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_date_time);

                viewHolder.textViewed = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_viewed);
                viewHolder.textApplicants = (TextView) convertView.findViewById(R.id.applied_dates_list_row_text_applicants);

                viewHolder.btnLeft = (Button) convertView.findViewById(R.id.applied_dates_list_row_btn_left);
                viewHolder.btnRight = (Button) convertView.findViewById(R.id.applied_dates_list_row_btn_right);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Both branches set visibility because a recycled row may still show the badge from
            // the item it displayed before.
            if (requested_user.getIs_premium_member() == 1) {
                viewHolder.view_me_img_vip.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_me_img_vip.setVisibility(View.GONE);
            }

            ImageViewUtil.showImage(viewHolder.imgPhoto, requested_user.getPhoto());

            // Gender id 1 gets the male badge; any other value, including 0, gets the female one.
            if (requested_user.getGender_id() == 1) {
                viewHolder.textAge.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                viewHolder.textAge.setBackgroundResource(R.drawable.icon_me_mark_female);
            }

            viewHolder.textAge.setText(String.valueOf(requested_user.getAge()));
            viewHolder.textName.setText(requested_user.getFirst_name());

            String dateTypeAtMerchant = dateResModel.getDate_type() +
                    " @ " + dateResModel.getMerchant();
            viewHolder.textDateTypeAtMerchant.setText(dateTypeAtMerchant);
            viewHolder.textDateTime.setText(dateResModel.getDate_time());

            viewHolder.textViewed.setText(String.valueOf(dateResModel.getViews_count()));
            viewHolder.textApplicants.setText(String.valueOf(dateResModel.getApplied_count()));

            // Listeners are assigned on every bind, replacing those of whatever item a recycled
            // row showed earlier.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AppliedDatesActivity.this,
                            ViewDateActivity.class);
                    // The key is written out literally and has to match the one ViewDateActivity
                    // reads.
                    intent.putExtra("intent_key_view_date_activity_date_id",
                            dateResModel.getDate_id());
                    startActivity(intent);
                }
            });


            if (dateResModel.getIs_chosen() == 1) {
                viewHolder.textChosen.setVisibility(View.VISIBLE);
                // choose_ok is used as a format pattern, with the requested user's first name as
                // its argument.
                viewHolder.textChosen.setText(String.format(getString(R.string.choose_ok),dateResModel.getRequested_user().getFirst_name()));
            } else {
                viewHolder.textChosen.setVisibility(View.GONE);
            }

            // Date times are parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. A
            // string that fails to parse leaves date null, and the row then takes the past branch.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(dateResModel.getDate_time());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The current time is taken on each bind, so a row's buttons switch from upcoming to
            // past only when the row is bound again after its date time has passed. A time exactly
            // equal to now is not after it and counts as past.
            Date time = new Date();
            // upcoming dates offer chat and withdraw, past ones rate and chat
            if (date != null && date.after(time)) {
                viewHolder.btnLeft.setText(R.string.chat);
                viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppliedDatesActivity.this,
                                ChatDetailActivity.class);
                        intent.putExtra("intent_key_chat_detail_activity_user_id",
                                requested_user.getUser_id());
                        startActivity(intent);
                    }
                });
                viewHolder.btnRight.setText(R.string.my_dates_withdraw_this_date);
                viewHolder.btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        JumpUtil.withdrawDate(AppliedDatesActivity.this,dateResModel.getDate_id(), new DefaultCallback.Listener() {
                            @Override
                            public void onSuccess(Object o) {
                                super.onSuccess(o);
                                UIUtils.showToastSafe(R.string.my_dates_withdraw_ok);
                                // The reload resets paging and shows the upcoming tab from page 1,
                                // even when the withdrawn row was listed under the past tab, since
                                // the button set follows the row's date time.
                                performUpcomingTab();
                            }
                        });
                    }
                });
            } else {
                viewHolder.btnLeft.setText(R.string.rate);
                viewHolder.btnRight.setText(R.string.chat);
                viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog receives the date id and whether the date is already
                        // reviewed, which is is_reviewed equal to 1.
                        RateDateDialog rateDateDialog =
                                new RateDateDialog(AppliedDatesActivity.this,
                                        dateResModel.getDate_id(),
                                        dateResModel.getIs_reviewed() == 1);
                        rateDateDialog.show();
                    }
                });
                viewHolder.btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(AppliedDatesActivity.this,
                                ChatDetailActivity.class);
                        intent.putExtra("intent_key_chat_detail_activity_user_id",
                                requested_user.getUser_id());
                        startActivity(intent);
                    }
                });
            }

            return convertView;


        }

        /**
         * Caches a row's child views so a recycled row can be rebound without repeated lookups.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;

            RoundImageView imgPhoto;
            ImageView view_me_img_vip;
            TextView textAge;
            TextView textName;
            TextView textChosen;

            TextView textDateTypeAtMerchant;
            TextView textDateTime;

            TextView textViewed;
            TextView textApplicants;

            Button btnLeft;
            Button btnRight;
        }
    }


    private LoadMoreListView mListViewAppliedDates;

}
