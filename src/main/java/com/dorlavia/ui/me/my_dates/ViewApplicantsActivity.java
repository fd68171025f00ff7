/*
 * Shows the applicants to one date as a paged list, with a header row that describes the date
 * itself. The date id comes from an intent extra or, when that is missing, from a JSON-encoded
 * NormalDate extra. The full DateModel is then fetched asynchronously, and only once it arrives
 * does refreshUi wire the views and request the first page. Each page of Applicant objects is
 * appended to ApplicantsAdapter, which draws a placeholder item with applicant id 0 as the header
 * and every other item as an applicant row. The header lets the user follow or unfollow the date;
 * rows open a profile, start a chat, or choose the applicant after a confirm dialog, which updates
 * the row in place and opens DateMatchActivity.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.SelectDateToInviteDialog;
import com.dorlavia.model.retrofit.DateApplicantResultRetModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.unique.Applicant;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.dorlavia.widget.lv.LoadMoreListView;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 某个Date的Applicants列表界面
 *
 */
public class ViewApplicantsActivity extends DorlaViaBaseActivity {
    /**
     * Extra holding a NormalDate as JSON. It is read only when the numeric date id extra is absent
     * or 0.
     */
    public static final String INTENT_KEY_DATE_JSON = "intent_key_view_applicants_activity_date_json";

    private LoadMoreListView listViewApplicants;
    private ApplicantsAdapter mAdapter;
    private ImageView mImgMerchantPhoto;
    /**
     * Follow state of the date. It is seeded from the loaded DateModel in refreshUi and flipped by
     * performFollow, and the header row reads it each time it is drawn.
     */
    private boolean mIsFollowed;
    /**
     * Loaded asynchronously by loadDate; getApplicants and the header row both read it, so neither
     * may run before it is set.
     */
    private DateModel mDate;

    /**
     * Next page to request. It starts at 1 and advances only after a successful response, so a
     * failed request retries the same page on the next load-more.
     */
    private int page = 1;
    /**
     * Page size sent with every applicants request.
     */
    private int limit = 15;
    /**
     * Set only when the date was passed as JSON; it is later serialized into the DateMatchActivity
     * intent when an applicant is chosen.
     */
    private NormalDate date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_applicants);

        // A value of 0 means the id extra was not supplied. For example, if the extras carry id
        // 42, the JSON extra is ignored and the date field stays null.
        int dateId = getIntent().getIntExtra("intent_key_view_date_activity_date_id", 0);
        if(dateId==0){
            String jsonDate=getIntent().getStringExtra(INTENT_KEY_DATE_JSON);
            Gson gson=new Gson();
            date=gson.fromJson(jsonDate, NormalDate.class);
            dateId=Integer.valueOf(date.getDate_id());
        }

        // The UI is not built here; refreshUi runs from the loadDate callback once the DateModel
        // is known.
        loadDate(dateId);
    }

    /**
     * Called once per successful date load. It wires the back button and the load-more listener,
     * installs an empty adapter, then requests the first page, or shows an error dialog if the
     * date has no positive id.
     */
    private void refreshUi() {
        mIsFollowed = mDate.getIs_followed() == 1;

        ImageButton btnBack = (ImageButton)findViewById(R.id.view_applicants_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listViewApplicants = (LoadMoreListView)findViewById(R.id.view_applicants_list_view);
        listViewApplicants.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Subsequent pages pass false, so they append to the list without clearing it or
                // adding another header.
                getApplicants(false);
            }
        });
        // Starts empty; the header placeholder is added only when the first page arrives.
        mAdapter = new ApplicantsAdapter(this, new ArrayList<Applicant>());
        listViewApplicants.setAdapter(mAdapter);

        if (mDate != null && mDate.getDate_id() > 0) {
            getApplicants(true);
        } else {
            new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                    getString(R.string.failed_to_load_data),
                    getString(R.string.an_error_occurred_while_loading_data_desc)
            );
        }
    }

    /**
     * Fetches the full DateModel through JumpUtil. Only the success path is overridden here, so
     * refreshUi never runs if the load fails.
     */
    private void loadDate(int dateId) {
        JumpUtil.loadDate(this, dateId, new DefaultCallback.Listener<DateModel>() {
            @Override
            public void onSuccess(DateModel dateModel) {
                super.onSuccess(dateModel);

                mDate = (DateModel) dateModel;

                refreshUi();
            }
        });
    }

    /**
     * Requests the current page of applicants for mDate behind a loading dialog. When isFirst is
     * true, the adapter is cleared and a header placeholder is put first. Every outcome calls
     * onLoadMoreComplete so the list can trigger another load.
     */
    private void getApplicants(final boolean isFirst) {
        DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        final DorlaviaLoadingDialog finalDialog = loadingDialog;
        DorlaViaAPIServiceV2.getServicePerson()
                .getApplicants(page, limit, Integer.valueOf(mDate.getDate_id()))
                .enqueue(new Callback<BaseModelObj<List<Applicant>>>() {
                    @Override
                    public void onResponse(Response<BaseModelObj<List<Applicant>>> response, Retrofit retrofit) {
                        // The dialog is dismissed only while the activity is alive and the dialog
                        // is still up. Any exception from dismissing is swallowed so the response
                        // is still handled.
                        if (!isFinishing() && finalDialog.isShowing()) {
                            try {
                                finalDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (response.body() == null) {
                            new DorlaViaDialog(ViewApplicantsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                    getString(R.string.view_applicants_failed_to_get_applicants),
                                    ""
                            );
                            listViewApplicants.onLoadMoreComplete();
                        } else if (response.body().code == 200) {
                            List<Applicant> newDateApplicants = new ArrayList<Applicant>();
                            // Advanced before the items are added, so the next load-more asks for
                            // the following page. For example, the first success moves page from 1
                            // to 2.
                            page++;
                            if (isFirst) {
                                //noinspection ConstantConditions
                                mAdapter.clear();
                                // Header placeholder. An applicant id of 0 is what getView tests
                                // to draw the date header instead of a row.
                                Applicant headerModel=new Applicant();
                                headerModel.setDate_applicant_id(String.valueOf(0));
                                //add a place holder for the header(call this header as an item of listView) of listView
                                newDateApplicants.add(headerModel);
                            }
                            //noinspection ConstantConditions
                            newDateApplicants.addAll(response.body().getData());
                            // Appending the whole batch at once keeps the header first on the
                            // first page. Later pages land after the existing rows.
                            mAdapter.addAll(newDateApplicants);
                            listViewApplicants.onLoadMoreComplete();
                        } else {
                            DorlaViaUtil.showErrorDialogFromAPIErrors(
                                    ViewApplicantsActivity.this,
                                    getString(R.string.view_applicants_failed_to_get_applicants),
                                    response.body().msg
                            );
                            listViewApplicants.onLoadMoreComplete();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        if (!isFinishing() && finalDialog.isShowing()) {
                            try {
                                finalDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        new DorlaViaDialog(ViewApplicantsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                getString(R.string.view_applicants_failed_to_get_applicants),
                                ""
                        );
                        listViewApplicants.onLoadMoreComplete();
                    }
                });
    }

    /**
     * Sends "unfollow" when currently followed and "follow" otherwise. The local flag and the
     * header icon change only after the call reports success, so a failed call leaves both as they
     * were.
     */
    private void performFollow(final ImageView iv) {
        String follow;
        if (mIsFollowed) {
            follow = "unfollow";
        } else {
            follow = "follow";
        }

        JumpUtil.followDate(this, mDate.getDate_id(), follow, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object o) {
                // The flag is flipped, not re-read from the server, so it must stay in step with
                // the request sent above.
                mIsFollowed = !mIsFollowed;
                if (mIsFollowed) {
                    UIUtils.showToastSafe(getString(R.string.follow_tip1));
                    iv.setImageResource(R.drawable.btn_img_follow_red);
                } else {
                    UIUtils.showToastSafe(getString(R.string.follow_tip));
                    iv.setImageResource(R.drawable.btn_img_follow);

                }
            }
        });
    }

    /**
     * Selects an applicant by user id through the first API service. Success here means a non-null
     * body with no errors and a positive dateApplicantId. A body with no errors but no applicant
     * record shows nothing.
     */
    private void performSelectApplicant(int dateId, int applicantUserId, int genderId, final RelativeLayout relativeLayoutChooseApplicant, final RelativeLayout relativeLayoutCall, final TextView textDateTickets) {
        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(this, getString(R.string.processing));
        loadingDialog.show();
        DorlaViaAPIService.getService().selectApplicant(dateId, applicantUserId).enqueue(new Callback<DateApplicantResultRetModel>() {
            @Override
            public void onResponse(Response<DateApplicantResultRetModel> response, Retrofit retrofit) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (response.body() == null) {
                    new DorlaViaDialog(ViewApplicantsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                            getString(R.string.select_applicant_failed_to_select_applicant),
                            ""
                    );
                } else if (response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(
                            ViewApplicantsActivity.this,
                            getString(R.string.select_applicant_failed_to_select_applicant),
                            response.body().errors
                    );
                } else if (response.body().dateApplicant != null && response.body().dateApplicant.attributes.dateApplicantId > 0) {

                    // Opens the match screen with the date id and the applicant's user id, then
                    // swaps the row's choose control for the call control.
                    Intent intent = new Intent(ViewApplicantsActivity.this, DateMatchActivity.class);
                    intent.putExtra("intent_key_date_match_activity_applicant_user", applicantUserId);
                    intent.putExtra("intent_key_date_match_activity_date", dateId);

                    startActivity(intent);
                    relativeLayoutChooseApplicant.setVisibility(View.GONE);
                    relativeLayoutCall.setVisibility(View.VISIBLE);

                    String s;
                    // gender id 2 is female
                    if (genderId == 2) {
                        s = getString(R.string.her);
                    } else {
                        s = getString(R.string.him);
                    }
                    // The tip is formatted with "her" for gender id 2 and "him" for any other id.
                    textDateTickets.setText(String.format(getString(R.string.chose_tip), s));
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                new DorlaViaDialog(ViewApplicantsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                        getString(R.string.select_applicant_failed_to_select_applicant),
                        ""
                );
            }
        });
    }

    /**
     * Selects an applicant through JumpUtil using its date id and date-applicant id as strings. On
     * success it opens DateMatchActivity with the applicant and the date as JSON, switches the
     * row's controls, and marks the model chosen so that a later redraw keeps that state.
     */
    private void performSelectApplicant(final Applicant dateApplicantResModel, final RelativeLayout relativeLayoutChooseApplicant, final RelativeLayout relativeLayoutCall, final TextView textDateTickets) {
        JumpUtil.selectApplicant(this, dateApplicantResModel.getDate_id() + "",
                dateApplicantResModel.getDate_applicant_id() + "", new DefaultCallback.Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        Intent intent = new Intent(ViewApplicantsActivity.this, DateMatchActivity.class);
                        Gson gson = new Gson();
                        String jsonDate = gson.toJson(dateApplicantResModel);
                        // The extra named for the applicant user carries the date-applicant id
                        // here, not the user id.
                        intent.putExtra("intent_key_date_match_activity_applicant_user", dateApplicantResModel.getDate_applicant_id());
                        intent.putExtra("intent_key_date_match_activity_date", dateApplicantResModel.getDate_id());
                        intent.putExtra("intent_key_date_match_activity_applicant", jsonDate);
                        intent.putExtra("intent_key_date_match_date", gson.toJson(date));

                        startActivity(intent);
                        relativeLayoutChooseApplicant.setVisibility(View.GONE);
                        relativeLayoutCall.setVisibility(View.VISIBLE);

                        String s;
                        if (dateApplicantResModel.getGender_id() == 2) {
                            s = getString(R.string.her);
                        } else {
                            s = getString(R.string.him);
                        }
                        textDateTickets.setText(String.format(getString(R.string.chose_tip), s));
                        // Updating the model matters because getView rebuilds rows from it.
                        // Without this, scrolling the row away and back would show the choose
                        // control again.
                        dateApplicantResModel.setIs_chosen("1");
                    }
                });
    }

    /**
     * Renders two kinds of item from one list. The placeholder with applicant id 0 becomes the
     * date header, and all other items become applicant rows that reuse views through ViewHolder.
     */
    private class ApplicantsAdapter extends ArrayAdapter<Applicant> {

        public ApplicantsAdapter(Context context, ArrayList<Applicant> dateApplicantResModels) {
            // The layout resource is 0 because getView inflates its own layouts and never uses the
            // default one.
            super(context, 0, dateApplicantResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Applicant dateApplicantResModel = getItem(position);

            mImgMerchantPhoto = null;

            // The header is inflated fresh on each call. Since its view carries no ViewHolder tag,
            // a recycled header is never reused as a row.
            if (dateApplicantResModel.getDate_applicant_id() == 0) {
                convertView = LayoutInflater
                        .from(getContext()).inflate(R.layout.layout_view_applicants_list_header, parent, false);

                final ImageView imgMerchantPhoto = (ImageView)convertView.findViewById(R.id.view_applicants_list_header_img_merchant_photo);
                mImgMerchantPhoto = imgMerchantPhoto;
                final FrameLayout frameLayoutFollow = (FrameLayout)convertView.findViewById(R.id.view_applicants_list_header_frame_layout_follow);
                final ImageView imgFollow = (ImageView)convertView.findViewById(R.id.view_applicants_list_header_img_follow);
                TextView textDateTypeAtMerchant = (TextView)convertView.findViewById(R.id.view_applicants_list_header_text_date_type_at_merchant);
                TextView textDateTime = (TextView)convertView.findViewById(R.id.view_applicants_list_header_text_date_time);
                TextView textRelationshipType = (TextView)convertView.findViewById(R.id.view_applicants_list_header_text_relationship_type);
                TextView textDatePayer = (TextView)convertView.findViewById(R.id.view_applicants_list_header_text_date_payer);
                TextView textWantGender = (TextView)convertView.findViewById(R.id.view_applicants_list_header_text_want_gender);

                // The header content comes from mDate, not from the placeholder item, which
                // carries only its id.
                ImageViewUtil.showImage(imgMerchantPhoto, mDate.getMerchant().getPhoto_url(), R.drawable.merchant_default);
                // The icon is taken from mIsFollowed on every redraw, so it matches the last
                // successful follow or unfollow.
                if (mIsFollowed) {
                    imgFollow.setImageResource(R.drawable.btn_img_follow_red);
                } else {
                    imgFollow.setImageResource(R.drawable.btn_img_follow);
                }

                frameLayoutFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performFollow(imgFollow);
                    }
                });

                mDate.getRequested_user();

                textWantGender.setText(mDate.getDate_gender());
                textRelationshipType.setText(mDate.getRelationship_type());
                textDateTypeAtMerchant.setText(mDate.getDate_type() + " at " + mDate.getMerchant().getName());
                textDateTime.setText(mDate.getDate_time());
                textDatePayer.setText(mDate.getDate_payer());
            } else {
                final ViewHolder viewHolder;
                // A recycled view is reused only if it carries a ViewHolder tag; otherwise a new
                // row is inflated and tagged.
                if (convertView != null && convertView.getTag() instanceof ViewHolder) {
                    viewHolder = (ViewHolder)convertView.getTag();
                } else {
                    viewHolder = new ViewHolder();

                    convertView = LayoutInflater
                            .from(getContext()).inflate(R.layout.layout_view_applicants_list_row, parent, false);

                    viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.view_applicants_list_row_relative_layout);
                    viewHolder.imgPhoto = (RoundImageView)convertView.findViewById(R.id.view_applicants_list_row_img_photo);
                    viewHolder.imgBgGenderAndAge = (ImageView)convertView.findViewById(R.id.view_applicants_list_row_img_bg_gender_and_age);
                    viewHolder.textAge = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_age);
                    viewHolder.textName = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_name);
                    viewHolder.textDateTickets = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_date_tickets);
                    viewHolder.textRating = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_rating);
                    viewHolder.ratingBar = (RatingBar)convertView.findViewById(R.id.view_applicants_list_row_rating_bar);
                    viewHolder.textDateTime = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_date_time);
                    viewHolder.textCommonInterests = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_common_interests);
                    viewHolder.textMutualFriends = (TextView)convertView.findViewById(R.id.view_applicants_list_row_text_mutual_friends);
                    viewHolder.relativeLayoutChat = (RelativeLayout)convertView.findViewById(R.id.view_applicants_list_row_relative_layout_chat);
                    viewHolder.relativeLayoutChooseApplicant = (RelativeLayout)convertView.findViewById(R.id.view_applicants_list_row_relative_layout_choose_applicant);
                    viewHolder.relativeLayoutCall = (RelativeLayout)convertView.findViewById(R.id.view_applicants_list_row_relative_layout_call);

                    convertView.setTag(viewHolder);
                }

                ImageViewUtil.showImage(viewHolder.imgPhoto, dateApplicantResModel.getPhoto());
                // gender id 1 is male
                if (dateApplicantResModel.getGender_id() == 1) {
                    viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
                } else {
                    viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
                }
                viewHolder.textAge.setText(String.valueOf(dateApplicantResModel.getAge()));
                viewHolder.textName.setText(dateApplicantResModel.getFirst_name());
                // Chosen is encoded as 1; any other value hides the tip.
                if (dateApplicantResModel.getIs_chosen() == 1) {
                    viewHolder.textDateTickets.setVisibility(View.VISIBLE);
                    String s;
                    if (dateApplicantResModel.getGender_id() == 2) {
                        s = getString(R.string.her);
                    } else {
                        s = getString(R.string.him);
                    }
                    viewHolder.textDateTickets.setText(String.format(getString(R.string.chose_tip), s));
                } else {
                    viewHolder.textDateTickets.setVisibility(View.GONE);
                }
                // apply_tip is a format string filled with the applicant's applied time as given
                // by the model.
                viewHolder.textDateTime.setText(String.format(getString(R.string.apply_tip), dateApplicantResModel.getApplied_time()));
                viewHolder.textCommonInterests.setText(String.valueOf(dateApplicantResModel.getCommon_interests()));
                viewHolder.textMutualFriends.setText(String.valueOf(dateApplicantResModel.getMutual_friends()));

                // Each bind replaces the listeners, so a recycled row always acts on the applicant
                // now at this position.
                viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewApplicantsActivity.this, ViewProfileActivity.class);
                        intent.putExtra("intent_key_view_profile_activity_user_id", dateApplicantResModel.getUser_id());
                        startActivity(intent);
                    }
                });
                viewHolder.relativeLayoutChat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewApplicantsActivity.this, ChatDetailActivity.class);
                        intent.putExtra("intent_key_chat_detail_activity_user_id", dateApplicantResModel.getUser_id());
                        startActivity(intent);
                    }
                });

                // Both calendars start at the current time. If the date time fails to parse,
                // calendarDate keeps that time instead of the date's.
                Calendar calendarNow = Calendar.getInstance();
                Calendar calendarDate = Calendar.getInstance();
                try {
                    // Parsed in the device's default time zone. For example, "2030-01-01 18:00:00"
                    // is later than now, so an unchosen applicant shows the choose control.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = sdf.parse(mDate.getDate_time());
                    calendarDate.setTime(date);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A chosen applicant always shows the call control, whatever the date time. The
                // time check below applies only to unchosen applicants.
                if (dateApplicantResModel.getIs_chosen()==1) {
                    viewHolder.relativeLayoutCall.setVisibility(View.VISIBLE);
                    viewHolder.relativeLayoutChooseApplicant.setVisibility(View.GONE);
                } else {
                    viewHolder.relativeLayoutCall.setVisibility(View.GONE);
                    // applicants can only be chosen before the date starts
                    if (calendarDate.getTimeInMillis() > calendarNow.getTimeInMillis()) {
                        viewHolder.relativeLayoutChooseApplicant.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.relativeLayoutChooseApplicant.setVisibility(View.GONE);
                    }
                }
                // Final copy so the nested listener can pass this row's views to
                // performSelectApplicant.
                final ViewHolder holder=viewHolder;
                viewHolder.relativeLayoutChooseApplicant.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Nothing is selected until the user confirms in this dialog; the dialog
                        // is closed before the request starts.
                        final SelectDateToInviteDialog.SelectApplicantDialog dialog=new SelectDateToInviteDialog.SelectApplicantDialog(ViewApplicantsActivity.this,dateApplicantResModel.getFirst_name(),dateApplicantResModel.getGender_id());
                        dialog.setOnClickListener(new SelectDateToInviteDialog.SelectApplicantDialog.OnClickListener() {
                            @Override
                            public void onSelectClick() {
                                dialog.dismiss();
                                performSelectApplicant(dateApplicantResModel, holder.relativeLayoutChooseApplicant, holder.relativeLayoutCall, holder.textDateTickets);
                            }
                        });
                        dialog.show();
                    }
                });
            }

            return convertView;
        }

        /**
         * Caches the row's child views in the row's tag so recycled rows skip the findViewById
         * lookups.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            RoundImageView imgPhoto;
            ImageView imgBgGenderAndAge;
            TextView textAge;
            TextView textName;
            TextView textDateTickets;
            TextView textRating;
            RatingBar ratingBar;
            TextView textDateTime;
            TextView textCommonInterests;
            TextView textMutualFriends;
            RelativeLayout relativeLayoutChat;
            RelativeLayout relativeLayoutChooseApplicant;
            RelativeLayout relativeLayoutCall;
        }
    }

}
