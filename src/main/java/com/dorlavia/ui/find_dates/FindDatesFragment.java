/*
 * Shows a paged, pull-to-refresh list of dates fetched from the API. From it the user can open a
 * date, the host's profile or a filter screen, or apply to a date by spending a chosen number of
 * tickets. onCreateView wires the views and either restores the list from the application-wide
 * found-dates cache or loads the first page; reaching the end of the list loads further pages, and
 * a swipe or a confirmed filter reloads from offset zero. mDatesOffset, mPreviousLastItem and
 * mDatesRequestId are shared by the loaders to keep paging in step, and each successful load
 * rewrites or extends the cache. Applying to a date updates the cached ticket count, opens a chat
 * with the host and reloads every loaded row.
 */
package com.dorlavia.ui.find_dates;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.RateDateDialog;
import com.dorlavia.model.resource.DateApplicantResModel;
import com.dorlavia.model.resource.DateResModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model.retrofit.DatesResultRetModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.util.DorlaViaDateTimeUtil;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * The view fields below are assigned in onCreateView, so onResume, onActivityResult and the
 * network callbacks depend on it having run first.
 */
public class FindDatesFragment extends DorlaViaBaseFragment {
    /**
     * Request code passed to startActivityForResult for the filter screen and matched again in
     * onActivityResult.
     */
    private final int ACTIVITY_REQUEST_CODE_FILTER = 1000;

    private ImageView mImgNotification;
    private TextView mTextMyUpcomingDatesCount;
    private ImageButton mBtnFilter;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FoundDatesAdapter mAdapter;

    private TextView mTextDateTicketsCount;

    // Last visible item count at which the next page was requested
    private int mPreviousLastItem;

    /**
     * Number of dates currently held in the list. It is the offset of the next page request and
     * the limit used when refreshLoadedDates reloads everything. Example: after a first page of 20
     * and a second of 20 it is 40.
     */
    private int mDatesOffset = 0;
    /**
     * Page size sent with every first-page and next-page request.
     */
    private final int mDatesLimit = 20;

    // Incremented on each first-page load; next-page responses from an earlier load are dropped.
    private int mDatesRequestId = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_find_dates, container, false);

        mTextDateTicketsCount = (TextView) rootView.findViewById(R.id.find_dates_text_date_tickets_count);
        mImgNotification = (ImageView) rootView.findViewById(R.id.find_dates_img_notification_my_upcoming_dates);
        mTextMyUpcomingDatesCount = (TextView) rootView.findViewById(R.id.find_dates_text_my_upcoming_dates_count);

        mBtnFilter = (ImageButton) rootView.findViewById(R.id.find_dates_btn_filter);
        // Opening the filter switches the button to its cancel-filter look; onActivityResult
        // restores the normal look whatever the result.
        mBtnFilter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), FindDatesFilterActivity.class);
                startActivityForResult(intent, ACTIVITY_REQUEST_CODE_FILTER);
                // Passing zero for both animations suppresses the transition into the filter
                // screen.
                getActivity().overridePendingTransition(0, 0);

                mBtnFilter.setBackgroundResource(R.drawable.btn_img_cancel_filter);
            }
        });

        Button btnMyDates = (Button) rootView.findViewById(R.id.find_dates_btn_my_dates);
        btnMyDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), HostedDatesActivity.class);
                getActivity().startActivity(intent);
            }
        });

        ImageButton btnGetMore = (ImageButton) rootView.findViewById(R.id.find_dates_btn_get_more);
        btnGetMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), GetDateTicketsActivity.class);
                getActivity().startActivity(intent);
            }
        });

        RoundImageView imgMyCircularPhoto = (RoundImageView) rootView.findViewById(R.id.find_dates_img_my_circular_photo);
        // Shows the signed-in user's own photo, taken from PersonUtil, in the top bar.
        ImageViewUtil.showImage(imgMyCircularPhoto, PersonUtil.getUser().getPhoto());

        ListView listViewFoundDates = (ListView) rootView.findViewById(R.id.find_dates_list_view);
        // The adapter starts empty and is filled further down, either from the cache or by
        // findFirstDates.
        mAdapter = new FoundDatesAdapter(getContext(), new ArrayList<DateResModel>());
        listViewFoundDates.setAdapter(mAdapter);
        listViewFoundDates.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // lastItem counts the rows up to and including the last visible one, so it equals
                // totalItemCount only when the list is at the bottom. Example: with 20 rows, first
                // visible 15 and 5 visible, lastItem is 20, which requests a page; later scroll
                // events at 20 are ignored because mPreviousLastItem is already 20. Once the next
                // page arrives, total is 40 and reaching 40 requests again. If a page adds
                // nothing, total stays equal to mPreviousLastItem and nothing more is requested
                // until findFirstDates resets it.
                int lastItem = firstVisibleItem + visibleItemCount;
                // An empty list also reports lastItem equal to totalItemCount, both 0, so this
                // guard keeps paging from starting before the first page has arrived.
                if (totalItemCount > 0) {
                    if (lastItem == totalItemCount) {
                        if (mPreviousLastItem != lastItem) {
                            mPreviousLastItem = lastItem;

                            findNextDates();
                        }
                    }
                }
            }
        });

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.find_dates_swipe_refresh_layout);
        // Pull-to-refresh reloads from offset zero; findFirstDates turns the spinner off when the
        // call finishes, on success or failure.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                findFirstDates();
            }
        });


        // The application keeps the last loaded list, so a recreated fragment shows it without a
        // network call and continues paging from its size.
        List<DateResModel> foundDates = DorlaViaApplication.getInstance().getFoundDates();
        if (foundDates.size() > 0) {
            mAdapter.clear();
            mAdapter.addAll(foundDates);
            mDatesOffset = foundDates.size();
        } else {
            // The spinner is switched on through post so the call runs after the layout is
            // attached; findFirstDates switches it off in both callbacks.
            mSwipeRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mSwipeRefreshLayout.setRefreshing(true);
                }
            });

            findFirstDates();
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume so ticket and upcoming-date counts changed on other screens show
        // here.
        updateTopBarInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // Any result, including a cancel, restores the normal filter icon; only RESULT_OK
            // shows the spinner and reloads the list from offset zero.
            case ACTIVITY_REQUEST_CODE_FILTER: {
                mBtnFilter.setBackgroundResource(R.drawable.btn_img_filter);
                if (resultCode == Activity.RESULT_OK) {

                    mSwipeRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mSwipeRefreshLayout.setRefreshing(true);
                        }
                    });

                    findFirstDates();
                }

                break;
            }
        }
    }

    /**
     * Reloads every currently loaded date in one call under a blocking loading dialog. It passes
     * offset 0 and mDatesOffset as the limit, in the same argument order findFirstDates uses.
     * Example: with 40 dates loaded it asks for 40 starting at 0. It replaces the adapter contents
     * and the cache but leaves mDatesOffset, mPreviousLastItem and mDatesRequestId unchanged.
     */
    private void refreshLoadedDates() {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIService.getService().findDates(0, mDatesOffset, 0).enqueue(new Callback<DatesResultRetModel>() {
            @Override
            public void onResponse(Response<DatesResultRetModel> response, Retrofit retrofit) {
                // The dialog is dismissed only while the hosting activity is still alive; dismiss
                // is wrapped because its window may already be gone.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // A null body or a non-empty errors list leaves both the list and the cache as
                // they were.
                if (response.body() != null) {
                    if (response.body().errors.size() <= 0) {
                        mAdapter.clear();
                        mAdapter.addAll(response.body().dates);

                        DorlaViaApplication.getInstance().clearFoundDates();
                        DorlaViaApplication.getInstance().addFoundDates(response.body().dates);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() != null && !getActivity().isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Loads the first page. Resetting the offset and incrementing mDatesRequestId means any
     * next-page response still in flight is dropped, so its rows are not appended to the new list.
     */
    private void findFirstDates() {
        mDatesOffset = 0;
        mDatesRequestId++;

        DorlaViaAPIService.getService().findDates(
                mDatesOffset,
                mDatesLimit,
                0
        ).enqueue(new Callback<DatesResultRetModel>() {
            @Override
            public void onResponse(Response<DatesResultRetModel> response, Retrofit retrofit) {
                // Stops the spinner, whether it was started by a swipe, the initial load or a
                // filter result; the failure path does the same.
                mSwipeRefreshLayout.setRefreshing(false);

                if (response.body() != null) {
                    if (response.body().errors.size() <= 0) {
                        mAdapter.clear();
                        mAdapter.addAll(response.body().dates);

                        // The offset was reset to 0 before the call, so this sets it to the size
                        // of the first page, e.g. 20 for a full page.
                        mDatesOffset += response.body().dates.size();
                        // Resetting the scroll marker lets the next arrival at the end of the new
                        // list request page two, even if the row count matches one reached before.
                        mPreviousLastItem = 0;

                        // Replaces the cache so a recreated fragment restores this new first page
                        // rather than the older list.
                        DorlaViaApplication.getInstance().clearFoundDates();
                        DorlaViaApplication.getInstance().addFoundDates(response.body().dates);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                mSwipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Appends the page that starts at mDatesOffset. The request id captured here is checked in the
     * callback, so a response arriving after a first-page reload is discarded.
     */
    private void findNextDates() {
        final int requestId = mDatesRequestId;
        DorlaViaAPIService.getService().findDates(
                mDatesOffset,
                mDatesLimit,
                0
        ).enqueue(new Callback<DatesResultRetModel>() {
            @Override
            public void onResponse(Response<DatesResultRetModel> response, Retrofit retrofit) {

                // Example: a next-page call starts with id 3, then the user swipes to refresh and
                // the id becomes 4; the late response sees 3 ≠ 4 and is ignored.
                if (response.body() != null && requestId == mDatesRequestId) {
                    if (response.body().errors.size() <= 0) {
                        mAdapter.addAll(response.body().dates);

                        // Advances the offset by the rows actually returned, so a short last page
                        // of 7 after 40 leaves it at 47.
                        mDatesOffset += response.body().dates.size();

                        DorlaViaApplication.getInstance().addFoundDates(response.body().dates);
                    }
                }
            }

            // A failed page is not requested again from scrolling, because mPreviousLastItem
            // already equals the current count; only findFirstDates resets that marker.
            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Reads the cached user each time. The notification image and the count are hidden together
     * when there are no upcoming dates.
     */
    private void updateTopBarInfo() {
        mTextDateTicketsCount.setText(String.valueOf(DorlaViaApplication.getInstance().getMe().attributes.numDorlaVia));

        if (DorlaViaApplication.getInstance().getMe().meta.myUpcomingDatesCount > 0) {
            mImgNotification.setVisibility(View.VISIBLE);
            mTextMyUpcomingDatesCount.setVisibility(View.VISIBLE);
            // Counts below 99 are shown as they are and anything from 99 up shows "99". Example: 5
            // shows "5" and 150 shows "99".
            if (DorlaViaApplication.getInstance().getMe().meta.myUpcomingDatesCount < 99) {
                mTextMyUpcomingDatesCount.setText(String.valueOf(DorlaViaApplication.getInstance().getMe().meta.myUpcomingDatesCount));
            } else {
                mTextMyUpcomingDatesCount.setText("99");
            }
        } else {
            mImgNotification.setVisibility(View.GONE);
            mTextMyUpcomingDatesCount.setVisibility(View.GONE);
        }
    }

    /**
     * Sends the application with the ticket count chosen in the apply dialog, under a blocking
     * processing dialog. On success it copies the new ticket balance from the response's included
     * user into the cached user, then opens a chat with the date's host. Finally it refreshes the
     * top bar and reloads all loaded dates, so this row can show as already applied.
     */
    private void performApplyToDate(int dateId, int numDateTickets) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(getActivity(), getString(R.string.processing));
        loadingDialog.show();

        DorlaViaAPIService.getService().applyToDate(
                dateId,
                numDateTickets
        ).enqueue(new Callback<DateResultRetModel>() {
            @Override
            public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {
                // With no activity attached, the callback returns before touching the dialog,
                // strings or intents, all of which need one.
                if (getActivity() == null) {
                    return;
                }
                if (!getActivity().isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                if (response.body() != null) {
                    if (response.body().errors.size() > 0) {
                        // API errors are shown under a failure title. A null body shows the same
                        // title with an empty message, and a network failure adds a description.
                        DorlaViaUtil.showErrorDialogFromAPIErrors(getActivity(), getString(R.string.apply_to_date_failed_to_apply), response.body().errors);
                    } else {
                        UserResModel me = DorlaViaApplication.getInstance().getMe();
                        // Only the ticket count is copied from the response; every other field of
                        // the cached user stays as it was.
                        me.attributes.numDorlaVia = response.body().included.user.attributes.numDorlaVia;
                        DorlaViaApplication.getInstance().setMe(me);

                        Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
                        // The chat is opened for the requested user id taken from the date
                        // returned by the API.
                        intent.putExtra("intent_key_chat_detail_activity_user_id", response.body().date.attributes.requestedUserId);
                        getActivity().startActivity(intent);

                        updateTopBarInfo();
                        refreshLoadedDates();
                    }
                } else {
                    new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                            getString(R.string.apply_to_date_failed_to_apply),
                            ""
                    );
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                if (!getActivity().isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                new DorlaViaDialog(getActivity(), DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                        getString(R.string.apply_to_date_failed_to_apply),
                        getString(R.string.apply_to_date_an_error_occurred_desc)
                );
            }
        });
    }

    /**
     * Binds each date to a recycled row. Every branch sets all the properties it touches
     * (visibility, colors, text, background and enabled state), because a reused row keeps
     * whatever the previous item left on it.
     */
    private class FoundDatesAdapter extends ArrayAdapter<DateResModel> {

        public FoundDatesAdapter(Context context, ArrayList<DateResModel> dateResModels) {
            // Zero is passed as the layout resource because getView inflates its own row layout.
            super(context, 0, dateResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final DateResModel dateResModel = getItem(position);

            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_find_dates_list_row, parent, false);

                viewHolder.imgMerchantPhoto = (ImageView) convertView.findViewById(R.id.find_dates_list_row_img_merchant_photo);
                viewHolder.viewMaskMerchantPhoto = convertView.findViewById(R.id.find_dates_list_row_view_mask_merchant_photo);
                viewHolder.textDateTypeAtMerchant = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_date_type_at_merchant);
                viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_date_time);

                viewHolder.imgUserPhoto = (RoundImageView) convertView.findViewById(R.id.find_dates_list_row_img_user_photo);
                viewHolder.imgVIP = (ImageView) convertView.findViewById(R.id.find_dates_list_row_img_vip);
                viewHolder.textUserName = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_user_name);
                viewHolder.textAge = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_age);
                viewHolder.imgBgGenderAndAge = (ImageView) convertView.findViewById(R.id.find_dates_list_row_img_bg_gender_and_age);
                viewHolder.textRelationshipType = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_relationship_type);
                viewHolder.textDatePayer = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_date_payer);
                viewHolder.textWantGender = (TextView) convertView.findViewById(R.id.find_dates_list_row_text_want_gender);

                viewHolder.relativeLayoutInfo = (RelativeLayout) convertView.findViewById(R.id.find_dates_list_row_relative_layout_info);

                viewHolder.btnApply = (Button) convertView.findViewById(R.id.find_dates_list_row_btn_apply);

                // The holder is stored as the row's tag, so reused rows skip the findViewById
                // lookups.
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Populate the data into the template view using the data object

            // Merchant photo
            viewHolder.viewMaskMerchantPhoto.setBackgroundResource(0);
            // The gradient mask, cleared just above, returns only once the merchant photo loads;
            // with no merchant, or a failed load, the row keeps the placeholder shape without the
            // gradient.
            if (dateResModel.relationships.merchant != null) {
                // The holder is copied to a final local so the anonymous Picasso callback can
                // reach it.
                final ViewHolder holder = viewHolder;
                ImageViewUtil.showImage(viewHolder.imgMerchantPhoto,
                        dateResModel.relationships.merchant.photoUrl,
                        R.drawable.shape_find_dates_list_row_rectangle_pink_filled_pink_stroke,
                        new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                holder.viewMaskMerchantPhoto.setBackgroundResource(R.drawable.background_selector_gradient_merchant_header);
                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                viewHolder.imgMerchantPhoto.setImageResource(R.drawable.shape_find_dates_list_row_rectangle_pink_filled_pink_stroke);
            }
            // Listeners are reattached on every bind and capture this position's item, so a
            // recycled row opens the date it currently shows.
            viewHolder.viewMaskMerchantPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewDateActivity.class);
                    intent.putExtra("intent_key_view_date_activity_date_id", dateResModel.attributes.dateId);
                    getActivity().startActivity(intent);
                }
            });

            // Date type
            if (dateResModel.relationships.dateType != null && dateResModel.relationships.merchant != null) {
                // Both the date type and the merchant are needed for the "type @ merchant" text;
                // otherwise the text is cleared so it doesn't keep a previous row's value.
                viewHolder.textDateTypeAtMerchant.setText(dateResModel.relationships.dateType.description + " @ " + dateResModel.relationships.merchant.name);
            } else {
                viewHolder.textDateTypeAtMerchant.setText("");
            }

            // Date time
            viewHolder.textDateTime.setText(DorlaViaDateTimeUtil.buildDateTimeStringForFindDatesCell(dateResModel.getDateTimeObject()));

            // Photo
            ImageViewUtil.showImage(viewHolder.imgUserPhoto, dateResModel.relationships.requestedUser.getPrimaryPhotoURL());
            viewHolder.imgUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), ViewProfileActivity.class);
                    intent.putExtra("intent_key_view_profile_activity_user_id", dateResModel.attributes.requestedUserId);
                    getActivity().startActivity(intent);
                }
            });

            // The VIP marker and yellow styling appear only when both the signed-in user and the
            // host are premium members; otherwise the row uses a white background and gray name.
            if (DorlaViaApplication.getInstance().getMe().meta.isPremiumMember && dateResModel.relationships.requestedUser.meta.isPremiumMember) {
                viewHolder.imgVIP.setVisibility(View.VISIBLE);

                viewHolder.relativeLayoutInfo.setBackgroundResource(R.drawable.shape_find_dates_list_row_rectangle_white_filled_yellow_stroke);
                viewHolder.textUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.premium_member_yellow_color));
            } else {
                viewHolder.imgVIP.setVisibility(View.GONE);

                viewHolder.relativeLayoutInfo.setBackgroundColor(Color.WHITE);
                viewHolder.textUserName.setTextColor(ContextCompat.getColor(getActivity(), R.color.primary_gray_color_6));
            }

            viewHolder.textUserName.setText(dateResModel.relationships.requestedUser.attributes.firstName);

            viewHolder.textAge.setText(String.valueOf(dateResModel.relationships.requestedUser.getAge()));

            // Gender id 1 gets the male mark and every other value gets the female mark.
            if (dateResModel.relationships.requestedUser.attributes.genderId == 1) {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
            }

            viewHolder.textRelationshipType.setText(dateResModel.relationships.relationshipType.description);

            // Payer id 1 shows "You Pay", 2 shows "Date Host Pays" and any other id "Even Split";
            // a missing payer leaves the text empty.
            String datePayerString = "";
            if (dateResModel.relationships.datePayer != null) {
                if (dateResModel.relationships.datePayer.datePayerId == 1) {
                    datePayerString = "You Pay";
                } else if (dateResModel.relationships.datePayer.datePayerId == 2) {
                    datePayerString = "Date Host Pays";
                } else {
                    datePayerString = "Even Split";
                }
            }

            viewHolder.textDatePayer.setText(datePayerString);

            // Men-only is checked before women-only, and when neither holds the both-genders text
            // is shown.
            if (dateResModel.wantMenOnly()) {
                viewHolder.textWantGender.setText(R.string.find_dates_men_only);
            } else if (dateResModel.wantWomenOnly()) {
                viewHolder.textWantGender.setText(R.string.find_dates_women_only);
            } else {
                viewHolder.textWantGender.setText(R.string.find_dates_both);
            }

            // Only the first entry of dateApplicants is compared with the signed-in user's id. A
            // match shows the already-applied text and disables the button; otherwise the normal
            // apply button is restored.
            boolean isAlreadyApplied = false;
            if (dateResModel.relationships.dateApplicants.size() > 0) {
                DateApplicantResModel dateApplicantResModel = dateResModel.relationships.dateApplicants.get(0);
                if (dateApplicantResModel.attributes.applicantUserId == DorlaViaApplication.getInstance().getMe().attributes.userId) {
                    isAlreadyApplied = true;
                }
            }

            if (isAlreadyApplied) {
                viewHolder.btnApply.setText(R.string.find_dates_already_applied);
                viewHolder.btnApply.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_blue_color));
                viewHolder.btnApply.setBackgroundResource(0);
                viewHolder.btnApply.setEnabled(false);
            } else {
                viewHolder.btnApply.setText(R.string.apply);
                viewHolder.btnApply.setTextColor(Color.WHITE);
                viewHolder.btnApply.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                viewHolder.btnApply.setEnabled(true);
            }

            viewHolder.btnApply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog reports the chosen ticket count through onOkClick and is
                    // dismissed before the request starts; cancel only dismisses it.
                    final RateDateDialog.ApplyToDateDialog dialog = new RateDateDialog.ApplyToDateDialog(getActivity());
                    dialog.setOnClickListener(new RateDateDialog.ApplyToDateDialog.OnClickListener() {
                        @Override
                        public void onOkClick(int numDateTickets) {
                            dialog.dismiss();

                            performApplyToDate(dateResModel.attributes.dateId, numDateTickets);
                        }

                        @Override
                        public void onCancelClick() {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
            });

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Holds the row's child views, stored as the row's tag, so binding does not repeat
         * findViewById for each row.
         */
        private class ViewHolder {
            private ImageView imgMerchantPhoto;
            private View viewMaskMerchantPhoto;
            private TextView textDateTypeAtMerchant;
            private TextView textDateTime;
            private RoundImageView imgUserPhoto;
            private ImageView imgVIP;
            private TextView textUserName;
            private TextView textAge;
            private ImageView imgBgGenderAndAge;
            private TextView textRelationshipType;
            private TextView textDatePayer;
            private TextView textWantGender;
            private Button btnApply;
            private RelativeLayout relativeLayoutInfo;
        }
    }
}
