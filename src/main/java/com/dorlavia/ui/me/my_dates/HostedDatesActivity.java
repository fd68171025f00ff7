/*
 * Lists the host's own dates in one LoadMoreListView with two tabs, upcoming and past. Each tab
 * keeps its own next-page number, in-flight flag and cache of loaded rows. Switching tabs rebinds
 * the load-more listener to that tab's loader, then either loads the first page or redisplays the
 * cache. Every server page passes through refreshListView, which decides whether to clear the
 * adapter, appends to the right cache, ends the list's loading state and advances the page. Rows
 * offer edit or cancel for future dates and rate or refund for past ones. A successful edit comes
 * back through onActivityResult, which empties the upcoming cache and reloads it from page 1.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.MsgDialog;
import com.dorlavia.dialog.RateDateDialog;
import com.dorlavia.dialog.SelectDateToInviteDialog;
import com.dorlavia.model_v2.HostDate;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.widget.lv.LoadMoreListView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HostedDatesActivity extends DorlaViaBaseActivity {

    /**
     * Matched in onActivityResult to recognise the result of EditDateActivity.
     */
    private final int ACTIVITY_REQUEST_CODE_EDIT_DATE = 1000;
    private Button mBtnUpcoming;
    private View mViewUpcomingBtnMarker;
    private Button mBtnPast;
    private View mViewPastBtnMarker;
    private LoadMoreListView listViewHostedDates;
    private HostedDatesAdapter mAdapter;
    /**
     * Next page to request for each tab; both start at 1 and advance only after a non-empty page
     * arrives.
     */
    private int pagePast = 1, pageUpcoming = 1;
    /**
     * In-flight guards, one per tab, so repeated scroll triggers cannot start a second request for
     * the same tab.
     */
    private boolean loadingUpcoming = false;
    private boolean loadingPast = false;
    /**
     * Which tab is displayed; callbacks check it so a page for the hidden tab never reaches the
     * adapter.
     */
    private boolean isUpcomingTab = true;
    /**
     * Pages already loaded for each tab, kept so switching back redisplays them without a new
     * request.
     */
    private List<HostDate> upcomingDates = new ArrayList<>();
    private List<HostDate> pastDates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hosted_dates);

        ImageButton btnBack = (ImageButton) this.findViewById(R.id.hosted_dates_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mBtnUpcoming = (Button) findViewById(R.id.hosted_dates_btn_upcoming);
        mBtnPast = (Button) findViewById(R.id.hosted_dates_btn_past);
        mViewUpcomingBtnMarker = findViewById(R.id.hosted_dates_view_upcoming_btn_marker);
        mViewPastBtnMarker = findViewById(R.id.hosted_dates_view_past_btn_marker);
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

        listViewHostedDates = (LoadMoreListView) findViewById(R.id.hosted_dates_list_view);
        // The adapter starts empty and is only filled through refreshListView.
        mAdapter = new HostedDatesAdapter(this, new ArrayList<>());
        listViewHostedDates.setAdapter(mAdapter);

        performUpcomingTab();
    }

    /**
     * Resets both page counters to 1 and paints both tabs unselected; the caches and adapter are
     * left as they are.
     */
    private void resetFilterButtons() {
        pageUpcoming = 1;
        pagePast = 1;
        mBtnUpcoming.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mBtnPast.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mViewUpcomingBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
        mViewPastBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
    }

    private void performUpcomingTab() {

        // The listener is replaced on every tab switch, so scrolling to the end always loads pages
        // for the tab now selected.
        listViewHostedDates.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(){
                loadDateUpcoming();
            }
        });

        mBtnPast.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mViewPastBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
        mBtnUpcoming.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mViewUpcomingBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        isUpcomingTab = true;
        // An empty cache means pageUpcoming is still 1, so the first page loads and clears the
        // adapter when it arrives; otherwise the cache is redisplayed with isLoadMore false, which
        // clears the adapter without re-caching or advancing the page.
        if(upcomingDates.size() <= 0) {
            loadDateUpcoming();
        }else{
            refreshListView(upcomingDates, true, false);
        }
    }

    /**
     * Used by the network callbacks, so isLoadMore true always means a fresh page from the server.
     */
    private void refreshListView(List<HostDate> normalDates ,boolean isUpComing){
        refreshListView(normalDates, isUpComing, true);
    }

    /**
     * Example: upcoming shown, pageUpcoming 1, five dates arrive: the adapter is cleared, five
     * rows are added to it and to upcomingDates, loading ends, and pageUpcoming becomes 2. If page
     * 2 then returns nothing, no row or cache entry is added and pageUpcoming stays 2.
     */
    private void refreshListView(List<HostDate> normalDates ,boolean isUpComing, boolean isLoadMore){
        // A late page for the tab that is no longer shown only goes into that tab's cache.
        boolean shown = isUpComing == isUpcomingTab;
        if (!isLoadMore) {
            mAdapter.clear();
        }else if (shown) {
            if (isUpComing) {
                if (pageUpcoming == 1)
                    mAdapter.clear();
            } else {
                if (pagePast == 1)
                    mAdapter.clear();
            }
        }
        if (shown)
            mAdapter.addAll(normalDates);
        // Only newly loaded pages go into the cache; a cached list is shown as is
        if (isLoadMore) {
            if(isUpComing)
                upcomingDates.addAll(normalDates);
            else
                pastDates.addAll(normalDates);
        }
        // Ends the shown list's loading state so a later scroll can trigger another load.
        if (shown)
            listViewHostedDates.onLoadMoreComplete();
        // An empty page leaves the counter unchanged, so the next scroll asks for the same page
        // again.
        if (normalDates.size() > 0 && isLoadMore){
            if(isUpComing)
                pageUpcoming++;
            else
                pagePast++;
        }
    }

    private void loadDateUpcoming() {
        // A call made while a request is pending is dropped rather than queued.
        if (loadingUpcoming)
            return;
        loadingUpcoming = true;
        JumpUtil.loadDatesUpcomingV3(this, pageUpcoming, new DefaultCallback.Listener<List<HostDate>>() {
            @Override
            public void onSuccess(List<HostDate> normalDates) {
                super.onSuccess(normalDates);
                loadingUpcoming = false;
                refreshListView(normalDates, true);
            }

            @Override
            public void onFailure(){
                super.onFailure();
                loadingUpcoming = false;
                // Loading state ends even on failure so a later scroll can retry; a failed first
                // page also empties the list if that tab is shown.
                listViewHostedDates.onLoadMoreComplete();
                if (pageUpcoming == 1 && isUpcomingTab)
                    mAdapter.clear();
            }
        });
    }

    private void performPastTab() {

        listViewHostedDates.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(){
                loadDatePast();
            }
        });

        isUpcomingTab = false;
        // Clears the upcoming rows right away, because a page-1 past result or a cache redisplay
        // would be the only other thing to clear them.
        mAdapter.clear();
        mBtnUpcoming.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mViewUpcomingBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
        mBtnPast.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mViewPastBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pink_color));

        // Same choice as the upcoming tab: fetch the first page or redisplay the cached past rows.
        if (pastDates.size() <= 0){
            loadDatePast();
        }else{
            refreshListView(pastDates, false, false);
        }
    }

    private void loadDatePast() {
        if (loadingPast)
            return;
        loadingPast = true;
        JumpUtil.loadDatesPast(this, pagePast, new DefaultCallback.Listener<List<HostDate>>() {
            @Override
            public void onSuccess(List<HostDate> normalDates) {
                super.onSuccess(normalDates);
                loadingPast = false;
                refreshListView(normalDates, false);
            }

            @Override
            public void onFailure(){
                super.onFailure();
                loadingPast = false;
                listViewHostedDates.onLoadMoreComplete();
                if (pagePast == 1 && !isUpcomingTab)
                    mAdapter.clear();
            }
        });
    }

    /**
     * Taken once in milliseconds when the activity is constructed; every row's upcoming or past
     * choice compares against this instant, not the time of binding.
     */
    long time = new Date().getTime();


    /**
     * Passes resource 0 to ArrayAdapter because getView inflates its own row layout.
     */
    private class HostedDatesAdapter extends ArrayAdapter<HostDate> {

        public HostedDatesAdapter(Context context, ArrayList<HostDate> dateResModels) {
            super(context, 0, dateResModels);
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final HostDate dateResModel = getItem(position);
            final ViewHolder viewHolder;

            // Inflates and looks up the row's views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hosted_dates_list_row,
                        parent, false);

                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.hosted_dates_list_row_relative_layout);

                viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.hosted_dates_list_row_img_photo);
                viewHolder.textDateTypeAtMerchant = (TextView) convertView.findViewById(R.id.hosted_dates_list_row_text_date_type_at_merchant);
                viewHolder.textChosenApplicant = (TextView) convertView.findViewById(R.id.hosted_dates_list_row_text_chosen_applicant);
                viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.hosted_dates_list_row_text_date_time);
                viewHolder.textViewed = (TextView) convertView.findViewById(R.id.hosted_dates_list_row_text_viewed);
                viewHolder.textApplicants = (TextView) convertView.findViewById(R.id.hosted_dates_list_row_text_applicants);

                viewHolder.btnLeft = (Button) convertView.findViewById(R.id.hosted_dates_list_row_btn_left);
                viewHolder.btnRight = (Button) convertView.findViewById(R.id.hosted_dates_list_row_btn_right);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every field below is set again on each bind, since a recycled row still shows the
            // previous item's values.
            viewHolder.textDateTypeAtMerchant.setText(dateResModel.getDate_info());

            viewHolder.textChosenApplicant.setVisibility(View.GONE);

            viewHolder.textDateTime.setText(dateResModel.getDate_time_str());
            // Counts are turned into strings because setText with an int would treat the value as
            // a string resource id.
            viewHolder.textViewed.setText(String.valueOf(dateResModel.getViews_count()));
            viewHolder.textApplicants.setText(String.valueOf(dateResModel.getApplied_count()));

            // Tapping the row opens the applicants screen with this date serialised as JSON.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(HostedDatesActivity.this, ViewApplicantsActivity.class);
                    Gson gson = new Gson();
                    String jsonDate = gson.toJson(dateResModel);
                    intent.putExtra("intent_key_view_applicants_activity_date_json", jsonDate);
                    startActivity(intent);
                }
            });

            // Date time is in seconds; upcoming dates can be edited or cancelled, past ones rated or refunded
            if (time / 1000 < dateResModel.getDate_time()) {
                // Example: time 5,000,000 ms gives 5,000 s; a date_time of 6,000 is later, so the
                // row gets edit and cancel buttons.
                viewHolder.btnLeft.setText(R.string.edit);
                viewHolder.btnRight.setText(R.string.my_dates_cancel_this_date);
                viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The server's can_edit flag decides; any value other than 1 shows a
                        // warning instead of opening the editor.
                        if(dateResModel.getCan_edit() == 1) {
                            Intent intent = new Intent(HostedDatesActivity.this, EditDateActivity.class);
                            Gson gson = new Gson();
                            String jsonDate = gson.toJson(dateResModel);
                            intent.putExtra(EditDateActivity.INTENT_KEY_DATE, jsonDate);
                            // Started for a result so a successful save triggers the reload in
                            // onActivityResult.
                            startActivityForResult(intent, ACTIVITY_REQUEST_CODE_EDIT_DATE);
                        }else{
                            new DorlaViaDialog(HostedDatesActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.warning), getString(R.string.my_dates_cannot_edit_before_12_hours));
                        }
                    }
                });

                viewHolder.btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling needs can_cancel equal to 1 and then a confirmation; only the
                        // OK button runs performCancelDate.
                        if(dateResModel.getCan_cancel() == 1) {
                            final MsgDialog dialog = new MsgDialog(HostedDatesActivity.this);
                            dialog.setOnClickListener(new MsgDialog.OnClickListener() {
                                @Override
                                public void onCancelClick() {
                                    dialog.dismiss();
                                }

                                @Override
                                public void onOkClick() {
                                    dialog.dismiss();
                                    performCancelDate(dateResModel);
                                }
                            });
                            dialog.show();

                        }else{
                            new DorlaViaDialog(HostedDatesActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.warning), getString(R.string.my_dates_cannot_cancel_before_12_hours));
                        }
                    }
                });
            } else {
                viewHolder.btnLeft.setText(R.string.rate);
                viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The date id string is parsed to an int, and is_review equal to 1 tells
                        // the dialog the date was already reviewed.
                        new RateDateDialog(HostedDatesActivity.this, Integer.valueOf(dateResModel.getDate_id()), dateResModel.getIs_review() == 1).show();
                    }
                });

                // Statuses 1 to 4 each choose a different refund label for the right button.
                final int date_status = dateResModel.getDate_status();

                if (date_status == 1) {
                    viewHolder.btnRight.setText(R.string.refund);

                } else if (date_status == 2) {
                    viewHolder.btnRight.setText(R.string.refund_request);

                } else if (date_status == 3) {
                    viewHolder.btnRight.setText(R.string.refund_already);

                } else if (date_status == 4) {
                    viewHolder.btnRight.setText(R.string.refund_reject);

                }
                // Copied into a final variable so the refund callback can update this row's
                // button.
                final ViewHolder holder = viewHolder;
                viewHolder.btnRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The status is read from the model at click time, so once the callback
                        // below sets it to 2 the refund dialog no longer opens.
                        if (dateResModel.getDate_status() == 1) {

                            SelectDateToInviteDialog.RefundDateDialog refundDateDialog = new SelectDateToInviteDialog.RefundDateDialog(HostedDatesActivity.this, dateResModel.getDate_id() + "", new SelectDateToInviteDialog.DialogCallback() {

                                @Override
                                public void onCncel() {

                                }

                                @Override
                                public void onSuccess() {

                                    // On a successful request the model and label switch to the
                                    // requested state in place, without reloading the list.
                                    dateResModel.setDate_status(2);
                                    holder.btnRight.setText(R.string.refund_request);
                                }
                            });
                            refundDateDialog.show();

                        } else if (date_status == 2) {
                        } else if (date_status == 3) {
                        } else if (date_status == 4) {
                        }
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the row's views so findViewById runs once per inflated row instead of on every
         * bind.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            RoundImageView imgPhoto;
            TextView textDateTypeAtMerchant;
            TextView textChosenApplicant;
            TextView textDateTime;
            TextView textViewed;
            TextView textApplicants;
            Button btnLeft;
            Button btnRight;
        }
    }

    private void performCancelDate(final HostDate date) {
        // The date id is sent as text; nothing changes locally if the request fails.
        JumpUtil.cancelDate(this, date.getDate_id() + "", new DefaultCallback.Listener(){
            @Override
            public void onSuccess(Object o){
                super.onSuccess(o);
                // Removes the row from the visible list and the upcoming cache only on success.
                mAdapter.remove(date);
                upcomingDates.remove(date);
                // Redraws the list after the removal so the cancelled row disappears at once.
                mAdapter.notifyDataSetChanged();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == ACTIVITY_REQUEST_CODE_EDIT_DATE) {

            if (resultCode == RESULT_OK) {
                // Emptying the cache and resetting the page makes performUpcomingTab fetch page 1,
                // whose result clears the adapter before adding rows.
                pageUpcoming = 1;
                upcomingDates.clear();
                performUpcomingTab();
            }
        }
    }
}
