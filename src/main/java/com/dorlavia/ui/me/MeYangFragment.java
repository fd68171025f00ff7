/*
 * A fragment form of the own-profile screen that inflates the same layout as MeActivity: premium
 * badge, photo, name, and entries for profile editing, settings, hosted dates, applied dates and
 * upgrade. onCreateView sets the badge once, starts its own billing setup and sends every click to
 * onClick. onResume refreshes the photo and name. Back and upgrade require a MainYangActivity
 * host: back switches that activity to fragment 1, and upgrade uses its billing helper and setup
 * flag.
 */
package com.dorlavia.ui.me;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.me.my_dates.AppliedDatesActivity;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_profile.MyProfileActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.widget.Image.RoundedImageView;

public class MeYangFragment extends DorlaViaBaseFragment implements View.OnClickListener {
    private RoundedImageView me_img_user_photo;//头像
    private TextView me_user_name;
    private ImageView me_vip;
    // The helper object
    private IabHelper mHelper;
    /**
     * Written by the setup listener below and false until setup reports success.
     */
    public boolean mInAppBillingSetupOK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_me, container,
                false);
        me_vip = (ImageView) rootView.findViewById(R.id.me_vip);
        if(PersonUtil.getUser().getIs_premium_member() == 1){
            me_vip.setVisibility(View.VISIBLE);
        }else{
            me_vip.setVisibility(View.GONE);
        }

        // The applied-dates entry is the one this class wires beyond MeActivity's set.
        rootView.findViewById(R.id.me_myAppliedDates).setOnClickListener(this);

        // In-app Purchasing
        mHelper = new IabHelper(getActivity(), getString(R.string.iab_license_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                mInAppBillingSetupOK = result.isSuccess();
            }
        });
        rootView.findViewById(R.id.me_back).setOnClickListener(this);
        me_img_user_photo = (RoundedImageView) rootView.findViewById(R.id.me_img_user_photo);
        ImageView me_photo_edit = (ImageView) rootView.findViewById(R.id.me_photo_edit);//编辑
        TextView me_settings = (TextView) rootView.findViewById(R.id.me_settings);//设置
        TextView me_mydates = (TextView) rootView.findViewById(R.id.me_mydates);//我的约会
        TextView me_upgrade = (TextView) rootView.findViewById(R.id.me_upgrade);//升级
        me_user_name = (TextView) rootView.findViewById(R.id.me_user_name);//头像下方的名字

        me_photo_edit.setOnClickListener(this);
        me_settings.setOnClickListener(this);
        me_mydates.setOnClickListener(this);
        me_upgrade.setOnClickListener(this);
        return rootView;
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on each resume so user changes made on other screens, such as profile editing,
        // appear on return.
        if (me_img_user_photo != null) {
            ImageViewUtil.showImage(me_img_user_photo, PersonUtil.getUser().getPhoto());
            me_user_name.setText(PersonUtil.getUser().getFirst_name());
        }
    }



    @Override
    public void onClick(View v) {
        // Back finishes nothing; it asks the MainYangActivity host to switch to fragment 1, so any
        // other host throws ClassCastException.
        switch (v.getId()) {
            case R.id.me_back: {
                ((MainYangActivity) getActivity()).switchFragment(1);
                break;
            }
            case R.id.me_photo_edit: {//编辑图片 去编辑页面
                JumpUtil.jump(getActivity(), MyProfileActivity.class);
                break;
            }
            case R.id.me_settings: {//设置
                Intent intentSettings = new Intent(getActivity(), SettingYangActivity.class);
                // Started on the host activity, so request code 101 reaches the host's
                // onActivityResult, not this fragment.
                getActivity().startActivityForResult(intentSettings, 101);
                break;

            }
            case R.id.me_mydates: {
                JumpUtil.jump(getActivity(), HostedDatesActivity.class);

                break;
            }
            case R.id.me_myAppliedDates: {
                JumpUtil.jump(getActivity(), AppliedDatesActivity.class);

                break;
            }
            case R.id.me_upgrade: {
                JumpUtil.loadUpgrade(getActivity(), ((MainYangActivity) getActivity()).mHelper, ((MainYangActivity) getActivity()).mInAppBillingSetupOK);

                break;
            }
        }
    }
}
