/*
 * Shows the user's followed dates, people and merchants as three tabs that share one ListView.
 * Each tab handler resets every tab's highlight and page counter, highlights its own tab, puts its
 * adapter into the list and empties it. It then fetches one page through DorlaViaAPIServiceV2
 * while a loading dialog is shown. A reply with code 200 replaces the adapter's contents; a null
 * body, another code or a transport failure shows an error dialog instead. Date rows can unfollow
 * a date, which on success reloads the dates tab, and can start an application while the date is
 * still ahead.
 */
package com.dorlavia.ui.me;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.FollowDate;
import com.dorlavia.model_v2.unique.DateApplyModel;
import com.dorlavia.model_v2.unique.Merchant;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.ui.me.my_dates.ViewDateActivity;
import com.dorlavia.ui.me.my_dates.ViewMerchantActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Every network callback here follows the same order: dismiss the loading dialog if the activity
 * is still alive, then inspect the body, then update the list or show an error.
 */
public class MyFollowsActivity extends DorlaViaBaseActivity {

    /**
     * Tab buttons. The selected one gets pink text and the others gray; resetFilterButtons and the
     * three tab handlers set these colors.
     */
    private Button mBtnDates, mBtnPeople, mBtnMerchants;
    /**
     * Underline strips paired with the buttons above, in the same order. The active tab's strip is
     * pink and the others use the separator color.
     */
    private View mViewDatesBtnMarker, mViewPeopleBtnMarker, mViewMerchantsBtnMarker;
    private ListView mListView;

    /**
     * One adapter per tab, built once in onCreate and kept across tab switches. Switching only
     * changes which adapter the ListView shows, and that adapter is cleared before it is reloaded.
     */
    private DatesAdapter mDatesAdapter;
    private PeopleAdapter mPeopleAdapter;
    private MerchantsAdapter mMerchantsAdapter;

    /**
     * Page numbers for the dates, people and merchants requests, in that order. Every tab handler
     * calls resetFilterButtons before its request, so each request goes out with page 1; a
     * successful load then raises that tab's counter to 2.
     */
    private int page1 = 1;
    private int page2 = 1;
    private int page3 = 1;
    /**
     * Number of items asked for per request, so a tab asks the server for the first 15 entries of
     * page 1.
     */
    private int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_follows);

        ImageButton btnBack = (ImageButton) findViewById(R.id.my_follows_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These views must exist in activity_my_follows, because the tab handlers use them without
        // null checks.
        mBtnDates = (Button) findViewById(R.id.my_follows_btn_dates);
        mBtnPeople = (Button) findViewById(R.id.my_follows_btn_people);
        mBtnMerchants = (Button) findViewById(R.id.my_follows_btn_merchants);
        mViewDatesBtnMarker = findViewById(R.id.my_follows_view_dates_btn_marker);
        mViewPeopleBtnMarker = findViewById(R.id.my_follows_view_people_btn_marker);
        mViewMerchantsBtnMarker = findViewById(R.id.my_follows_view_merchants_btn_marker);
        mListView = (ListView) findViewById(R.id.my_follows_list_view);

        // Each tab button reruns the full load. Tapping the tab that is already active reloads
        // page 1 instead of moving to the next page.
        mBtnDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performDatesTabClick();
            }
        });

        mBtnPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performPeopleTabClick();
            }
        });

        mBtnMerchants.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performMerchantsTabClick();
            }
        });

        // The adapters start on empty lists and must exist before any tab handler runs, because
        // each handler calls clear() on its adapter.
        mDatesAdapter = new DatesAdapter(this, new ArrayList<FollowDate>());
        mPeopleAdapter = new PeopleAdapter(this, new ArrayList<UserModel>());
        mMerchantsAdapter = new MerchantsAdapter(this, new ArrayList<Merchant>());

        // Opens on the dates tab, which also sends the screen's first network request.
        performDatesTabClick();
    }

    /**
     * Sets all three tabs to the unselected look and all three page counters back to 1. Each tab
     * handler calls this first, so only the tab it highlights afterwards stays pink.
     */
    private void resetFilterButtons() {
        page1 = 1;
        page2 = 1;
        page3 = 1;
        mBtnDates.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mBtnPeople.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mBtnMerchants.setTextColor(ContextCompat.getColor(this, R.color.primary_gray_color_9));
        mViewDatesBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
        mViewPeopleBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
        mViewMerchantsBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.separator_color));
    }

    /**
     * Loads followed dates. The adapter is set and cleared before the request so rows from an
     * earlier tab or load never show while it runs. page1 is then requested with a loading dialog
     * on screen.
     */
    private void performDatesTabClick() {
        resetFilterButtons();
        mBtnDates.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mViewDatesBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mListView.setAdapter(mDatesAdapter);
        mDatesAdapter.clear();
        // A new dialog is made for each call, and the final local lets the callbacks dismiss this
        // same instance.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIServiceV2.getServiceDate().getFollowDates(page1, pageSize).enqueue(new Callback<BaseModelObj<List<FollowDate>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<FollowDate>>> response, Retrofit retrofit) {
                // The dialog is dismissed only while the activity is not finishing, and any
                // exception from dismiss is caught and printed, so a late reply does not throw
                // here.
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A null body, as Retrofit gives for an HTTP error status, shows the generic load
                // error with an empty detail.
                if (response.body() == null) {
                    DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.failed_to_load_data), "");
                } else {
                    // Success is signalled by code 200 inside the body. Only then is page1
                    // advanced and the list replaced. Clearing again means overlapping loads
                    // replace rather than append: two quick taps on the tab each getting 15 items
                    // leave 15 rows, not 30.
                    if(response.body().code == 200) {
                        page1++;
                        mDatesAdapter.clear();
                        mDatesAdapter.addAll(response.body().getData());
                    } else {
                        // Any other code passes the server's msg text to the shared error dialog
                        // helper.
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyFollowsActivity.this, getString(R.string.failed_to_load_data), response.body().msg);
                    }
                }
            }

            // A transport failure shows the throwable's message as the dialog detail. The people
            // and merchants tabs show an empty detail in this case.
            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.failed_to_load_data), t.getMessage());
            }
        });
    }

    /**
     * Same flow as the dates tab, but against the person service's followers endpoint with page2,
     * filling the people adapter with UserModel rows.
     */
    private void performPeopleTabClick() {
        resetFilterButtons();
        mBtnPeople.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mViewPeopleBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mListView.setAdapter(mPeopleAdapter);
        mPeopleAdapter.clear();
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIServiceV2.getServicePerson().getFollowers(page2, pageSize).enqueue(new Callback<BaseModelObj<List<UserModel>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<UserModel>>> response, Retrofit retrofit) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (response.body() == null) {
                    DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.failed_to_load_data), "");
                } else {
                    if(response.body().code == 200) {
                        page2++;
                        mPeopleAdapter.clear();
                        mPeopleAdapter.addAll(response.body().getData());
                    } else {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyFollowsActivity.this, getString(R.string.failed_to_load_data), response.body().msg);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.failed_to_load_data), "");

            }
        });
    }

    /**
     * Same flow again for followed merchants, using page3. The merchants endpoint is also reached
     * through the person service.
     */
    private void performMerchantsTabClick() {
        resetFilterButtons();
        mBtnMerchants.setTextColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mViewMerchantsBtnMarker.setBackgroundColor(ContextCompat.getColor(this, R.color.primary_pink_color));
        mListView.setAdapter(mMerchantsAdapter);
        mMerchantsAdapter.clear();
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIServiceV2.getServicePerson().getMerchants(page3, pageSize).enqueue(new Callback<BaseModelObj<List<Merchant>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<Merchant>>> response, Retrofit retrofit) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (response.body() == null) {
                    DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.failed_to_load_data), "");
                } else {
                    if(response.body().code == 200) {
                        page3++;
                        mMerchantsAdapter.clear();
                        mMerchantsAdapter.addAll(response.body().getData());
                    } else {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyFollowsActivity.this, getString(R.string.failed_to_load_data), response.body().msg);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.failed_to_load_data), "");

            }
        });
    }

    /**
     * Builds one row per followed date. It shows the requesting user's photo, gender mark, age and
     * first name, plus the date's type, place, time, view count and applicant count. Click
     * handlers are set again on every bind because rows are recycled.
     */
    private class DatesAdapter extends ArrayAdapter<FollowDate> {

        /**
         * Caches a row's subviews in its tag so a recycled row skips the findViewById lookups.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            RoundImageView imgPhoto;
            TextView textName;
            ImageView imgBgGenderAndAge;
            TextView textAge;
            TextView textDateTypeAtMerchant;
            TextView textDateTime;
            TextView textViewed;
            TextView textApplicants;
            Button btnLeft;
            Button btnRight;
        }

        /**
         * Resource id 0 is passed because getView always inflates its own row layout and never
         * uses ArrayAdapter's default view creation.
         */
        public DatesAdapter(Context context, ArrayList<FollowDate> dateResModels) {
            super(context, 0, dateResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FollowDate dateResModel = getItem(position);
            final ViewHolder viewHolder;
            // A new row is inflated and tagged only when the ListView has none to recycle.
            // Otherwise the holder stored in the recycled row's tag is reused.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_follows_dates_list_row, parent, false);

                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.my_follows_dates_list_row_relative_layout);
                viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.my_follows_dates_list_row_img_photo);
                viewHolder.imgBgGenderAndAge = (ImageView) convertView.findViewById(R.id.my_follows_dates_list_row_img_bg_gender_and_age);
                viewHolder.textAge = (TextView) convertView.findViewById(R.id.my_follows_dates_list_row_text_age);
                viewHolder.textName = (TextView) convertView.findViewById(R.id.my_follows_dates_list_row_text_name);
                viewHolder.textDateTypeAtMerchant = (TextView) convertView.findViewById(R.id.my_follows_dates_list_row_text_date_type_at_merchant);
                viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.my_follows_dates_list_row_text_date_time);
                viewHolder.textViewed = (TextView) convertView.findViewById(R.id.my_follows_dates_list_row_text_viewed);
                viewHolder.textApplicants = (TextView) convertView.findViewById(R.id.my_follows_dates_list_row_text_applicants);
                viewHolder.btnLeft = (Button) convertView.findViewById(R.id.my_follows_dates_list_row_btn_left);
                viewHolder.btnRight = (Button) convertView.findViewById(R.id.my_follows_dates_list_row_btn_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // getRequested_user() is dereferenced without a check, so every FollowDate must carry
            // a requested user.
            ImageViewUtil.showImage(viewHolder.imgPhoto, dateResModel.getRequested_user().getPhoto());
            // Gender id 1 selects the male mark. Every other value, including 0, shows the female
            // mark.
            if (dateResModel.getRequested_user().getGender_id() == 1) {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
            }

            FollowDate.RequestedUserBean requestUser = dateResModel.getRequested_user();

            viewHolder.textAge.setText(String.valueOf(requestUser.getAge()));

            viewHolder.textName.setText(requestUser.getFirst_name());
            // The second line is the date type, plus " @ " and the merchant only when a merchant
            // is present. A type of "Dinner" with merchant "Cafe" gives "Dinner @ Cafe"; an empty
            // or null merchant leaves just "Dinner".
            String dateMsg = dateResModel.getDate_type();
            if (!TextUtils.isEmpty(dateResModel.getMerchant())) {
                dateMsg += " @ " + dateResModel.getMerchant();
            }
            viewHolder.textDateTypeAtMerchant.setText(dateMsg);
            viewHolder.textDateTime.setText(dateResModel.getDate_time());
            viewHolder.textViewed.setText(String.valueOf(dateResModel.getViews_count()));
            viewHolder.textApplicants.setText(String.valueOf(dateResModel.getAppli_count()));

            // Tapping the row body opens the date's detail screen, with the date id passed as an
            // extra.
            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFollowsActivity.this, ViewDateActivity.class);
                    intent.putExtra("intent_key_view_date_activity_date_id", Integer.valueOf(dateResModel.getDate_id()));
                    startActivity(intent);

                }
            });

            // The right button unfollows this date. A successful unfollow reloads the whole dates
            // tab from page 1.
            viewHolder.btnRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unfollowDate(Integer.valueOf(dateResModel.getDate_id()));
                }
            });

            // The date time string is parsed as "yyyy-MM-dd HH:mm:ss" in the device's default time
            // zone to decide whether the date is still ahead. A string in any other layout fails
            // to parse, which leaves date null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = null;
            try {
                date = sdf.parse(dateResModel.getDate_time());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A time later than now offers applying, unless the requesting user's is_applied flag
            // is 1. A past time or a null date from a failed parse takes the rate branch.
            if (date != null && date.after(new Date())) {
                if(requestUser.getIs_applied() == 1) {
                    viewHolder.btnLeft.setText(R.string.find_dates_already_applied);
                    // With the listener removed, a tap on an already-applied row does nothing.
                    viewHolder.btnLeft.setOnClickListener(null);
                } else {
                    viewHolder.btnLeft.setText(R.string.apply);
                    // Re-enabling is needed because a recycled row may have been disabled after a
                    // successful apply to another item.
                    viewHolder.btnLeft.setEnabled(true);
                    // The success callback keeps this holder so it can change the button that was
                    // tapped.
                    final ViewHolder holder = viewHolder;
                    viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // JumpUtil.applyDate gets the date id, the requesting user's id and
                            // first name, and a listener. On success that listener disables the
                            // button and labels it as already applied.
                            JumpUtil.applyDate(MyFollowsActivity.this, Integer.valueOf(dateResModel.getDate_id()), Integer.valueOf(dateResModel.getRequested_user_id()), new DefaultCallback.Listener<DateApplyModel>() {
                                @Override
                                public void onSuccess(DateApplyModel data) {
                                    holder.btnLeft.setEnabled(false);
                                    holder.btnLeft.setText(R.string.find_dates_already_applied);
                                }
                            }, dateResModel.getRequested_user().getFirst_name());
                        }
                    });
                }
            } else {
                // Past dates get the rate label and a click handler that does nothing. This also
                // replaces any apply handler left on a recycled row.
                viewHolder.btnLeft.setText(R.string.rate);
                viewHolder.btnLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
            }
            return convertView;
        }
    }

    /**
     * Builds one row per followed person with photo, gender mark, age, first name and follow time.
     * Tapping a row opens that user's profile.
     */
    private class PeopleAdapter extends ArrayAdapter<UserModel> {

        private class ViewHolder {
            RelativeLayout relativeLayout;
            RoundImageView imgPhoto;
            ImageView imgBgGenderAndAge;
            TextView textAge;
            TextView textName;
            TextView textTime;
        }

        public PeopleAdapter(Context context, ArrayList<UserModel> userResModels) {
            super(context, 0, userResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserModel userResModel = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_follows_people_list_row, parent, false);

                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.my_follows_people_list_row_relative_layout);
                viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.my_follows_people_list_row_img_user_photo);
                viewHolder.imgBgGenderAndAge = (ImageView) convertView.findViewById(R.id.my_follows_people_list_row_img_bg_gender_and_age);
                viewHolder.textAge = (TextView) convertView.findViewById(R.id.my_follows_people_list_row_text_age);
                viewHolder.textName = (TextView) convertView.findViewById(R.id.my_follows_people_list_row_text_name);
                viewHolder.textTime = (TextView) convertView.findViewById(R.id.my_follows_people_list_row_text_time);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageViewUtil.showImage(viewHolder.imgPhoto, userResModel.getPhoto());
            // Same gender rule as the dates rows: 1 gives the male mark and any other value gives
            // the female mark.
            if (userResModel.getGender_id() == 1) {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
            }
            viewHolder.textAge.setText(String.valueOf(userResModel.getAge()));
            viewHolder.textName.setText(userResModel.getFirst_name());
            viewHolder.textTime.setText(userResModel.getFollow_time());

            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFollowsActivity.this, ViewProfileActivity.class);
                    // The user id is passed as returned. The date and merchant ids elsewhere go
                    // through Integer.valueOf first.
                    intent.putExtra("intent_key_view_profile_activity_user_id", userResModel.getUser_id());
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Builds one row per followed merchant with photo, name, address, price range and distance.
     * Tapping a row opens the merchant's detail screen.
     */
    private class MerchantsAdapter extends ArrayAdapter<Merchant> {

        private class ViewHolder {
            RelativeLayout relativeLayout;
            ImageView imgMerchantPhoto;
            TextView textMerchantTitle;
            TextView textMerchantAddress;
            TextView textMerchantPrice;
            TextView textMerchantDistance;
        }

        public MerchantsAdapter(Context context, ArrayList<Merchant> merchantModels) {
            super(context, 0, merchantModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Merchant merchantModel = getItem(position);
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_follows_merchants_list_row, parent, false);

                viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.my_follows_merchants_list_row_relative_layout);
                viewHolder.imgMerchantPhoto = (ImageView) convertView.findViewById(R.id.my_follows_merchants_list_row_img_photo);
                viewHolder.textMerchantTitle = (TextView) convertView.findViewById(R.id.my_follows_merchants_list_row_text_title);
                viewHolder.textMerchantAddress = (TextView) convertView.findViewById(R.id.my_follows_merchants_list_row_text_address);
                viewHolder.textMerchantPrice = (TextView) convertView.findViewById(R.id.my_follows_merchants_list_row_text_price);
                viewHolder.textMerchantDistance = (TextView) convertView.findViewById(R.id.my_follows_merchants_list_row_text_distance);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            ImageViewUtil.showImage(viewHolder.imgMerchantPhoto, merchantModel.getPhoto_url());
            viewHolder.textMerchantTitle.setText(merchantModel.getName());
            viewHolder.textMerchantAddress.setText(merchantModel.getAddress());
            viewHolder.textMerchantPrice.setText(merchantModel.getPrice_range());
            // Distance shows only when positive, so 3 becomes "3 km away". Zero or a negative
            // value sets empty text, which also clears a distance left on a recycled row.
            if (merchantModel.getAway_in() > 0) {
                viewHolder.textMerchantDistance.setText(String.valueOf(merchantModel.getAway_in()) + " km away");
            } else {
                viewHolder.textMerchantDistance.setText("");
            }

            viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyFollowsActivity.this, ViewMerchantActivity.class);
                    intent.putExtra("intent_key_view_merchant_activity_merchant_id", Integer.valueOf(merchantModel.getMerchant_id()));
                    startActivity(intent);
                }
            });

            return convertView;
        }
    }

    /**
     * Unfollows a date through DorlaViaAPIService rather than the V2 service. Success is judged by
     * an empty errors list, not by a status code. On success the dates tab is reloaded, which
     * resets all page counters and clears the list before fetching again.
     */
    private void unfollowDate(final int date_id) {
        final DorlaviaLoadingDialog dialog = new DorlaviaLoadingDialog(this, getString(R.string.processing));
        dialog.show();
        DorlaViaAPIService.getService().unfollowDate(date_id).enqueue(new Callback<BaseResultRetModel>() {
            @Override
            public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                if (!isFinishing()) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (response.body() == null) {
                    // This local error dialog shadows the loading dialog, which has already been
                    // dismissed above.
                    DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.failed_to_cancel_follow), "");
                } else {
                    // errors is read without a null check, so every non-null body must include the
                    // list, even when it is empty.
                    if (response.body().errors.size() > 0) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyFollowsActivity.this, getString(R.string.failed_to_cancel_follow), response.body().errors);
                    } else {
                        // Reloading from the server, instead of removing the row locally, makes
                        // the list match the server's state after the unfollow.
                        performDatesTabClick();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dialog.show(getString(R.string.failed_to_cancel_follow), "");
            }
        });
    }

    /**
     * Applies to a date, passing a number of date tickets, through DorlaViaAPIService. On success
     * it copies the returned numDorlaVia into the cached current user and opens a chat with the
     * date's requesting user.
     */
    private void performApplyToDate(final int date_id, final int num_date_tix) {
        final DorlaviaLoadingDialog dialog = new DorlaviaLoadingDialog(this, getString(R.string.processing));
        dialog.show();
        DorlaViaAPIService.getService().applyToDate(date_id, num_date_tix).enqueue(new Callback<DateResultRetModel>() {
            @Override
            public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {
                if (!isFinishing()) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                if (response.body() == null) {
                    DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dialog.show(getString(R.string.apply_to_date_failed_to_apply), "");
                } else {
                    // As with unfollowing, a non-empty errors list means failure, and the server's
                    // errors go to the shared dialog helper.
                    if (response.body().errors.size() > 0) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyFollowsActivity.this, getString(R.string.apply_to_date_failed_to_apply), response.body().errors);
                    } else {
                        // The cached user object is changed in place and then passed back to
                        // setMe, so later reads of getMe see the new numDorlaVia.
                        UserResModel me = DorlaViaApplication.getInstance().getMe();
                        me.attributes.numDorlaVia = response.body().included.user.attributes.numDorlaVia;
                        DorlaViaApplication.getInstance().setMe(me);

                        Intent intent = new Intent(MyFollowsActivity.this, ChatDetailActivity.class);
                        // The chat partner comes from the date returned in the reply, using its
                        // requestedUserId.
                        intent.putExtra("intent_key_chat_detail_activity_user_id", response.body().date.attributes.requestedUserId);
                        startActivity(intent);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (dialog.isShowing()) {
                        try {
                            dialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                DorlaViaDialog dialog = new DorlaViaDialog(MyFollowsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                // A transport failure shows a fixed description string instead of the throwable's
                // message.
                dialog.show(getString(R.string.apply_to_date_failed_to_apply), getString(R.string.apply_to_date_an_error_occurred_desc));
            }
        });
    }
}
