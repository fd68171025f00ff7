/*
 * Shows another member's profile screen for the user id passed in the launching intent. onCreate
 * binds every view to a field, hides the root layout and calls loadData, whose success callback
 * fills the photo slider, header, counters, section texts and tags, and hides each section that
 * has nothing to show. The follow button's look and the action it sends both depend on the shared
 * mIsFollowed flag, which the load sets and the follow callbacks update. The rest of the methods
 * are helpers that build display strings or send follow, unfollow, invite and super-date requests.
 * Each request helper shows a loading dialog, dismisses it in its callback and reports the result
 * in a DorlaViaDialog.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.dialog.NoDateToInviteDialog;
import com.dorlavia.dialog.SelectDateToInviteDialog;
import com.dorlavia.dialog.SuperDateDialog;
import com.dorlavia.model.DescriptiveWordModel;
import com.dorlavia.model.InterestModel;
import com.dorlavia.model.RelationshipTypeModel;
import com.dorlavia.model.SpokenLanguageModel;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model.retrofit.SuperDateResultRetModel;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.NormalDate;
import com.dorlavia.model_v2.unique.HostDate;
import com.dorlavia.model_v2.unique.ProfileModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import me.gujun.android.taggroup.TagGroup;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Each view field below is bound once in onCreate. The loadData callback and the button listeners
 * read these fields later, so they must not be used before onCreate has run.
 */
public class ViewProfileActivity extends DorlaViaBaseActivity {
    private RoundImageView imgCircularPhoto;
    private ImageView imgVIP;
    private TextView textName;
    private ImageView imgBgGenderAndAge;
    private TextView textAge;
    private TextView textDistanceAndLastActive;
    private TextView textCommonInterests;
    private TextView textMutualFriends;
    private RelativeLayout mRelativeLayoutLeftButton;
    private RelativeLayout mRelativeLayoutRightButton;
    private ImageView mImgLeftButton;
    private ImageView mImgRightButton;
    private TextView mTextLeftButton;
    private TextView mTextRightButton;
    private TextView textBasicsInfo;
    private TextView textSchoolInfo;
    private TextView textCareerInfo;
    private TextView textAnnualIncomeInfo;
    private TextView textSummary;
    private TagGroup tagGroupPersonality;
    private TagGroup tagGroupInterests;
    private TagGroup tagGroupLanguages;
    private TagGroup tagGroupOthers;

    /**
     * Id of the profile owner, read from the intent. It is passed to the profile load, and the
     * load result supplies the id that later requests use.
     */
    private int mUserId;
    private ImageButton mBtnFollow;
    /**
     * Local copy of the server's follow state for this profile. loadData sets it from is_follow ==
     * 1. performFollow reads it on each tap to choose the action and rewrites it only on success.
     * The id-based follow and unfollow helpers also set it, so the button colour and the next
     * action always come from this one flag.
     */
    private boolean mIsFollowed;

    /**
     * Filled only in the load callback, with one slide per photo or a single default slide.
     */
    private SliderLayout sliderLayoutLargePhoto;
    /**
     * Extra key under which callers must put the profile owner's user id as an int. A missing
     * extra yields the getIntExtra default of 0.
     */
    public static final String INTENT_KEY_USER_ID = "intent_key_view_profile_activity_user_id";
    /**
     * Root of all profile content. It stays GONE until a profile has loaded, so a failed load
     * leaves the screen empty behind the error dialog.
     */
    private LinearLayout linearLayoutRoot;
    /**
     * The LinearLayout fields from here down are section containers. The load callback sets some
     * of them to GONE when their data is empty, so no header is left above a blank section.
     */
    private LinearLayout profile_career;
    private LinearLayout profile_education;
    private LinearLayout profile_income;
    private LinearLayout profile_personnality;
    private LinearLayout profile_instrest;
    private LinearLayout profile_language;
    private LinearLayout profile_other;
    private LinearLayout profile_introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_profile);

        // A missing extra gives 0, and that 0 is still passed to the profile load unchanged.
        mUserId = getIntent().getIntExtra(INTENT_KEY_USER_ID, 0);

        profile_education = (LinearLayout) findViewById(R.id.profile_education);
        profile_career = (LinearLayout) findViewById(R.id.profile_career);
        profile_income = (LinearLayout) findViewById(R.id.profile_income);
        profile_personnality = (LinearLayout) findViewById(R.id.profile_personnality);
        profile_instrest = (LinearLayout) findViewById(R.id.profile_instrest);
        profile_language = (LinearLayout) findViewById(R.id.profile_language);
        profile_other = (LinearLayout) findViewById(R.id.profile_other);
        profile_introduction = (LinearLayout) findViewById(R.id.profile_introduction);

        linearLayoutRoot = (LinearLayout) findViewById(R.id.view_profile_linear_layout_root);
        // Hidden before the request so the user never sees the unfilled layout. Only the success
        // path of loadData makes it visible again.
        linearLayoutRoot.setVisibility(View.GONE);
        mBtnFollow = (ImageButton) findViewById(R.id.view_profile_btn_follow);
        sliderLayoutLargePhoto = (SliderLayout) findViewById(R.id.view_profile_slider_layout_large_photo);
        imgCircularPhoto = (RoundImageView) findViewById(R.id.view_profile_img_circular_photo);
        imgVIP = (ImageView) findViewById(R.id.view_profile_img_vip);
        textName = (TextView) findViewById(R.id.view_profile_text_name);
        imgBgGenderAndAge = (ImageView) findViewById(R.id.view_profile_img_bg_gender_and_age);
        textAge = (TextView) findViewById(R.id.view_profile_text_age);
        textDistanceAndLastActive = (TextView) findViewById(R.id.view_profile_text_distance_and_last_active);
        textCommonInterests = (TextView) findViewById(R.id.view_profile_text_common_interests);
        textMutualFriends = (TextView) findViewById(R.id.view_profile_text_mutual_friends);
        mRelativeLayoutLeftButton = (RelativeLayout) findViewById(R.id.view_profile_relative_layout_left_button);
        mRelativeLayoutRightButton = (RelativeLayout) findViewById(R.id.view_profile_relative_layout_right_button);
        mImgLeftButton = (ImageView) findViewById(R.id.view_profile_img_left_button);
        mImgRightButton = (ImageView) findViewById(R.id.view_profile_img_right_button);
        mTextLeftButton = (TextView) findViewById(R.id.view_profile_text_left_button);
        mTextRightButton = (TextView) findViewById(R.id.view_profile_text_right_button);
        textBasicsInfo = (TextView) findViewById(R.id.view_profile_text_basics_info);
        textSchoolInfo = (TextView) findViewById(R.id.view_profile_text_school_info);
        textCareerInfo = (TextView) findViewById(R.id.view_profile_text_career_info);
        textAnnualIncomeInfo = (TextView) findViewById(R.id.view_profile_text_annual_income_info);
        textSummary = (TextView) findViewById(R.id.view_profile_text_summary);
        tagGroupPersonality = (TagGroup) findViewById(R.id.view_profile_tag_group_personality);
        tagGroupInterests = (TagGroup) findViewById(R.id.view_profile_tag_group_interests);
        tagGroupLanguages = (TagGroup) findViewById(R.id.view_profile_tag_group_languages);
        tagGroupOthers = (TagGroup) findViewById(R.id.view_profile_tag_group_others);

        ImageButton btnBack = (ImageButton) findViewById(R.id.view_profile_btn_back);
        // The back button only finishes this activity; no result is set for the caller.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Called last in onCreate, after every findViewById, because the load callback writes to
        // all of these fields and would hit null ones if it ran earlier.
        loadData();
    }

    /**
     * load data
     */
    private void loadData() {
        // Requests the profile through JumpUtil with the id from the intent. Everything shown on
        // screen is set inside this listener, so nothing but the back button works until a profile
        // has loaded.
        JumpUtil.loadProfile(this, mUserId, new DefaultCallback.Listener<ProfileModel>() {
            @Override
            public void onSuccess(final ProfileModel profile) {
                // Declared final so the click listeners below can capture it. Later taps therefore
                // act on the data from this load, not on a fresh copy.
                final ProfileModel.UserBean user = profile.getUser();
                linearLayoutRoot.setVisibility(View.VISIBLE);

                // Starts empty and stays empty when there are no photos. In that case the avatar
                // below is shown with an empty URL, while the slider gets the default drawable
                // instead.
                String photoUrl = "";
                List<String> userPhotos = profile.getPhotos();
                // With photos, each URL becomes its own CenterCrop slide and the first one also
                // becomes the avatar. Three URLs give three slides and an avatar from index 0.
                // With a null or empty list, one slide shows the bundled default photo with
                // CenterInside, so the slider is never left empty.
                if (userPhotos != null && userPhotos.size() > 0) {
                    photoUrl = profile.getPhotos().get(0);
                    for (String userPhoto : userPhotos) {
                        TextSliderView textSliderView = new TextSliderView(ViewProfileActivity.this);
                        textSliderView
                                .image(userPhoto)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop);
                        sliderLayoutLargePhoto.addSlider(textSliderView);
                    }
                } else {
                    TextSliderView textSliderView = new TextSliderView(ViewProfileActivity.this);
                    textSliderView
                            .image(R.drawable.img_user_photo_default)
                            .setScaleType(BaseSliderView.ScaleType.CenterInside);
                    sliderLayoutLargePhoto.addSlider(textSliderView);
                }
                // Auto cycling is turned off, so the photos change only when the user swipes.
                sliderLayoutLargePhoto.stopAutoCycle();
                sliderLayoutLargePhoto.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
                // 显示头像
                ImageViewUtil.showImage(imgCircularPhoto, photoUrl);
                // Only the value 1 shows the VIP badge. Any other value, such as 0, hides it.
                if (user.getIs_premium_member() == 1) {
                    imgVIP.setVisibility(View.VISIBLE);
                } else {
                    imgVIP.setVisibility(View.GONE);
                }
                // 显示名字
                textName.setText(user.getFirst_name());
                // 显示性别
                if (user.getGender_id() == 1) {
                    // Gender id 1 selects the male mark. Every other value, including 0 or an
                    // unknown id, falls through to the female mark.
                    imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
                } else {
                    imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
                }
                // 显示年龄
                textAge.setText(String.valueOf(user.getAge()));
                // 显示距离和最后在线
                String distance = "";
                // The distance text is built only for a positive value, so 0 or a negative value
                // leaves it empty. Values above 100 become ">100 km". Smaller ones are printed
                // with two decimals and "km" with no space: 3.456 gives "3.46km". String.format
                // here uses the default locale, so some locales print a comma as the decimal
                // separator.
                if (user.getAway_in_km() > 0) {
                    if (user.getAway_in_km() > 100) {
                        distance += ">100 km";
                    } else {
                        distance += String.format("%.2f", user.getAway_in_km()) + "km";
                    }
                }
                // The profile_tip resource is a format string that takes the distance text first
                // and the last-active time second. The argument order must match its placeholders.
                textDistanceAndLastActive.setText(String.format(
                        getString(R.string.profile_tip),
                        distance,
                        user.getLast_active_time()
                ));
                textDistanceAndLastActive.setVisibility(View.GONE);

                // 显示共同兴趣和共同好友
                textCommonInterests.setText(String.valueOf(user.getCommon_interests()));
                // The tap opens the common-interests list for this user. The id travels under a
                // literal key string, not a constant of the receiving class, so both sides must
                // use the same text.
                textCommonInterests.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewProfileActivity.this, CommonInterestsActivity.class);
                        intent.putExtra("intent_key_common_interests_activity_user_id", user.getUser_id());
                        startActivity(intent);
                    }
                });
                // A count of 0 hides the counter entirely instead of showing "0". Any other count
                // is written as its decimal string.
                if (user.getCommon_interests() == 0) {
                    textCommonInterests.setVisibility(View.GONE);
                } else {
                    textCommonInterests.setVisibility(View.VISIBLE);
                    textCommonInterests.setText(String.valueOf(user.getCommon_interests()));
                }
                // Mutual friends follow the same rule: hidden at 0, otherwise shown as a number.
                if (user.getCommon_friends() == 0) {
                    textMutualFriends.setVisibility(View.GONE);
                } else {
                    textMutualFriends.setVisibility(View.VISIBLE);
                    textMutualFriends.setText(String.valueOf(user.getCommon_friends()));
                }
                // This starts MutualFriendsActivity with no extras at all, unlike the
                // common-interests tap above, which passes a user id.
                textMutualFriends.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewProfileActivity.this, MutualFriendsActivity.class);
                        startActivity(intent);
                    }
                });
                // 显示左右两个按钮
                arrangeLeftAndRightButtons(profile);

                // 显示四大板块
                if (TextUtils.isEmpty(profile.getIntro())) {
                    // TextUtils.isEmpty is true for both null and "", so a null intro becomes an
                    // empty text rather than being passed to setText.
                    textBasicsInfo.setText("");
                } else {
                    textBasicsInfo.setText(profile.getIntro());
                }
                // The list is joined with a newline after each entry. An empty string therefore
                // means the list was null or had no entries, and in that case the whole education
                // block is hidden. For example, ["A", "B"] is shown as "A\nB\n".
                if (TextUtils.isEmpty(buildSchoolInfoString(profile.getEducation()))) {
                    textSchoolInfo.setText("");
                    profile_education.setVisibility(View.GONE);
                } else {
                    textSchoolInfo.setText(buildSchoolInfoString(profile.getEducation()));
                }
                // The career list goes through the same newline joiner. A null or empty list hides
                // the career block.
                if (TextUtils.isEmpty(buildSchoolInfoString(profile.getCareer()))) {
                    textCareerInfo.setText("");
                    profile_career.setVisibility(View.GONE);
                } else {
                    textCareerInfo.setText(buildSchoolInfoString(profile.getCareer()));
                }
                // The income level is shown as the server sends it, and a null or empty value
                // hides the income block.
                if (TextUtils.isEmpty(profile.getAnnual_income_level())) {
                    textAnnualIncomeInfo.setText("");
                    profile_income.setVisibility(View.GONE);
                } else {
                    textAnnualIncomeInfo.setText(profile.getAnnual_income_level());
                }

                // 个人特征和兴趣
                profile_introduction.setVisibility(View.GONE);
                // The summary view receives the same intro text as the basics view above.
                if (TextUtils.isEmpty(profile.getIntro())) {
                    textSummary.setText("");
                } else {
                    textSummary.setText(profile.getIntro());
                }
                // Tags are set only for a non-null, non-empty list. Otherwise the personality
                // block is hidden, so an empty tag row never appears.
                if (profile.getPersonality() != null && profile.getPersonality().size() > 0) {
                    tagGroupPersonality.setTags(profile.getPersonality());
                } else {
                    profile_personnality.setVisibility(View.GONE);
                }

                // 关注按钮
                mIsFollowed = user.getIs_follow() == 1;
                // The red drawable marks "followed". performFollow and the id-based helpers use
                // the same pair of drawables, so the icon always matches mIsFollowed.
                if (mIsFollowed) {
                    mBtnFollow.setBackgroundResource(R.drawable.btn_img_follow_people_red);
                } else {
                    mBtnFollow.setBackgroundResource(R.drawable.btn_img_follow_people);
                }
                // The listener captures the loaded user bean, but performFollow reads mIsFollowed
                // at tap time, so each tap sends the action that fits the current state.
                mBtnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        performFollow(user);
                    }
                });
            }

            @Override
            public void onFailure() {
                // Only an error dialog is shown here. The root layout stays GONE and there is no
                // retry, so the user has to leave the screen.
                super.onFailure();
                new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                        getString(R.string.failed_to_load_data),
                        ""
                );
            }
        });
    }

    /**
     * perform follow or unfollow
     *
     * @param user
     */
    private void performFollow(final ProfileModel.UserBean user) {
        // The action is chosen before the request and captured as final. Already followed sends
        // "unfollow"; not followed sends "follow".
        final String action = mIsFollowed ? "unfollow" : "follow";
        // Only onSuccess is overridden here. Any other outcome goes to DefaultCallback.Listener's
        // own handling and leaves the flag and the icon unchanged.
        JumpUtil.followPeople(this, user.getUser_id(), action, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object obj) {
                super.onSuccess(obj);
                // The flag is set from the sent action only after the server reports success, so a
                // failed request leaves both the flag and the icon as they were. Taps made before
                // the reply arrives all send the same action, because the flag has not changed yet.
                mIsFollowed = "follow".equals(action);
                // The toast text depends on the new state: follow_tip1 after a follow, follow_tip
                // after an unfollow.
                if (mIsFollowed) {
                    UIUtils.showToastSafe(getString(R.string.follow_tip1));
                } else {
                    UIUtils.showToastSafe(getString(R.string.follow_tip));
                }
                // The icon is refreshed from the new flag right away, with no reload of the
                // profile.
                if (mIsFollowed) {
                    mBtnFollow.setBackgroundResource(R.drawable.btn_img_follow_people_red);
                } else {
                    mBtnFollow.setBackgroundResource(R.drawable.btn_img_follow_people);
                }
            }
        });
    }

    /**
     * arrange left and right buttons
     *
     * @param profile
     */
    private void arrangeLeftAndRightButtons(final ProfileModel profile) {
        if (!TextUtils.isEmpty(profile.getUser().getLast_active_time())) {
            // The pattern is fixed with Locale.US, so digits parse the same way whatever the
            // device language is. Any parse error is caught and only printed.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            try {
                Date lastActiveDate = simpleDateFormat.parse(profile.getUser().getLast_active_time());
                lastActiveDate.before(new Date());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Both buttons always get the chat and call icons and labels, whatever the profile data
        // says. Only the listeners and the call button's visibility depend on the meta flags
        // below.
        mImgLeftButton.setImageResource(R.drawable.icon_chat);
        mImgRightButton.setImageResource(R.drawable.icon_mobile);
        mTextLeftButton.setText(R.string.chat);
        mTextRightButton.setText(R.string.call);

        /**
         * chat
         */
        mRelativeLayoutLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // can_chat == 1 opens the chat screen for this user. Otherwise the premium toast
                // appears only when neither the viewer nor the profile owner is premium. If either
                // of them is premium and chat is not allowed, the tap does nothing.
                if (profile.getMeta().getCan_chat() == 1) {
                    // 可以聊天，跳到chat界面
                    Intent intent = new Intent(ViewProfileActivity.this, ChatDetailActivity.class);
                    intent.putExtra("intent_key_chat_detail_activity_user_id", profile.getUser().getUser_id());
                    startActivity(intent);
                } else {
                    // The viewer's own premium flag is read from PersonUtil at tap time, so a
                    // change to the stored user after this screen opened is still picked up.
                    boolean isMePremium = PersonUtil.getUser().is_premium_member();
                    boolean isUserPremium = profile.getUser().getIs_premium_member() == 1;
                    if (!isMePremium && !isUserPremium) {
                        // 不能聊天，请你premium member
                        UIUtils.showToastSafe(R.string.chat_tip);
                    }
                }
            }
        });

        /**
         * call
         */
        if (profile.getMeta().getCan_call() == 1) {
            // The call listener is attached only when can_call is 1. Otherwise the whole button is
            // removed from the layout with GONE, so no tap can reach a dial attempt.
            mRelativeLayoutRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_CALL dials at once, with no dialer screen, and Android requires the
                    // CALL_PHONE permission for it. The try around startActivity catches the
                    // SecurityException or ActivityNotFoundException this can throw, so the screen
                    // prints the trace instead of crashing.
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    // The number is taken from the loaded profile exactly as stored and is placed
                    // after the "tel:" scheme unchanged.
                    Uri data = Uri.parse("tel:" + profile.getUser().getMobile_phone_number());
                    intent.setData(data);
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            mRelativeLayoutRightButton.setVisibility(View.GONE);
        }
    }

    /**
     * To build the string based on user info
     *
     * @param user
     * @return
     */
    private String buildBasicsInfoString(UserResModel user) {
        // Joins the ethnicity, then " | " and the body type, then a new line with "Looking for "
        // and the wanted relationship types separated by ", ". Descriptions A, B and types [C, D]
        // give "A | B\nLooking for C, D". Each part is skipped when its source is null, so a
        // missing ethnicity leaves the string starting with " | ".
        String ret = "";
        if (user.relationships.ethnicity != null) {
            ret += user.relationships.ethnicity.description;
        }

        if (user.relationships.bodyType != null) {
            ret += " | " + user.relationships.bodyType.description;
        }

        if (user.relationships.userWantRelationshipTypes != null && user.relationships.userWantRelationshipTypes.size() > 0) {
            ret += "\n" + "Looking for ";
            for (RelationshipTypeModel relationshipType : user.relationships.userWantRelationshipTypes) {
                ret += relationshipType.description;
                // The comma is left out only for the item whose last position in the list is the
                // final index, so no separator trails the last type.
                if (user.relationships.userWantRelationshipTypes.lastIndexOf(relationshipType) != user.relationships.userWantRelationshipTypes.size() - 1) {
                    ret += ", ";
                }
            }
        }

        return ret;
    }

    /**
     * To build the string based on user info
     *
     * @param schools
     * @return
     */
    private String buildSchoolInfoString(List<String> schools) {
        // Every entry, including the last one, is followed by "\n", so a non-empty result always
        // ends with a newline. A null list and an empty list both return "", which the load
        // callback uses as its hide signal.
        String ret = "";
        if (schools != null) {
            for (String userSchool : schools) {
                ret += userSchool + "\n";
            }
        }
        return ret;
    }

    /**
     * To build the string based on user info
     *
     * @param user
     * @return
     */
    private String buildAnnualIncomeInfoString(UserResModel user) {
        String ret = "";
        // Returns the fixed "Annual income of HKD " prefix followed by the range description, or
        // "" when there is no range.
        if (user.relationships.annualIncomeRange != null) {
            ret += "Annual income of HKD " + user.relationships.annualIncomeRange.description;
        }
        return ret;
    }

    /**
     * get descriptive words list
     *
     * @param descriptiveWordModels
     * @return
     */
    private ArrayList<String> getDescriptiveWordsList(List<DescriptiveWordModel> descriptiveWordModels) {
        // Copies each description into a new list in the same order. The argument must not be
        // null, because the for-each would throw a NullPointerException.
        ArrayList<String> list = new ArrayList<>();
        for (DescriptiveWordModel descriptiveWordModel : descriptiveWordModels) {
            list.add(descriptiveWordModel.description);
        }
        return list;
    }

    /**
     * get interests list
     *
     * @param interestModels
     * @return
     */
    private ArrayList<String> getInterestsList(List<InterestModel> interestModels) {
        // Same mapping for interests: descriptions copied in order into a new ArrayList, and a
        // null list is not allowed.
        ArrayList<String> list = new ArrayList<>();
        for (InterestModel interestModel : interestModels) {
            list.add(interestModel.description);
        }
        return list;
    }

    /**
     * get spoken languages list
     *
     * @param spokenLanguageModels
     * @return
     */
    private ArrayList<String> getSpokenLanguagesList(List<SpokenLanguageModel> spokenLanguageModels) {
        // Same mapping for spoken languages, with the same order and non-null rule.
        ArrayList<String> list = new ArrayList<>();
        for (SpokenLanguageModel spokenLanguageModel : spokenLanguageModels) {
            list.add(spokenLanguageModel.description);
        }
        return list;
    }

    /**
     * perform follow
     *
     * @param userId
     * @param userName
     */
    private void performFollow(int userId, final String userName) {
        // Follows by id through DorlaViaAPIService and reports the result in a modal dialog rather
        // than a toast. A loading dialog blocks the screen until the reply arrives.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(
                this,
                getString(R.string.processing)
        );
        // The dialog is shown before the call is queued. Each callback below dismisses it first,
        // so it never stays up after a reply or a network failure.
        loadingDialog.show();
        DorlaViaAPIService
                .getService()
                .followUser(userId)
                .enqueue(new Callback<BaseResultRetModel>() {
                    @Override
                    public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                        // Dismissal is skipped once the activity is finishing, and it is wrapped
                        // in try because dismissing a dialog whose window is already gone can
                        // throw.
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // Retrofit leaves body() null when the HTTP status is not successful or
                        // the body cannot be read, and that case gets a generic follow-failed
                        // dialog.
                        if (response.body() == null) {
                            // failed
                            new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                    getString(R.string.failed_to_follow),
                                    ""
                            );
                        } else {
                            // An HTTP success can still carry API errors. A non-empty errors list
                            // is shown through the shared API-error dialog, and the follow state
                            // is left untouched.
                            if (response.body().errors.size() > 0) {
                                // error response
                                DorlaViaUtil.showErrorDialogFromAPIErrors(
                                        ViewProfileActivity.this,
                                        getString(R.string.failed_to_follow),
                                        response.body().errors
                                );
                            } else {
                                // Only an error-free reply sets the flag and the red icon, the
                                // same state pair the toast-based follow path uses. The message is
                                // follow_tip1 with the user name appended directly.
                                mIsFollowed = true;
                                mBtnFollow.setBackgroundResource(R.drawable.btn_img_follow_people_red);
                                // success
                                new DorlaViaDialog(ViewProfileActivity.this).show(
                                        getString(R.string.success),
                                        getString(R.string.follow_tip1) + userName
                                );
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable t) {
                        // Network or conversion failures end here. The same failed-to-follow title
                        // is used, with an empty message.
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                getString(R.string.failed_to_follow),
                                ""
                        );
                    }
                });
    }

    /**
     * perform unfollow
     *
     * @param userId
     * @param userName
     */
    private void performUnfollow(int userId, final String userName) {
        // Mirrors the id-based follow helper but calls unfollowUser. On success it clears the flag
        // and restores the plain icon, and its failure dialogs use the cancel-follow text.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(
                this,
                getString(R.string.processing)
        );
        loadingDialog.show();
        DorlaViaAPIService
                .getService()
                .unfollowUser(userId)
                .enqueue(new Callback<BaseResultRetModel>() {
                    @Override
                    public void onResponse(Response<BaseResultRetModel> response, Retrofit retrofit) {
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A null body from an unsuccessful HTTP status gets the cancel-follow
                        // error, and mIsFollowed stays as it was.
                        if (response.body() == null) {
                            // failed
                            new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                    getString(R.string.failed_to_cancel_follow),
                                    ""
                            );
                        } else {
                            if (response.body().errors.size() > 0) {
                                // error response
                                DorlaViaUtil.showErrorDialogFromAPIErrors(
                                        ViewProfileActivity.this,
                                        getString(R.string.failed_to_cancel_follow),
                                        response.body().errors
                                );
                            } else {
                                // The flag and the icon change together here, as in every other
                                // follow path, so the next tap on the button sends a follow.
                                mIsFollowed = false;
                                mBtnFollow.setBackgroundResource(R.drawable.btn_img_follow_people);
                                // success
                                new DorlaViaDialog(ViewProfileActivity.this).show(
                                        getString(R.string.success),
                                        "" + userName
                                );
                            }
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

                        new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                getString(R.string.failed_to_cancel_follow),
                                ""
                        );
                    }
                });
    }

    /**
     * perform invite click
     *
     * @param userId
     * @param userName
     */
    private void performInviteClick(final int userId, final String userName) {
        // Asks the v2 date service for the viewer's upcoming hosted dates, with the arguments 1
        // and 15. The reply decides whether the user sees a prompt to host a new date or a picker
        // of existing dates.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();
        DorlaViaAPIServiceV2.getServiceDate().getHostDatesUpcoming(1, 15)
                .enqueue(new Callback<BaseModelObj<List<NormalDate>>>() {
                    @Override
                    public void onResponse(Response<BaseModelObj<List<NormalDate>>> response, Retrofit retrofit) {
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (response.body() == null) {
                            new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                    getString(R.string.find_people_failed_to_get_upcoming_dates),
                                    ""
                            );
                        } else {
                            // The v2 envelope reports failure through its code field, not through
                            // an errors list. Any value other than 200 shows the server's msg in
                            // the error dialog.
                            if (response.body().code != 200) {
                                DorlaViaUtil.showErrorDialogFromAPIErrors(
                                        ViewProfileActivity.this,
                                        getString(R.string.find_people_failed_to_get_upcoming_dates),
                                        response.body().msg
                                );
                            } else {
                                // With no upcoming dates, the dialog's host action closes it and
                                // opens the new-date flow instead.
                                if (response.body().getData().size() == 0) {
                                    NoDateToInviteDialog dialog = new NoDateToInviteDialog(ViewProfileActivity.this);
                                    dialog.setOnClickListener(new NoDateToInviteDialog.OnClickListener() {
                                        @Override
                                        public void onHostClick() {
                                            dialog.dismiss();
                                            JumpUtil.jumpNewDate(ViewProfileActivity.this);
                                        }
                                    });
                                    dialog.show();
                                } else {
                                    // Each NormalDate is copied field by field into a HostDate for
                                    // the picker dialog. Status and view count go through
                                    // Integer.valueOf, is_refunded becomes a string by
                                    // concatenation, and only the photo is copied from the
                                    // requested user.
                                    List<NormalDate> dates = response.body().getData();
                                    List<HostDate> lists = new ArrayList<>();
                                    HostDate hostDate;
                                    for (NormalDate normalDate : dates) {
                                        hostDate = new HostDate();
                                        hostDate.setDate_id(normalDate.getDate_id());
                                        hostDate.setStatus(Integer.valueOf(normalDate.getStatus()));
                                        hostDate.setIs_refunded(normalDate.getIs_refunded() + "");
                                        hostDate.setDate_time(normalDate.getDate_time());
                                        hostDate.setDate_type(normalDate.getDate_type());
                                        hostDate.setViews_count(Integer.valueOf(normalDate.getViews_count()));
                                        hostDate.setApplied_count(normalDate.getApplied_count());
                                        UserModel requested_user = new UserModel();
                                        requested_user.setPhoto(normalDate.getRequested_user().getPhoto());
                                        hostDate.setRequested_user(requested_user);
                                        lists.add(hostDate);
                                    }
                                    // The picker gets the invitee's name and the converted list.
                                    // Choosing a date closes it and sends that date's id to
                                    // performInvite.
                                    SelectDateToInviteDialog dialog = new SelectDateToInviteDialog(ViewProfileActivity.this, userName, lists);
                                    dialog.setOnClickListener(new SelectDateToInviteDialog.OnClickListener() {
                                        @Override
                                        public void onInviteClick(int dateId) {
                                            dialog.dismiss();
                                            performInvite(userId, dateId, userName);
                                        }
                                    });
                                    dialog.show();
                                }
                            }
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
                        new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                getString(R.string.find_people_failed_to_get_upcoming_dates),
                                getString(R.string.please_check_your_internet_connection)
                        );
                    }
                });
    }

    /**
     * perform invite
     *
     * @param userId
     * @param dateId
     * @param userName
     */
    private void performInvite(int userId, int dateId, final String userName) {
        // Sends the invite for the chosen date, passing the date id as a string. Like the other
        // request helpers, it blocks the screen with a loading dialog until a reply arrives.
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.processing));
        loadingDialog.show();
        DorlaViaAPIService
                .getService()
                .inviteUser(userId, dateId + "")
                .enqueue(new Callback<DateResultRetModel>() {
                    @Override
                    public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // A null body gets a generic invite-failed dialog; the two blank lines
                        // below it hold no code.
                        if (response.body() == null) {
                            new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                    getString(R.string.find_people_failed_to_invite),
                                    ""
                            );


                        } else {
                            if (response.body().errors.size() > 0) {
                                DorlaViaUtil.showErrorDialogFromAPIErrors(
                                        ViewProfileActivity.this,
                                        getString(R.string.find_people_failed_to_invite),
                                        response.body().errors);
                            } else {
                                // On success the invite_tip format string receives the invitee's
                                // name as its single argument.
                                new DorlaViaDialog(ViewProfileActivity.this).show(
                                        getString(R.string.success),
                                        String.format(getString(R.string.invite_tip), userName)
                                );


                            }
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

                        // Network failure uses the invite-failed title and asks the user to check
                        // the connection.
                        new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                getString(R.string.find_people_failed_to_invite),
                                getString(R.string.please_check_your_internet_connection)
                        );
                    }
                });
    }

    /**
     * perform super date click
     *
     * @param user
     */
    private void performSuperDateClick(final ProfileModel.UserBean user) {
        // The confirm dialog receives the profile owner's gender id as a string. Cancel only
        // closes it. Confirm closes it and starts the request with the user's id and first name.
        SuperDateDialog dialog = new SuperDateDialog(this, user.getGender_id() + "");
        dialog.setOnClickListener(new SuperDateDialog.OnClickListener() {
            @Override
            public void onCancelClick() {
                dialog.dismiss();
            }

            @Override
            public void onSuperDateClick() {
                dialog.dismiss();
                performSuperDate(user.getUser_id(), user.getFirst_name());
            }
        });
        dialog.show();
    }

    /**
     * perform super date
     *
     * @param userId
     * @param userName
     */
    private void performSuperDate(int userId, final String userName) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.processing));
        loadingDialog.show();
        // The request sends the user id with the fixed second argument 250. Its reply type also
        // carries the updated own-user data used on success.
        DorlaViaAPIService
                .getService()
                .superDate(userId, 250)
                .enqueue(new Callback<SuperDateResultRetModel>() {
                    @Override
                    public void onResponse(Response<SuperDateResultRetModel> response, Retrofit retrofit) {
                        if (!isFinishing() && loadingDialog.isShowing()) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A null body means the request did not succeed at the HTTP level, so the
                        // cached own user is not touched.
                        if (response.body() == null) {
                            new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                    getString(R.string.failed_to_super_date),
                                    ""
                            );
                        } else {
                            // API errors stop here as well, so numDorlaVia is copied only from a
                            // fully successful reply.
                            if (response.body().errors.size() > 0) {
                                DorlaViaUtil.showErrorDialogFromAPIErrors(
                                        ViewProfileActivity.this,
                                        getString(R.string.failed_to_super_date),
                                        response.body().errors
                                );
                            } else {
                                // On success, the cached own user takes numDorlaVia from the
                                // response and is stored back with setMe. The update happens only
                                // after an error-free reply.
                                UserResModel me = DorlaViaApplication.getInstance().getMe();
                                me.attributes.numDorlaVia = response.body().included.user.attributes.numDorlaVia;
                                DorlaViaApplication.getInstance().setMe(me);
                                // success
                                new DorlaViaDialog(ViewProfileActivity.this).show(
                                        getString(R.string.success),
                                        "You have invited " + userName + " successfully for super date."
                                );
                            }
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
                        // Network failure gets the send-failed title and the connection hint. The
                        // cached own user is left unchanged.
                        new DorlaViaDialog(ViewProfileActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(
                                getString(R.string.failed_to_send_data),
                                getString(R.string.please_check_your_internet_connection)
                        );
                    }
                });
    }

}
