/*
 * Builds a profile dashboard from the cached user and meta data in PersonUtil: photo, first name,
 * gender mark, age, premium badge, profile completeness, and follow and visitor counts.
 * onCreateView inflates the layout, fills most labels once and gives each tappable area a listener
 * that starts another activity through the host activity. onResume refreshes the photo,
 * completeness, gender mark, age and name. It then calls JumpUtil.checkApikay, whose success
 * callback writes fresh follow counts into the cached meta and the label. The upgrade button
 * requires a MainActivity host, whose billing helper and setup flag it borrows.
 */
package com.dorlavia.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.ui.MainActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.ui.me.my_dates.AppliedDatesActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_profile.MyProfileActivity;
import com.dorlavia.ui.me.settings.SettingsActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;

public class MeFragment extends DorlaViaBaseFragment {

    /**
     * Set in onCreateView; onResume treats a non-null value as the sign that the views exist.
     */
    private RoundImageView mImgUserPhoto;
    private TextView userName; //我的名字
    private ImageView imgBgGenderAndAge; //性别
    private TextView textAge;   //年龄

    /**
     * Written only in onResume, so it keeps its inflated text until the first resume.
     */
    private TextView mTextMyProfilePercent;
    /**
     * Kept as a field so the checkApikay callback in onResume can overwrite it with the counts it
     * receives.
     */
    private TextView textMyFollowsCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_me, container,
                false);

        mImgUserPhoto = (RoundImageView) rootView.findViewById(R.id.me_img_user_photo);
        mImgUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMyProfile = new Intent(getActivity(), MyProfileActivity.class);
                // Started through the host activity; the profile button further down opens the
                // same screen.
                getActivity().startActivity(intentMyProfile);
            }
        });
        userName = (TextView) rootView.findViewById(R.id.me_text_user_name);
        imgBgGenderAndAge = (ImageView) rootView.findViewById(R.id.me_img_bg_gender_and_age);

        ImageView view_me_img_vip = (ImageView) rootView.findViewById(R.id.view_me_img_vip);
        // Badge visibility comes from the premium flag being exactly 1 and is set only here, not
        // in onResume.
        if(PersonUtil.getUser().getIs_premium_member() == 1){
            view_me_img_vip.setVisibility(View.VISIBLE);
        }else{
            view_me_img_vip.setVisibility(View.GONE);
        }

        textAge = (TextView) rootView.findViewById(R.id.me_text_age);
        mTextMyProfilePercent = (TextView) rootView.findViewById(R.id.me_text_my_profile_percent);
        textMyFollowsCount = (TextView) rootView.findViewById(R.id.me_text_my_follows_count);

        // A local rather than a field, so the visitors count is written once here and nothing
        // later updates it.
        TextView textMyVisitorsCount = (TextView) rootView.findViewById(R.id.me_text_my_visitors_count);


        ImageButton btnSettings = (ImageButton) rootView.findViewById(R.id.me_btn_settings);
        btnSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentSettings = new Intent(getActivity(), SettingsActivity.class);
                // Because startActivityForResult is called on the activity rather than the
                // fragment, the host activity's onActivityResult receives request code 101, not
                // this fragment.
                getActivity().startActivityForResult(intentSettings, 101);
            }
        });

        userName.setText(PersonUtil.getUser().getFirst_name());
        // Gender id 1 picks the male mark; every other value gets the female mark.
        if (PersonUtil.getUser().getGender_id() == 1) {
            imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
        } else {
            imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
        }
        textAge.setText(String.valueOf(PersonUtil.getUser().getAge()));

        // The follows total is the sum of three counts: for example, 2 dates, 3 people and 1
        // merchant display as 6. Visitors come from one separate count.
        textMyFollowsCount.setText(String.valueOf(PersonUtil.getMeta().getMy_follows_dates_count() + PersonUtil.getMeta().getMy_follows_people_count() + PersonUtil.getMeta().getMy_follows_merchants_count()));
        textMyVisitorsCount.setText(String.valueOf(PersonUtil.getMeta().getMy_visitors_count()));


        LinearLayout linearLayoutMyFollows = (LinearLayout) rootView.findViewById(R.id.me_linear_layout_my_follows);
        linearLayoutMyFollows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMyFollows = new Intent(getActivity(), MyFollowsActivity.class);
                getActivity().startActivity(intentMyFollows);
            }
        });

        LinearLayout linearLayoutMyVisitors = (LinearLayout) rootView.findViewById(R.id.me_linear_layout_my_visitors);
        linearLayoutMyVisitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMyVisitors = new Intent(getActivity(), MyVisitorsActivity.class);
                getActivity().startActivity(intentMyVisitors);
            }
        });

        ImageButton btnMyProfile = (ImageButton) rootView.findViewById(R.id.me_btn_my_profile);
        btnMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentMyProfile = new Intent(getActivity(), MyProfileActivity.class);
                getActivity().startActivity(intentMyProfile);
            }
        });

        Button btnUpgrade = (Button) rootView.findViewById(R.id.me_btn_upgrade);
        btnUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts the host to MainActivity to borrow its billing helper and setup flag, so
                // in any other host a tap throws ClassCastException.
                JumpUtil.loadUpgrade(getActivity(), ((MainActivity) getActivity()).mHelper, ((MainActivity) getActivity()).mInAppBillingSetupOK);
            }
        });

        RelativeLayout relativeLayoutPromotions = (RelativeLayout) rootView.findViewById(R.id.me_relative_layout_promotions);
        relativeLayoutPromotions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentPromotions = new Intent(getActivity(), PromotionsActivity.class);
                getActivity().startActivity(intentPromotions);
            }
        });

        RelativeLayout relativeLayoutHostedDates = (RelativeLayout) rootView.findViewById(R.id.me_relative_layout_hosted_dates);
        relativeLayoutHostedDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHostedDates = new Intent(getActivity(), HostedDatesActivity.class);
                getActivity().startActivity(intentHostedDates);
            }
        });

        RelativeLayout relativeLayoutAppliedDates = (RelativeLayout) rootView.findViewById(R.id.me_relative_layout_applied_dates);
        relativeLayoutAppliedDates.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAppliedDates = new Intent(getActivity(), AppliedDatesActivity.class);
                getActivity().startActivity(intentAppliedDates);
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads the cached user on each resume, so edits made on other screens show on return.
        if (mImgUserPhoto != null) {
            ImageViewUtil.showImage(mImgUserPhoto, PersonUtil.getUser().getPhoto());
            // Completeness is read through getMe().getMeta(), while the counts use getMeta(); a
            // value of 75 displays as 75%.
            mTextMyProfilePercent.setText(PersonUtil.getMe().getMeta().getProfile_completeness_percent() + "%");
            if (PersonUtil.getUser().getGender_id() == 1) {
                imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
            } else {
                imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
            }
            textAge.setText(String.valueOf(PersonUtil.getUser().getAge()));
            userName.setText(PersonUtil.getUser().getFirst_name());

        }
        // Only onSuccess is overridden here, so only a successful check updates the follow counts.
        JumpUtil.checkApikay(getActivity(), new DefaultCallback.Listener<LoginModel>(){
            @Override
            public void onSuccess(LoginModel loginModel) {
                super.onSuccess(loginModel);
                // The model and its meta are both null-checked, and if either is missing nothing
                // changes. The three counts are copied into the cached meta first so a later
                // onCreateView shows them too, then the label is set to their sum.
                if(loginModel != null){
                    if(loginModel.getMeta() != null){
                        PersonUtil.getMeta().setMy_follows_dates_count(loginModel.getMeta().getMy_follows_dates_count());
                        PersonUtil.getMeta().setMy_follows_merchants_count(loginModel.getMeta().getMy_follows_merchants_count());
                        PersonUtil.getMeta().setMy_follows_people_count(loginModel.getMeta().getMy_follows_people_count());

                        textMyFollowsCount.setText(String.valueOf(loginModel.getMeta().getMy_follows_dates_count() + loginModel.getMeta().getMy_follows_people_count() + loginModel.getMeta().getMy_follows_merchants_count()));
                    }
                }
            }
        });

    }
}
