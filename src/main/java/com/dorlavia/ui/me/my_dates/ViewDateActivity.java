/*
 * Shows one date's details, loaded by the id passed in the launching intent, and lets the viewer
 * apply to the date or toggle following it. onCreate reads the id and hides the content. It then
 * asks JumpUtil.loadDate for a DateModel, and the success callback fills every view and wires the
 * click handlers. That model is kept in dateResModel and shared by applyDate and performFollow, so
 * neither can act before the load succeeds. performApplyToDate posts an application through the
 * API service behind a loading dialog, updates the cached user's ticket count and opens a chat
 * with the date's requester.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model_v2.unique.DateApplyModel;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.DorlaViaAPIService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ViewDateActivity extends DorlaViaBaseActivity {

    /**
     * Intent extra key for the int date id; if the extra is absent onCreate reads 0 and shows the
     * error dialog instead of loading.
     */
    public static final String INTENT_KEY_DATE_ID = "intent_key_view_date_activity_date_id";

    private int mDateId;    // the date's id
    /**
     * Assigned only in the loadDate success callback and null until then, which is why applyDate
     * checks it before doing anything.
     */
    private DateModel dateResModel;

    // UI References
    private ScrollView mScrollViewRoot;
    private ImageView mImgMerchantPhoto, mImgBgGenderAndAge, mImgVIP;
    private RoundImageView mImgUserPhoto;
    private TextView mTextName, mTextAge, mTextCommonInterests, mTextMutualFriends, mTextDateType,
            mTextMerchantAddress, mTextDateTime, mTextRelationshipType, mTextDatePayer,
            mTextWantGender;
    /**
     * Mirrors the follow state drawn by mImgFollow; it is set on load and again after each
     * successful follow toggle.
     */
    private boolean mIsFollowed;
    private ImageView mImgFollow;
    private FrameLayout mFrameLayoutFollow;
    private LinearLayout view_date_ll_common_interests, view_date_ll_mutual_friends;

    private Button btnApply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_view_date);

        // A missing extra yields the default 0, which routes control to the error branch below.
        mDateId = getIntent().getIntExtra(INTENT_KEY_DATE_ID, 0);

        // UI References
        ImageButton btnBack = (ImageButton) findViewById(R.id.view_date_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mScrollViewRoot = (ScrollView) findViewById(R.id.view_date_scroll_view_root);
        mImgMerchantPhoto = (ImageView) findViewById(R.id.view_date_img_merchant_photo);
        mImgUserPhoto = (RoundImageView) findViewById(R.id.view_date_img_user_photo);
        mTextName = (TextView) findViewById(R.id.view_date_text_name);
        mImgBgGenderAndAge = (ImageView) findViewById(R.id.view_date_img_bg_gender_and_age);
        mTextAge = (TextView) findViewById(R.id.view_date_text_age);
        mTextCommonInterests = (TextView) findViewById(R.id.view_date_text_common_interests);
        mTextMutualFriends = (TextView) findViewById(R.id.view_date_text_mutual_friends);
        mTextDateType = (TextView) findViewById(R.id.view_date_text_date_type);
        mTextMerchantAddress = (TextView) findViewById(R.id.view_date_text_merchant_address);
        mTextDateTime = (TextView) findViewById(R.id.view_date_text_date_time);
        mTextRelationshipType = (TextView) findViewById(R.id.view_date_text_relationship_type);
        mTextDatePayer = (TextView) findViewById(R.id.view_date_text_date_payer);
        mTextWantGender = (TextView) findViewById(R.id.view_date_text_want_gender);
        mImgVIP = (ImageView) findViewById(R.id.view_date_img_vip);
        mFrameLayoutFollow = (FrameLayout) findViewById(R.id.view_date_frame_layout_follow);
        mImgFollow = (ImageView) findViewById(R.id.view_date_img_follow);
        view_date_ll_common_interests = (LinearLayout) findViewById(R.id.view_date_ll_common_interests);
        view_date_ll_mutual_friends = (LinearLayout) findViewById(R.id.view_date_ll_mutual_friends);

        // data pending state
        mScrollViewRoot.setVisibility(View.GONE);
        mIsFollowed = false;

        btnApply = (Button) findViewById(R.id.view_date_btn_apply);
        // The button can be tapped before the date has loaded; such a tap does nothing because
        // applyDate returns early while dateResModel is null.
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyDate();
            }
        });

        // With no id, no request is made and the scroll view stays hidden, so the screen shows
        // only the error dialog.
        if (mDateId == 0
                ) {   // error
            // display error dialog
            new DorlaViaDialog(ViewDateActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                    .show(getString(R.string.view_date_failed_to_get_date),
                            getString(R.string.view_date_an_error_occurred_while_getting_desc));
        } else {
            // All view filling happens inside onSuccess, so if the load never succeeds the content
            // stays hidden.
            JumpUtil.loadDate(this, mDateId, new DefaultCallback.Listener<DateModel>() {
                @Override
                public void onSuccess(DateModel dateModel) {
                    super.onSuccess(dateModel);
                    dateResModel = dateModel;
                    // Content is revealed only now that a model exists to fill it.
                    mScrollViewRoot.setVisibility(View.VISIBLE);
                    // User photo
                    ImageViewUtil.showImage(mImgUserPhoto, dateResModel
                            .getRequested_user().getPhoto());

                    // Merchant photo
                    ImageViewUtil.showImage(mImgMerchantPhoto, dateResModel
                            .getMerchant().getPhoto_url(), R.drawable.merchant_default);

                    // The profile launch reads the requested user's id from dateResModel at tap
                    // time, not when the listener is created.
                    mImgUserPhoto.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // jump to ViewProfile Activity
                            Intent intent = new Intent(ViewDateActivity.this,
                                    ViewProfileActivity.class);
                            intent.putExtra("intent_key_view_profile_activity_user_id",
                                    dateResModel.getRequested_user()
                                            .getUser_id());
                            startActivity(intent);
                        }
                    });
                    mTextName.setText(dateResModel.getRequested_user()
                            .getFirst_name());
                    // The VIP badge and yellow name appear only when both the viewer and the
                    // requested user are premium; a premium viewer looking at a non-premium user
                    // gets no badge and a black name.
                    if (PersonUtil.getUser().is_premium_member() && dateResModel.getRequested_user().is_premium_member()) {
                        mImgVIP.setVisibility(View.VISIBLE);
                        mTextName.setTextColor(ContextCompat.getColor(ViewDateActivity.this, R.color.premium_member_yellow_color));
                    } else {
                        mImgVIP.setVisibility(View.GONE);
                        mTextName.setTextColor(ContextCompat.getColor(ViewDateActivity.this, R.color.primary_black_color));
                    }
                    // Gender id 1 selects the male mark; any other value, including 0, selects the
                    // female mark.
                    if (dateResModel.getRequested_user().getGender_id() == 1) {
                        mImgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
                    } else {
                        mImgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
                    }

                    mTextAge.setText(String.valueOf(dateResModel.getRequested_user()
                            .getAge()));

                    // A count of zero hides the whole row rather than showing "0"; the
                    // mutual-friends row below follows the same rule.
                    if (dateResModel.getRequested_user().getCommon_interests() == 0) {
                        view_date_ll_common_interests.setVisibility(View.GONE);
                    } else {
                        view_date_ll_common_interests.setVisibility(View.VISIBLE);
                        mTextCommonInterests.setText(String.valueOf(dateResModel.getRequested_user().getCommon_interests()));
                    }
                    if (dateResModel.getRequested_user().getCommon_friends() == 0) {
                        view_date_ll_mutual_friends.setVisibility(View.GONE);
                    } else {
                        view_date_ll_mutual_friends.setVisibility(View.VISIBLE);
                        mTextMutualFriends.setText(String.valueOf(dateResModel.getRequested_user().getCommon_friends()));
                    }
                    mTextDateType.setText(dateResModel.getDate_type());
                    mTextMerchantAddress.setText(dateResModel.getMerchant().getName());
                    mTextMerchantAddress.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A merchant id of 0 means there is no merchant page, so a tap on the
                            // merchant name opens nothing.
                            if (Integer.valueOf(dateResModel.getMerchant_id()) == 0) {
                            } else {
                                Intent intent = new Intent(ViewDateActivity.this, ViewMerchantActivity.class);
                                intent.putExtra("intent_key_view_merchant_activity_merchant_id", Integer.valueOf(dateResModel.getMerchant_id()));
                                startActivity(intent);
                            }
                        }
                    });
                    mTextDateTime.setText(dateResModel.getDate_time());
                    mTextRelationshipType.setText(dateResModel.getRelationship_type());
                    mTextDatePayer.setText(dateResModel.getDate_payer());
                    ImageView mTextWantGender1 = (ImageView) findViewById(R.id.view_date_text_want_gendericon);
                    mTextWantGender.setText(dateResModel.getDate_gender());
                    // This only disables the button; nothing here re-enables it, so an applied
                    // date keeps the disabled "already applied" label.
                    if (dateResModel.getIs_applied() == 1) {
                        btnApply.setEnabled(false);
                        btnApply.setText(R.string.find_dates_already_applied);
                    }
                    // An is_followed value of 1 means followed and any other value means not
                    // followed; the icon and mIsFollowed are always set together.
                    if (dateResModel.getIs_followed() == 1) {
                        mImgFollow.setImageResource(R.drawable.btn_img_follow_red);
                        mIsFollowed = true;
                    } else {
                        mImgFollow.setImageResource(R.drawable.btn_img_follow);
                        mIsFollowed = false;
                    }
                    // The listener passes dateResModel, so performFollow changes the same instance
                    // that the screen reads from.
                    mFrameLayoutFollow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            performFollow(dateResModel);
                        }
                    });
                }
            });
        }

    }

    /**
     * Hands the date id, the requester's id and the requester's first name to JumpUtil; on success
     * the button gets the same disabled "already applied" state that loading an applied date
     * gives. Before the date loads, the call does nothing.
     */
    private void applyDate() {
        if (dateResModel != null) {
            JumpUtil.applyDate(this, Integer.valueOf(dateResModel.getDate_id()),
                    Integer.valueOf(dateResModel.getRequested_user_id()),
                    new DefaultCallback.Listener<DateApplyModel>() {
                @Override
                public void onSuccess(DateApplyModel dateApplyModel) {
                    btnApply.setEnabled(false);
                    btnApply.setText(R.string.find_dates_already_applied);
                }
            }, dateResModel.getRequested_user().getFirst_name());
        }
    }

    /**
     * The actual action to apply the date.
     *
     * @param dateId         the id of the date
     * @param numDateTickets the number of date tickets to use
     */
    private void performApplyToDate(final int dateId, final int numDateTickets) {
        // display Loading dialog
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(ViewDateActivity.this, getString(R.string.processing));
        // The dialog is shown before the request is queued and dismissed first thing in both
        // onResponse and onFailure, so it never stays up after a reply.
        loadingDialog.show();

        DorlaViaAPIService.getService()
                .applyToDate(dateId, numDateTickets)
                .enqueue(new Callback<DateResultRetModel>() {
                    @Override
                    public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {
                        // dismiss Loading dialog
                        loadingDialog.dismiss();

                        // There are three outcomes: a null body gives a generic failure dialog, a
                        // non-empty error list gives the API's own messages, and anything else
                        // counts as success.
                        if (response.body() == null) {
                            // display error dialog
                            new DorlaViaDialog(ViewDateActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                    .show(getString(R.string.apply_to_date_failed_to_apply), "");
                        } else if (response.body().errors.size() > 0) {
                            // display error dialogs based on API result
                            DorlaViaUtil.showErrorDialogFromAPIErrors(ViewDateActivity.this,
                                    getString(R.string.apply_to_date_failed_to_apply), response.body().errors);
                        } else {
                            // update the user's date ticket count
                            UserResModel me = DorlaViaApplication.getInstance().getMe();
                            // Only the ticket count is copied from the response into the cached
                            // user, which is then written back with setMe so other screens see the
                            // new balance.
                            me.attributes.numDorlaVia = response.body().included.user.attributes.numDorlaVia;
                            DorlaViaApplication.getInstance().setMe(me);

                            // jump to chat with the requested user
                            Intent intent = new Intent(ViewDateActivity.this, ChatDetailActivity.class);
                            // The chat target comes from the returned date's requestedUserId
                            // rather than from any local model.
                            intent.putExtra("intent_key_chat_detail_activity_user_id", response.body().date.attributes.requestedUserId);
                            startActivity(intent);
                        }
                    }

                    // Reached when no response arrives at all; the same failure title is shown as
                    // for a null body, but with a description added.
                    @Override
                    public void onFailure(Throwable t) {
                        // dismiss Loading dialog
                        loadingDialog.dismiss();

                        // display error dialog
                        new DorlaViaDialog(ViewDateActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(getString(R.string.apply_to_date_failed_to_apply),
                                        getString(R.string.apply_to_date_an_error_occurred_desc));
                    }
                });
    }

    /**
     * Sends "unfollow" when is_followed is 1 and "follow" otherwise, then flips the model only
     * after the call succeeds, so a failed request leaves the icon and state as they were. For
     * example, is_followed 1 sends "unfollow"; on success it becomes 0, the follow_tip toast shows
     * and the plain icon is drawn.
     */
    private void performFollow(final DateModel model) {
        String follow = model.getIs_followed() == 1 ? "unfollow" : "follow";
        JumpUtil.followDate(this,
                model.getDate_id(),
                follow, new DefaultCallback.Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        if (model.getIs_followed() == 1) {
                            model.setIs_followed(0);
                            UIUtils.showToastSafe(getString(R.string.follow_tip));
                        } else {
                            model.setIs_followed(1);
                            UIUtils.showToastSafe(getString(R.string.follow_tip1));
                        }
                        // Reads dateResModel, which the follow listener passed in as model, so
                        // this reflects the value that was just flipped.
                        if (dateResModel.getIs_followed() == 1) {
                            mImgFollow.setImageResource(R.drawable.btn_img_follow_red);
                            mIsFollowed = true;
                        } else {
                            mImgFollow.setImageResource(R.drawable.btn_img_follow);
                            mIsFollowed = false;
                        }
                    }
                });
    }
}
