/*
 * Shows the signed-in user's own screen: a premium badge, photo and first name read from
 * PersonUtil, plus entries that open profile editing, settings, hosted dates and an upgrade flow.
 * onCreate sets the badge once, starts in-app billing setup and sends every clickable view to this
 * activity's onClick. onResume re-reads the photo and name each time the screen comes back. The
 * billing helper and the setup flag are shared with the upgrade click, which hands both to
 * JumpUtil.loadUpgrade.
 */
package com.dorlavia.ui.me;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_profile.MyProfileActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.widget.Image.RoundedImageView;

public class MeActivity extends DorlaViaBaseActivity implements View.OnClickListener{

    private RoundedImageView me_img_user_photo;//头像
    private TextView me_user_name;
    private ImageView me_vip;

    // The helper object
    private IabHelper mHelper;
    /**
     * Stays false until the setup listener reports success, so an upgrade tap before setup
     * finishes passes false.
     */
    public boolean mInAppBillingSetupOK;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        //判断是否是vip 会员
        me_vip = (ImageView) findViewById(R.id.me_vip);
        // The badge shows only when the flag is exactly 1; any other value, including 0, hides it
        // and frees its space (GONE, not INVISIBLE). It is set only here, so a membership change
        // shows only after the activity is created again.
        if(PersonUtil.getUser().getIs_premium_member() == 1){
            me_vip.setVisibility(View.VISIBLE);
        }else{
            me_vip.setVisibility(View.GONE);
        }

        // In-app Purchasing
        mHelper = new IabHelper(this, getString(R.string.iab_license_key));
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                mInAppBillingSetupOK = result.isSuccess();
            }
        });
        findViewById(R.id.me_back).setOnClickListener(this);
        me_img_user_photo = (RoundedImageView) findViewById(R.id.me_img_user_photo);
        ImageView me_photo_edit = (ImageView) findViewById(R.id.me_photo_edit);//编辑
        TextView me_settings = (TextView) findViewById(R.id.me_settings);//设置
        TextView me_mydates = (TextView) findViewById(R.id.me_mydates);//我的约会
        TextView me_upgrade = (TextView) findViewById(R.id.me_upgrade);//升级
        me_user_name = (TextView) findViewById(R.id.me_user_name);//头像下方的名字

        me_photo_edit.setOnClickListener(this);
        me_settings.setOnClickListener(this);
        me_mydates.setOnClickListener(this);
        me_upgrade.setOnClickListener(this);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Photo and name are re-read on every resume, so changes to the stored user made on
        // another screen appear on return.
        if (me_img_user_photo != null) {
            ImageViewUtil.showImage(me_img_user_photo, PersonUtil.getUser().getPhoto());
            me_user_name.setText(PersonUtil.getUser().getFirst_name());
        }
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.me_back: {
                finish();
                break;
            }
            case R.id.me_photo_edit: {//编辑图片 去编辑页面
                JumpUtil.jump(this, MyProfileActivity.class);
                break;
            }
            case R.id.me_settings: {//设置
                JumpUtil.jump(this,SettingYangActivity.class);
                break;

            }
            case R.id.me_mydates: {
                JumpUtil.jump(this, HostedDatesActivity.class);

                break;
            }
            case R.id.me_upgrade: {
                // The flag's current value is passed when the entry is tapped, not when the
                // activity is created.
                JumpUtil.loadUpgrade(MeActivity.this,mHelper,mInAppBillingSetupOK);

                break;
            }
        }
    }
}
