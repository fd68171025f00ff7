/*
 * Runs the second sign-up step. It collects a profile photo, name, gender, birth date and, outside
 * China builds, an email address. These go to the server with the number, code and password from
 * SignUpFirstActivity in one multipart sign-up request. The photo comes from a chooser dialog that
 * starts the camera or gallery through PhtotoSelectCropUtil; onActivityResult sends those results
 * to a crop step and keeps the cropped bitmap. performNext validates the fields, compresses the
 * bitmap to JPEG and enqueues the request, and haveClicked blocks repeat submits until a callback
 * clears it. On success the credentials are saved to AppPreferences and SignUpFinalActivity is
 * opened.
 */
package com.dorlavia.ui.membership;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model_v2.unique.LoginModel;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.AppDirectoryManager;
import com.dorlavia.util.AppPreferences;
import com.dorlavia.util.LocationUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.PhtotoSelectCropUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.dorlavia.widget.BirthSelectPop;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;

import java.io.ByteArrayOutputStream;

public class SignUpSecondActivity extends DorlaViaBaseActivity
{
    /**
     * Extra keys that SignUpFirstActivity uses when it starts this activity; onCreate reads all
     * four back.
     */
    public static final String INTENT_KEY_MOBILE_INTERNATIONAL_CODE = "intent_key_sign_up_second_activity_mobile_international_code";
    public static final String INTENT_KEY_MOBILE_PHONE_NUMBER = "intent_key_sign_up_second_activity_mobile_phone_number";
    public static final String INTENT_KEY_PASSWORD = "intent_key_sign_up_second_activity_password";
    public static final String INTENT_KEY_CODE = "intent_key_sign_up_second_activity_code";
    // 返回的结果码
    private static final int ACTIVITY_RESULT_CODE_CAPTURE_IMAGE = 1000;
    private RoundImageView mImgViewUserPhoto;
    private EditText mEditFirstName;
    private EditText mEditLastName;
    private EditText mEditEmailAddress;
    private TextView sign_up_text_birthdate;

    private CheckBox mCheckBoxMale;
    private CheckBox mCheckBoxFemale;
    /**
     * 1 means male and 2 female, as the two check box listeners set them; the value is sent as the
     * gender in the sign-up request.
     */
    private int mGenderId = 1;
    private String mMobileInternationalCode;
    private String mMobilePhoneNumber;
    private String mPassword;
    private String mCode;

    private LinearLayout sign_up_second;
    private String mBirth;
    private RelativeLayout sign_up_relative_layout_birthdate;
    /**
     * Cropped photo from onActivityResult; performNext will not continue while it is null.
     */
    private Bitmap mBmpPhoto;
    /**
     * True from the moment a sign-up request is sent until one of its callbacks runs. The Next
     * button ignores taps while it is set.
     */
    private boolean haveClicked = false;
    /**
     * Target file for a camera shot. It is kept because the 1029 result needs the same path to
     * crop the shot.
     */
    private String photoPath;

    private LinearLayout sign_up_email;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_sign_up_second);
        sign_up_second=(LinearLayout) findViewById(R.id.sign_up_second);
        mImgViewUserPhoto = (RoundImageView) findViewById(R.id.sign_up_second_img_user_photo);
        mEditFirstName = (EditText) findViewById(R.id.sign_up_second_edit_first_name);
        mEditLastName = (EditText) findViewById(R.id.sign_up_second_edit_last_name);
        mCheckBoxMale = (CheckBox) findViewById(R.id.sign_up_second_check_box_male);
        mCheckBoxFemale = (CheckBox) findViewById(R.id.sign_up_second_check_box_female);
        mEditEmailAddress = (EditText) findViewById(R.id.sign_up_second_edit_email_address);
        sign_up_relative_layout_birthdate=(RelativeLayout) findViewById(R.id.sign_up_relative_layout_birthdate);
        sign_up_text_birthdate=(TextView) findViewById(R.id.sign_up_text_birthdate);
        sign_up_email = (LinearLayout) findViewById(R.id.sign_up_email);
        // Email is only collected outside China builds; on China builds performNext sends an empty
        // address.
        if (DorlaViaApplication.IS_CHINA) {
            sign_up_email.setVisibility(View.GONE);
        } else {
            sign_up_email.setVisibility(View.VISIBLE);
        }
        sign_up_relative_layout_birthdate.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The birth date popup reports the chosen date as a string, which is shown on
                // screen and kept in mBirth for the request.
                BirthSelectPop pop=new BirthSelectPop(SignUpSecondActivity.this);
                pop.setPopListener(new BirthSelectPop.PopListener() {
                    @Override
                    public void onSuccess(String birth) {
                        mBirth=birth;
                        sign_up_text_birthdate.setText(birth);
                    }
                });
                pop.showAtLocation(sign_up_second, Gravity.BOTTOM, 0, 0);
            }
        });
        // Values from the first step; mCode is the verification code the server returned there.
        mMobileInternationalCode = getIntent().getStringExtra(INTENT_KEY_MOBILE_INTERNATIONAL_CODE);
        mMobilePhoneNumber = getIntent().getStringExtra(INTENT_KEY_MOBILE_PHONE_NUMBER);
        mPassword = getIntent().getStringExtra(INTENT_KEY_PASSWORD);
        mCode = getIntent().getStringExtra(INTENT_KEY_CODE);
        Button btnCancel = (Button) findViewById(R.id.sign_up_second_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SignUpSecondActivity.this.finish();
            }
        });
        ImageButton btnNext = (ImageButton) findViewById(R.id.sign_up_second_btn_next);
        btnNext.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {if (!haveClicked) {
                performNext();
            }

            }
        });
        // China builds use a single name field, labelled as user name, and performNext sends an
        // empty last name.
        if (DorlaViaApplication.IS_CHINA) {
            mEditLastName.setVisibility(View.GONE);
            mEditFirstName.setHint(R.string.user_name);
        }
        ImageButton btnTakePhoto = (ImageButton) findViewById(R.id.sign_up_second_btn_take_photo);
        btnTakePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                final DorlaViaDialog dialogSelectStorage = new DorlaViaDialog(SignUpSecondActivity.this);
                dialogSelectStorage.setTitle(getString(R.string.my_profile_photos_how_do_you_upload_your_photo));
                dialogSelectStorage.setMessage("");
                dialogSelectStorage.setCanceledOnTouchOutside(true);
                // The negative button takes a photo; the positive button picks one from the
                // gallery.
                dialogSelectStorage.setNegativeButtonListener(getString(R.string.my_profile_photos_take_photo), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelectStorage.dismiss();
                        photoPath = AppDirectoryManager.buildPathForNewPhoto();
                        // An empty path means no file location could be prepared, so the camera is
                        // not started.
                        if (TextUtils.isEmpty(photoPath)) {
                            new DorlaViaDialog(SignUpSecondActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.error), getString(R.string.sign_up_take_photo_uri_failed));
                        } else {
                            // 调用摄像头拍照
                            PhtotoSelectCropUtil.goCamera(SignUpSecondActivity.this, 1029, photoPath);
                        }
                    }
                });
                dialogSelectStorage.setPositiveButtonListener(getString(R.string.my_profile_photos_from_gallery), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogSelectStorage.dismiss();
                        PhtotoSelectCropUtil.goGallery(SignUpSecondActivity.this);
                    }
                });
                dialogSelectStorage.show();


            }
        });
        // The two check boxes act as a pair: tapping either one checks it, clears the other and
        // sets mGenderId.
        mCheckBoxMale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCheckBoxMale.setChecked(true);
                mCheckBoxFemale.setChecked(false);
                mGenderId = 1;
            }
        });
        mCheckBoxFemale.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mCheckBoxMale.setChecked(false);
                mCheckBoxFemale.setChecked(true);
                mGenderId = 2;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // 1029 matches the code given to goCamera and needs photoPath to find the shot. 1028
        // results go to cropGallery. 1030 is the crop result, the same code that crop() requests.
        if (requestCode == 1029) {

            PhtotoSelectCropUtil.cropCamera(SignUpSecondActivity.this, data, resultCode, photoPath);

        }else if(requestCode == 1028){
            PhtotoSelectCropUtil.cropGallery(SignUpSecondActivity.this, data, resultCode);

        }else if(requestCode == 1030){
            mBmpPhoto = PhtotoSelectCropUtil.processCropResult(SignUpSecondActivity.this,data, resultCode);
            // The image view is updated only when processing yields a bitmap.
            if (mBmpPhoto != null) {
                mImgViewUserPhoto.setImageBitmap(mBmpPhoto);
            }
        }


    }
    /**
     * 裁剪
     * @param uri
     */
    private void crop(Uri uri){
        // Shows the source URI as a toast, then asks the system crop activity for a square crop
        // returned in the result data. Output width and height both equal the screen width: on a
        // 1080-pixel-wide screen the crop is 1080 by 1080.
        UIUtils.showToastSafe(uri.toString());

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri,"image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY",1);
        intent.putExtra("scale", true);
        intent.putExtra("outputX", metrics.widthPixels);
        intent.putExtra("outputY", metrics.widthPixels);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, 1030);
    }

    /**
     * Checks run in this order: photo, first name, email (outside China), then birth date. The
     * first failure shows its error and nothing is sent; last name is optional.
     */
    private void performNext()
    {
        String firstName = mEditFirstName.getText().toString();
        String lastName = mEditLastName.getText().toString();
        if (mBmpPhoto == null)
        {
            new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.warning), getString(R.string.sign_up_user_photo_error_empty));
        }
        else if (TextUtils.isEmpty(firstName))
        {
            mEditFirstName.setError(getString(R.string.sign_up_first_name_error_empty));
        }
        else
        {
            // Makes the optional last name an empty string when it is absent.
            if (TextUtils.isEmpty(lastName)) {
                lastName = "";
            }
            String emailAddress="";
            if (!DorlaViaApplication.IS_CHINA) {
                emailAddress = mEditEmailAddress.getText().toString();
                if (TextUtils.isEmpty(emailAddress))
                {
                    mEditEmailAddress.setError(getString(R.string.sign_in_email_error_empty));
                    return;
                }
                else if (!Patterns.EMAIL_ADDRESS.matcher(emailAddress).matches())
                {
                    mEditEmailAddress.setError(getString(R.string.sign_in_email_error_invalid));
                    return;
                }
            }
            if(TextUtils.isEmpty(mBirth)){
                sign_up_text_birthdate.setError(getString(R.string.birth_tip));
            }else{
                final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.signing_up));
                loadingDialog.show();
                // Set only after every check passes, so a failed validation leaves Next usable.
                haveClicked = true;
                // 把原始图片压缩成JPG格式
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // JPEG quality 60 keeps the upload smaller; the bytes become the photo part of the
                // request.
                mBmpPhoto.compress(Bitmap.CompressFormat.JPEG, 60 ,baos);
                byte[] bytes = baos.toByteArray();
                RequestBody photoBody = RequestBody.create(MediaType.parse("image/*"), bytes);

                // DefaultCallback receives the loading dialog and the failure message. Each
                // override clears haveClicked, so Next works again after any outcome.
                DefaultCallback<LoginModel> cb = new  DefaultCallback<LoginModel>(this, loadingDialog, getString(R.string.sign_up_failed),
                        "", new DefaultCallback.Listener<LoginModel>(){
                    @Override
                    public void onSuccess(LoginModel data) {
                        haveClicked = false;
                        // Stores the country code, number and password from the first step in
                        // AppPreferences before the returned LoginModel becomes the current
                        // person.
                        AppPreferences appPreferences = new AppPreferences(getApplicationContext());
                        appPreferences.setMyInternationalCode(mMobileInternationalCode);
                        appPreferences.setMyPhoneNumber(mMobilePhoneNumber);
                        appPreferences.setMyPassword(mPassword);
                        //使用data的数据
                        PersonUtil.setMe(data);
                        Intent intent = new Intent(SignUpSecondActivity.this, SignUpFinalActivity.class);
                        startActivity(intent);

                    }
                    @Override
                    public void onFailure() {
                        super.onFailure();
                        haveClicked = false;
                    }
                    @Override
                    public void onFailure(Throwable t) {
                        super.onFailure(t);
                        haveClicked = false;
                    }
                });
                // Latitude and longitude are turned into strings by concatenation, so 31.2 becomes
                // "31.2". enqueue sends the call asynchronously and reports the outcome to cb.
                DorlaViaAPIServiceV2.getServicePerson().signUp(mMobileInternationalCode, mMobilePhoneNumber, mCode, mPassword, photoBody, emailAddress, firstName, PersonUtil.media_source, "" + LocationUtil.getLatitude(), "" + LocationUtil.getLongitude(),
                        lastName,mBirth,mGenderId).enqueue(cb);
            }
        }
    }



}
