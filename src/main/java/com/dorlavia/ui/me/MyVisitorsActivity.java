/*
 * Lists the users who visited the current user's profile, page by page, and lets the user invite
 * each visitor to a date or follow or unfollow them. The list loads through loadVisitors, which
 * asks JumpUtil for the page held in the shared page counter and either replaces or appends the
 * adapter's rows. Tapping a row's left area runs performInviteClick: it fetches the user's
 * upcoming hosted dates, then either offers to create a new date or shows a picker whose choice
 * goes to performInvite. Tapping the right area runs follow, which on success repaints that row
 * and swaps its click listener to the opposite action.
 */
package com.dorlavia.ui.me;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.NoDateToInviteDialog;
import com.dorlavia.dialog.SelectDateToInviteDialog;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.unique.HostDate;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.dorlavia.widget.lv.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Holds the adapter and list view that the network callbacks update, so those callbacks must run
 * while these fields are set, which onCreate does before its first load.
 */
public class MyVisitorsActivity extends DorlaViaBaseActivity {

    private MyVisitorsAdapter mAdapter;
    private LoadMoreListView listViewMyVisitors;

    /**
     * Next page number passed to JumpUtil.loadVisitors. It starts at 1 and goes up by one after
     * each successful load, so the first call asks for page 1 and the first load-more asks for
     * page 2. Nothing in this class resets it.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_visitors);

        ImageButton btnBack = (ImageButton)findViewById(R.id.my_visitors_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyVisitorsActivity.this.finish();
            }
        });

        listViewMyVisitors = (LoadMoreListView)findViewById(R.id.my_visitors_list_view);
        // The adapter wraps a mutable ArrayList, so clear and addAll in loadVisitors can change
        // its contents.
        mAdapter = new MyVisitorsAdapter(this, new ArrayList<UserModel>());
        listViewMyVisitors.setAdapter(mAdapter);
        // Load-more appends, so it passes false and keeps the rows already shown.
        listViewMyVisitors.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVisitors(false);
            }
        });

        // The first load passes true, so the adapter is emptied before the results are added.
        loadVisitors(true);
    }

    /**
     * isClear true replaces the adapter's rows with the result, and false appends them and then
     * ends the list's load-more state. onLoadMoreComplete is called only on the append path
     * because only the list's load-more listener starts that path.
     */
    private void loadVisitors(final boolean isClear){
        JumpUtil.loadVisitors(this, page, new DefaultCallback.Listener<List<UserModel>>() {
            @Override
            public void onSuccess(List<UserModel> resultModels) {
                // The counter moves only on success, so after a failure the next load-more asks
                // for the same page again.
                page++;
                if (isClear){
                    // Clearing happens in the callback rather than before the request, so the old
                    // rows stay on screen until new data arrives.
                    mAdapter.clear();
                }
                mAdapter.addAll(resultModels);
                if (!isClear){
                    listViewMyVisitors.onLoadMoreComplete();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.failed_to_load_data), "");
                // Load-more is also ended on failure; otherwise the list would stay in its loading
                // state after an error.
                if (!isClear){
                    listViewMyVisitors.onLoadMoreComplete();
                }
            }
        });
    }

    /**
     * Shows a loading dialog and requests the user's upcoming hosted dates with the fixed
     * arguments 1 and 15. The reply chooses one of three outcomes: an error dialog, a no-dates
     * dialog, or a date picker for inviting this user.
     */
    private void performInviteClick(final UserModel user){
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, this.getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIServiceV2.getServiceDate().getHostDatesUpcoming(1, 15).enqueue(new Callback<BaseModelObj<List<NormalDate>>>() {
            @Override
            public void onResponse(Response<BaseModelObj<List<NormalDate>>> response, Retrofit retrofit) {
                // The dialog is dismissed only while the activity is still alive, and any
                // exception from dismiss is printed and ignored so that the reply is still
                // handled.
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A null body and a failed call both show the same upcoming-dates error. A body
                // whose code is not 200 shows the server's msg instead.
                if (response.body() == null){
                    new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.find_people_failed_to_get_upcoming_dates), "");
                } else {
                    if (response.body().code != 200){
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyVisitorsActivity.this, MyVisitorsActivity.this.getString(R.string.find_people_failed_to_get_upcoming_dates), response.body().msg);
                    } else {
                        // With no upcoming dates, the host button stores this user on the
                        // application instance as the pending inviting user and then opens the
                        // new-date screen.
                        if (response.body().getData().size() == 0){
                            final NoDateToInviteDialog dialog = new NoDateToInviteDialog(MyVisitorsActivity.this);
                            dialog.setOnClickListener(new NoDateToInviteDialog.OnClickListener() {
                                @Override
                                public void onHostClick() {
                                    dialog.dismiss();
                                    DorlaViaApplication.getInstance().setPendingInvitingUser(user);
                                    JumpUtil.jumpNewDate(MyVisitorsActivity.this);
                                }
                            });
                            dialog.show();
                        } else {
                            // Each NormalDate is copied field by field into a HostDate for the
                            // picker. Only the listed fields are carried over, is_refunded becomes
                            // a string by concatenating it with "", and the requested user is
                            // rebuilt with just its photo, so every date needs a non-null
                            // requested user.
                            List<NormalDate> normals = response.body().getData();
                            List<HostDate> hostDates = new ArrayList<>();
                            for (NormalDate n : normals){
                                HostDate dateModel = new HostDate();
                                dateModel.setDate_id(n.getDate_id());
                                dateModel.setStatus(Integer.valueOf(n.getStatus()));
                                dateModel.setIs_refunded(n.getIs_refunded() + "");
                                dateModel.setDate_time(n.getDate_time());
                                dateModel.setDate_type(n.getDate_type());
                                dateModel.setViews_count(Integer.valueOf(n.getViews_count()));
                                dateModel.setApplied_count(n.getApplied_count());
                                UserModel requested_user = new UserModel();
                                requested_user.setPhoto(n.getRequested_user().getPhoto());
                                dateModel.setRequested_user(requested_user);
                                hostDates.add(dateModel);
                            }
                            // The picker receives the visitor's first name and the converted
                            // dates. The chosen date_id comes back through onInviteClick, which
                            // closes the picker before sending the invite.
                            final SelectDateToInviteDialog dialog = new SelectDateToInviteDialog(MyVisitorsActivity.this, user.getFirst_name(), hostDates);
                            dialog.setOnClickListener(new SelectDateToInviteDialog.OnClickListener() {
                                @Override
                                public void onInviteClick(int date_id) {
                                    dialog.dismiss();
                                    performInvite(user.getUser_id(), date_id, user.getFirst_name());
                                }
                            });
                            dialog.show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()){
                    if (loadingDialog.isShowing()){
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                // A failed call shows the same message as a null body.
                new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.find_people_failed_to_get_upcoming_dates), "");
            }
        });
    }

    /**
     * Sends the invite through JumpUtil and handles only success here. userName fills the
     * invite_tip format string, so that resource needs exactly one placeholder for it.
     */
    private void performInvite(int userId, int dateId, final String userName){
        JumpUtil.invite(MyVisitorsActivity.this, userId, dateId, new DefaultCallback.Listener<Object>() {
            @Override
            public void onSuccess(Object resultModel) {
                super.onSuccess(resultModel);
                new DorlaViaDialog(MyVisitorsActivity.this).show(MyVisitorsActivity.this.getString(R.string.success), String.format(MyVisitorsActivity.this.getString(R.string.invite_tip), userName));
            }
        });
    }

    private void followUser(int userId){
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, this.getString(R.string.processing));
        loadingDialog.show();
        DorlaViaAPIService.getService().followUser(userId).enqueue(new Callback<BaseResultRetModel>() {
            @Override
            public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                if (!MyVisitorsActivity.this.isFinishing()){
                    if (loadingDialog.isShowing()){
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (response.body() == null) {
                    new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.failed_to_follow), "");
                } else {
                    if (response.body().errors.size() > 0){
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyVisitorsActivity.this, MyVisitorsActivity.this.getString(R.string.failed_to_follow), response.body().errors);
                    } else {
                        loadVisitors(true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!MyVisitorsActivity.this.isFinishing()){
                    if (loadingDialog.isShowing()){
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.failed_to_follow), "");
            }
        });
    }

    private void unfollowUser(int userId){
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, this.getString(R.string.processing));
        loadingDialog.show();
        DorlaViaAPIService.getService().unfollowUser(userId).enqueue(new Callback<BaseResultRetModel>() {
            @Override
            public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                if (!MyVisitorsActivity.this.isFinishing()){
                    if (loadingDialog.isShowing()){
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                if (response.body() == null) {
                    new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.failed_to_cancel_follow), "");
                } else {
                    if (response.body().errors.size() > 0){
                        DorlaViaUtil.showErrorDialogFromAPIErrors(MyVisitorsActivity.this, MyVisitorsActivity.this.getString(R.string.failed_to_cancel_follow), response.body().errors);
                    } else {
                        loadVisitors(true);
                    }
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (!MyVisitorsActivity.this.isFinishing()){
                    if (loadingDialog.isShowing()){
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                new DorlaViaDialog(MyVisitorsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(MyVisitorsActivity.this.getString(R.string.failed_to_cancel_follow), "");
            }
        });
    }

    /**
     * isFollow true asks JumpUtil.followPeople to follow and false to unfollow, passing the
     * strings "follow" or "unfollow". On success the user's is_follow becomes 1 or 0. If the row
     * still shows this user, its icon and text colour change and its click listener is replaced by
     * one that calls follow with the opposite flag, so each successful tap toggles the next
     * action.
     */
    private void follow(final boolean isFollow, final UserModel user, final ImageView imgIconFollow, final TextView textFollow, final LinearLayout linearLayoutRight){
        String follow = "";
        if (!isFollow){
            follow = "unfollow";
        } else {
            follow = "follow";
        }
        JumpUtil.followPeople(MyVisitorsActivity.this, user.getUser_id(), follow, new DefaultCallback.Listener<Object>() {
            @Override
            public void onSuccess(Object resultModel) {
                super.onSuccess(resultModel);
                // The row views may now show another user; then only the model is updated.
                if (linearLayoutRight.getTag() != user){
                    user.setIs_follow(isFollow ? 1 : 0);
                    return;
                }
                // After an unfollow, the row shows the grey follow state and its next tap follows
                // again.
                if (!isFollow){
                    imgIconFollow.setImageResource(R.drawable.icon_follow);
                    user.setIs_follow(0);
                    textFollow.setTextColor(ContextCompat.getColor(MyVisitorsActivity.this, R.color.primary_gray_color_9));
                    linearLayoutRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            follow(true, user, imgIconFollow, textFollow, linearLayoutRight);
                        }
                    });
                } else {
                    user.setIs_follow(1);
                    imgIconFollow.setImageResource(R.drawable.icon_follow_red);
                    textFollow.setTextColor(ContextCompat.getColor(MyVisitorsActivity.this, R.color.primary_pink_color));
                    linearLayoutRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            follow(false, user, imgIconFollow, textFollow, linearLayoutRight);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds visitor rows. The resource id 0 given to ArrayAdapter is never used, because getView
     * inflates its own row layout.
     */
    private class MyVisitorsAdapter extends ArrayAdapter<UserModel> {

        public MyVisitorsAdapter(Context context, ArrayList<UserModel> userResModels) {
            super(context, 0, userResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final UserModel userResModel = getItem(position);
            final ViewHolder viewHolder;
            // A new row looks up its child views once and keeps them in a ViewHolder stored as the
            // row's tag. A recycled row reads the holder back from that tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_my_visitors_list_row, parent, false);
                viewHolder.relativeLayout = (RelativeLayout)convertView.findViewById(R.id.my_visitors_list_row_relative_layout);
                viewHolder.imgPhoto = (RoundImageView)convertView.findViewById(R.id.my_visitors_list_row_img_user_photo);
                viewHolder.imgBgGenderAndAge = (ImageView)convertView.findViewById(R.id.my_visitors_list_row_img_bg_gender_and_age);
                viewHolder.textAge = (TextView)convertView.findViewById(R.id.my_visitors_list_row_text_age);
                viewHolder.textName = (TextView)convertView.findViewById(R.id.my_visitors_list_row_text_name);
                viewHolder.textDistance = (TextView)convertView.findViewById(R.id.my_visitors_list_row_text_distance);
                viewHolder.textTime = (TextView)convertView.findViewById(R.id.my_visitors_list_row_text_time);
                viewHolder.imgIconFollow = (ImageView)convertView.findViewById(R.id.my_visitors_list_row_img_icon_follow);
                viewHolder.textFollow = (TextView)convertView.findViewById(R.id.my_visitors_list_row_text_follow);
                viewHolder.linearLayoutLeft = (LinearLayout)convertView.findViewById(R.id.my_visitors_list_row_linear_layout_left);
                viewHolder.linearLayoutRight = (LinearLayout)convertView.findViewById(R.id.my_visitors_list_row_linear_layout_right);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Every listener and value is set again on each bind, because a recycled row would
            // otherwise keep the previous user's photo, handlers or follow state.
            ImageViewUtil.showImage(viewHolder.imgPhoto, userResModel.getPhoto());
            viewHolder.imgPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JumpUtil.jumpViewProfile(MyVisitorsActivity.this, userResModel.getUser_id());
                }
            });


            // Only gender_id 1 gets the male marker; any other value gets the female one.
            if (userResModel.getGender_id() == 1){
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
            }
            viewHolder.textAge.setText(String.valueOf(userResModel.getAge()));

            viewHolder.textName.setText(userResModel.getFirst_name());
            // The distance text is empty when away_in_km is 0 or less, and ">100km" when it is
            // above 100. Otherwise it has two decimals, so 3.456 becomes "3.46km" and exactly 100
            // becomes "100.00km". String.format uses the default locale, so the decimal separator
            // can be a comma.
            String distanceString = "";
            if (userResModel.getAway_in_km() > 0){
                if (userResModel.getAway_in_km() > 100){
                    distanceString = ">100km";
                } else {
                    distanceString = String.format("%.2f", userResModel.getAway_in_km()) + "km";
                }
            }
            viewHolder.textDistance.setText(distanceString);
            viewHolder.textTime.setText(userResModel.getVisit_time());
            viewHolder.linearLayoutLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performInviteClick(userResModel);
                }
            });

            // The right area's tag records which user this row currently shows, and follow
            // compares it by identity to tell whether the row was rebound while its request was
            // running. This tag is separate from the row's own tag, which holds the ViewHolder.
            viewHolder.linearLayoutRight.setTag(userResModel);
            // Any is_follow value other than 1 counts as not followed, so the row offers follow.
            if (userResModel.getIs_follow() != 1){
                viewHolder.imgIconFollow.setImageResource(R.drawable.icon_follow);
                viewHolder.textFollow.setTextColor(ContextCompat.getColor(MyVisitorsActivity.this, R.color.primary_gray_color_9));
                viewHolder.linearLayoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(true, userResModel, viewHolder.imgIconFollow, viewHolder.textFollow, viewHolder.linearLayoutRight);
                    }
                });
            } else {
                viewHolder.imgIconFollow.setImageResource(R.drawable.icon_follow_red);
                viewHolder.textFollow.setTextColor(ContextCompat.getColor(MyVisitorsActivity.this, R.color.primary_pink_color));
                viewHolder.linearLayoutRight.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow(false, userResModel, viewHolder.imgIconFollow, viewHolder.textFollow, viewHolder.linearLayoutRight);
                    }
                });
            }

            return convertView;
        }

        /**
         * Holds the row's child views, which are found once at inflation and reused on every later
         * bind of the same row view.
         */
        private class ViewHolder {
            RelativeLayout relativeLayout;
            RoundImageView imgPhoto;
            ImageView imgBgGenderAndAge;
            TextView textAge;
            TextView textName;
            TextView textDistance;
            TextView textTime;
            ImageView imgIconFollow;
            TextView textFollow;
            LinearLayout linearLayoutLeft;
            LinearLayout linearLayoutRight;
        }
    }
}
