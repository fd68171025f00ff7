/*
 * Loads one merchant's profile by the id passed in the intent and fills a scrolling page with its
 * photo, name, price, distance, address, date counts, tags, call button, follow toggle and a map
 * marker. The info block and call button stay hidden until the profile request succeeds. The map
 * is either a Baidu MapView, filled once the profile arrives, or a Google MapFragment that loads
 * asynchronously. Because the Google map and the profile can arrive in either order, both
 * callbacks call markPositionOnMap, which draws only once both are present. The follow toggle
 * reads and flips mIsFollowed, which is first set from the loaded profile.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.retrofit.BaseResultRetModel;
import com.dorlavia.model_v2.unique.MerchantProfileModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;

import java.util.Arrays;

import me.gujun.android.taggroup.TagGroup;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Shows one merchant's profile, with a map marker, call button and follow toggle. The map is Baidu
 * when DorlaViaApplication.IS_CHINA is set and a Google MapFragment otherwise.
 */
public class ViewMerchantActivity extends DorlaViaBaseActivity implements OnMapReadyCallback {

    /**
     * Intent extra holding the merchant id as an int; if it is absent, onCreate falls back to 0
     * and requests merchant 0.
     */
    public static final String INTENT_KEY_MERCHANT_ID = "intent_key_view_merchant_activity_merchant_id";

    private ImageView imgMerchantPhoto;
    private TextView textMerchantName, textPriceRange, textDistance, textAddress, textUpcomingDates, textPastDates;
    private TagGroup tagGroup;
    /**
     * Set only by onMapReady, so it stays null in Baidu mode and until the Google map finishes
     * loading.
     */
    private GoogleMap mGoogleMap;
    /**
     * Assigned only when IS_CHINA is set; the lifecycle methods null-check it for that reason.
     */
    private MapView view_merchant_map_bd;
    private Button btnCall;
    private LinearLayout linearLayoutInfo;
    private ImageView mImgFollow;
    private FrameLayout frameLayoutFollow;

    /**
     * The merchant id read from the intent, used for loading and for follow and unfollow requests.
     */
    private int mMerchantId;
    /**
     * Null until loadData succeeds; markPositionOnMap checks for null, and the click listeners
     * that read it are attached only after it is set.
     */
    private MerchantProfileModel mMerchant;
    /**
     * True when the loaded profile has a non-empty follow time; follow() picks its action from it
     * and flips it on success.
     */
    private boolean mIsFollowed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_merchant);

        mMerchantId = getIntent().getIntExtra(INTENT_KEY_MERCHANT_ID, 0);

        linearLayoutInfo = (LinearLayout) findViewById(R.id.view_merchant_linear_layout_info);
        final RelativeLayout relativeLayoutTopBar = (RelativeLayout) findViewById(R.id.view_merchant_relative_layout_top_bar);

        // Hidden until the profile loads, so empty fields are never shown.
        linearLayoutInfo.setVisibility(View.GONE);

        btnCall = (Button) findViewById(R.id.view_merchant_btn_call);
        btnCall.setVisibility(View.GONE);

        imgMerchantPhoto = (ImageView) findViewById(R.id.view_merchant_img_merchant_photo);
        textMerchantName = (TextView) findViewById(R.id.view_merchant_text_merchant_name);
        textPriceRange = (TextView) findViewById(R.id.view_merchant_text_price_range);
        textDistance = (TextView) findViewById(R.id.view_merchant_text_distance);
        textAddress = (TextView) findViewById(R.id.view_merchant_text_address);
        textUpcomingDates = (TextView) findViewById(R.id.view_merchant_text_upcoming_dates);
        textPastDates = (TextView) findViewById(R.id.view_merchant_text_past_dates);

        tagGroup = (TagGroup) findViewById(R.id.view_merchant_tag_group);

        frameLayoutFollow = (FrameLayout) findViewById(R.id.view_merchant_frame_layout_follow);
        mImgFollow = (ImageView) findViewById(R.id.view_merchant_img_follow);

        // Shows only one of the two map containers. In the Google branch, getMapAsync returns at
        // once and calls onMapReady later, possibly after the profile has already loaded.
        if (DorlaViaApplication.IS_CHINA) {
            view_merchant_map_bd = (MapView) findViewById(R.id.view_merchant_map_bd);
            (findViewById(R.id.view_merchant_map)).setVisibility(View.GONE);
            (findViewById(R.id.view_merchant_map_bd_afl)).setVisibility(View.VISIBLE);
        } else {
            (findViewById(R.id.view_merchant_map)).setVisibility(View.VISIBLE);
            (findViewById(R.id.view_merchant_map_bd_afl)).setVisibility(View.GONE);
            ((MapFragment) getFragmentManager()
                    .findFragmentById(R.id.view_merchant_map))
                    .getMapAsync(this);
        }

        final ScrollView scrollView = (ScrollView) findViewById(R.id.view_merchant_scroll_view);
        // Fades the top bar out over the first 200 pixels of scroll. At scrollY 0 the alpha is 1,
        // at 50 it is (200-50)/200 = 0.75, at 200 it is 0, and past 200 it stays 0.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                int scrollY = scrollView.getScrollY();
                int base = 200;
                if (scrollY <= base) {
                    float percent = (float) (base - scrollY) / base;
                    relativeLayoutTopBar.setAlpha(percent);
                } else {
                    relativeLayoutTopBar.setAlpha(0);
                }
            }
        });

        ImageButton btnBack = (ImageButton) findViewById(R.id.view_merchant_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Runs last, after every view field is assigned, because the success callback writes to
        // all of them.
        loadData();
    }

    /**
     * Draws the merchant on the Baidu map. It is called only from the profile success callback in
     * China mode, so mMerchant is set. clear() removes any earlier overlays before one marker is
     * added.
     */
    private void initBDMap() {
        BaiduMap map = view_merchant_map_bd.getMap();
        map.clear();
        UiSettings uiSettings = map.getUiSettings();
        uiSettings.setAllGesturesEnabled(true);

        // Both coordinates are boxed with Double.valueOf before being passed to the Baidu LatLng.
        LatLng point = new LatLng(Double.valueOf(mMerchant.getGps_lat()), Double.valueOf(mMerchant.getGps_long()));

        // 构建Marker图标
        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.icon_marka);
        // 构建MarkerOption，用于在地图上添加Marker
        OverlayOptions option = new MarkerOptions()
                .position(point)
                .icon(bitmap);
        // 在地图上添加Marker，并显示
        map.addOverlay(option);

        // newLatLng only pans to the point and keeps the current zoom, unlike the Google path,
        // which also sets zoom 15.
        MapStatusUpdate update = MapStatusUpdateFactory.newLatLng(point);
        map.setMapStatus(update);

    }

    private void loadData() {
        // JumpUtil.loadMerchant fetches the profile and calls back onSuccess with the model or
        // onFailure.
        JumpUtil.loadMerchant(this, mMerchantId, new DefaultCallback.Listener<MerchantProfileModel>() {

            @Override
            public void onSuccess(MerchantProfileModel merchantProfileModel) {
                mMerchant = merchantProfileModel;

                // Covers the case where the Google map became ready before the data arrived; if it
                // is still loading, onMapReady draws the marker later.
                markPositionOnMap();

                linearLayoutInfo.setVisibility(View.VISIBLE);
                btnCall.setVisibility(View.VISIBLE);

                // The first photo is shown only when the merchant has at least one.
                if (mMerchant.getPhotos() != null && !mMerchant.getPhotos().isEmpty()) {
                    ImageViewUtil.showImage(imgMerchantPhoto, mMerchant.getPhotos().get(0).getPhoto_url(), false);
                }
                textMerchantName.setText(mMerchant.getName());

                textPriceRange.setText(mMerchant.getPrice_range());

                textDistance.setText(mMerchant.getAway_in_km());

                // Joins address and phone with a newline. For example, address "A" and phone "123"
                // give "A\n123". The text view is hidden only when both are empty.
                String addressAndPhoneNumberString = "";
                if (!TextUtils.isEmpty(mMerchant.getAddress())) {
                    addressAndPhoneNumberString = mMerchant.getAddress();
                }

                if (!TextUtils.isEmpty(mMerchant.getPhone_number())) {
                    addressAndPhoneNumberString += "\n" + mMerchant.getPhone_number();
                }

                if (TextUtils.isEmpty(addressAndPhoneNumberString)) {
                    textAddress.setVisibility(View.GONE);
                } else {
                    textAddress.setText(addressAndPhoneNumberString);
                }

                // Opens ViewMapActivity with the raw coordinates and the address as its title; the
                // listener is set even when the text view was hidden above.
                textAddress.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(ViewMerchantActivity.this, ViewMapActivity.class);
                        intent.putExtra("intent_key_view_map_activity_latitude", mMerchant.getGps_lat());
                        intent.putExtra("intent_key_view_map_activity_longitude", mMerchant.getGps_long());
                        intent.putExtra("intent_key_view_map_activity_title", mMerchant.getAddress());
                        startActivity(intent);
                    }
                });

                // String.valueOf turns each count into text; if a count is an int, passing it
                // straight to setText would be read as a string resource id.
                textUpcomingDates.setText(String.valueOf(mMerchant.getUpcoming_dates_count()));
                textPastDates.setText(String.valueOf(mMerchant.getPast_dates_count()));

                // Tags are shown only when the array is non-null; a null array leaves the group
                // untouched.
                if (mMerchant.getTags() != null) {
                    tagGroup.setTags(Arrays.asList(mMerchant.getTags()));
                }

                // With no phone number the call button, made visible above, is hidden again and
                // gets no listener.
                if (TextUtils.isEmpty(mMerchant.getPhone_number())) {
                    btnCall.setVisibility(View.GONE);
                } else {
                    btnCall.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // ACTION_CALL dials at once rather than opening the dialer. Any
                            // exception from startActivity, such as a missing call permission or
                            // no handler, is printed and ignored.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + mMerchant.getPhone_number()));
                            try {
                                startActivity(intent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                // The follow state comes only from whether follow_time is non-empty, and the icon
                // is set to match.
                mIsFollowed = !TextUtils.isEmpty(mMerchant.getFollow_time());
                if (mIsFollowed) {
                    mImgFollow.setImageResource(R.drawable.btn_img_follow_red);
                } else {
                    mImgFollow.setImageResource(R.drawable.btn_img_follow);
                }
                // The follow listener is attached only here, so tapping cannot run follow() before
                // mIsFollowed reflects the server state.
                frameLayoutFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        follow();
                    }
                });

                // The Baidu map is filled only after the profile is set, because initBDMap reads
                // coordinates from mMerchant without a null check.
                if (DorlaViaApplication.IS_CHINA) {
                    initBDMap();
                }
            }

            @Override
            public void onFailure() {
                super.onFailure();
                new DorlaViaDialog(ViewMerchantActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_load_data), "");
            }

        });
    }

    private void follow() {
        // Chooses the request from the current state, so a followed merchant gets "unfollow". The
        // id is sent as a string.
        String act = mIsFollowed ? "unfollow" : "follow";
        JumpUtil.followMerchant(this, "" + mMerchantId, act, new DefaultCallback.Listener() {
            @Override
            public void onSuccess(Object o) {
                super.onSuccess(o);
                // The flag and icon change only on success; on failure both stay as they were.
                mIsFollowed = !mIsFollowed;
                if (mIsFollowed) {
                    mImgFollow.setImageResource(R.drawable.btn_img_follow_red);
                } else {
                    mImgFollow.setImageResource(R.drawable.btn_img_follow);
                }
            }
        });
    }

    /**
     * Sends a follow request with a loading dialog. The dialog is dismissed only if the activity
     * is not finishing and the dialog is still showing, and any dismiss exception is caught.
     */
    private void performFollow() {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.processing));
        loadingDialog.show();

        DorlaViaAPIService.getService().followMerchant(mMerchantId)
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

                        // A null body and a body with a non-empty error list each show an error
                        // dialog. Only an empty error list marks the merchant as followed.
                        if (response.body() == null) {
                            new DorlaViaDialog(ViewMerchantActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_follow), "");
                        } else {
                            if (response.body().errors.size() > 0) {
                                DorlaViaUtil.showErrorDialogFromAPIErrors(ViewMerchantActivity.this, getString(R.string.failed_to_follow), response.body().errors);
                            } else {
                                // Sets the state to true outright rather than flipping it, unlike
                                // follow().
                                mIsFollowed = true;
                                mImgFollow.setImageResource(R.drawable.btn_img_follow_red);
                                new DorlaViaDialog(ViewMerchantActivity.this).show(
                                        getString(R.string.success),
                                        getString(R.string.view_merchant_followed_successfully));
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

                        new DorlaViaDialog(ViewMerchantActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_send_data), "");
                    }
                });
    }

    /**
     * Mirrors performFollow for the unfollow request; on an error-free response it sets the state
     * to false and shows the unfollowed message.
     */
    private void performUnfollow() {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.processing));
        loadingDialog.show();

        DorlaViaAPIService.getService().unfollowMerchant(mMerchantId)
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

                        if (response.body() == null) {
                            new DorlaViaDialog(ViewMerchantActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_cancel_follow), "");
                        } else {
                            if (response.body().errors.size() > 0) {
                                DorlaViaUtil.showErrorDialogFromAPIErrors(ViewMerchantActivity.this, getString(R.string.failed_to_cancel_follow), response.body().errors);
                            } else {
                                mIsFollowed = false;
                                mImgFollow.setImageResource(R.drawable.btn_img_follow);
                                new DorlaViaDialog(ViewMerchantActivity.this).show(
                                        getString(R.string.success),
                                        getString(R.string.view_merchant_unfollowed_successfully));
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

                        new DorlaViaDialog(ViewMerchantActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.failed_to_send_data), "");
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The Baidu MapView needs the activity's resume, pause and destroy events forwarded to it.
        // The null check skips this in Google mode, where the field is never assigned.
        if (view_merchant_map_bd != null) {
            view_merchant_map_bd.onResume();
        }
    }

    @Override
    protected void onPause() {
        // Pause and destroy are passed to the map before calling super, while resume is passed
        // after super.
        if (view_merchant_map_bd != null) {
            view_merchant_map_bd.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (view_merchant_map_bd != null) {
            view_merchant_map_bd.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Stores the map so a later profile load can also draw on it, then tries to draw now in
        // case the profile is already loaded.
        mGoogleMap = googleMap;
        markPositionOnMap();
    }

    private void markPositionOnMap() {
        // Needs a loaded merchant whose coordinates are not both 0; a point at 0,0 is taken as
        // having no location. In Baidu mode mGoogleMap stays null, so nothing is drawn here.
        if (mMerchant != null && (mMerchant.getGps_lat() != 0 || mMerchant.getGps_long() != 0)) {
            if (mGoogleMap != null) {
                com.google.android.gms.maps.model.MarkerOptions marker = new com.google.android.gms.maps.model.MarkerOptions()
                        .position(new com.google.android.gms.maps.model.LatLng(mMerchant.getGps_lat(), mMerchant.getGps_long()))
                        .title(mMerchant.getAddress());
                mGoogleMap.addMarker(marker);
                // Centres the camera on the marker at zoom level 15 without animation.
                CameraUpdate center = CameraUpdateFactory.newLatLngZoom(new com.google.android.gms.maps.model.LatLng(mMerchant.getGps_lat(), mMerchant.getGps_long()), 15f);
                mGoogleMap.moveCamera(center);
            }
        }
    }

}
