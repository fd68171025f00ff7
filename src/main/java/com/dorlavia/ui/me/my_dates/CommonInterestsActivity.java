/*
 * Loads the interests shared with the user whose id arrives in the intent and shows them as a
 * count and a tag group. onCreate checks the id, shows a loading dialog and enqueues one API
 * request. The callback dismisses the dialog and then either fills the views or shows an error
 * dialog.
 */
package com.dorlavia.ui.me.my_dates;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.InterestModel;
import com.dorlavia.model.retrofit.InterestsResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;

import me.gujun.android.taggroup.TagGroup;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class CommonInterestsActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_USER_ID = "intent_key_common_interests_activity_user_id";

    private int mUserId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_common_interests);

        // 0 marks a missing id and is checked below before any request is made.
        mUserId = getIntent().getIntExtra(INTENT_KEY_USER_ID, 0);

        final TextView textCount = (TextView) findViewById(R.id.common_interests_text_count);
        final TagGroup tagGroupInterests = (TagGroup) findViewById(R.id.common_interests_tag_group_interests);

        ImageButton btnBack = (ImageButton) findViewById(R.id.common_interests_btn_back);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonInterestsActivity.this.finish();
            }
        });

        // Without a user id an error dialog is shown and no request goes out, leaving the count
        // and tags empty.
        if (mUserId == 0) {
            DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(CommonInterestsActivity.this,
                    DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
            dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
            return;
        }

        final DorlaviaLoadingDialog loadingDialog =
                new DorlaviaLoadingDialog(CommonInterestsActivity.this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIService.getService().getCommonInterests(mUserId).enqueue(new Callback<InterestsResultRetModel>() {
            @Override
            public void onResponse(Response<InterestsResultRetModel> response, Retrofit retrofit) {

                // The dialog is dismissed only while the activity is not finishing and the dialog
                // is still up. Any exception from dismiss is printed instead of thrown, so a reply
                // that arrives as the screen closes does not end the callback early.
                if (!CommonInterestsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // There are three outcomes. A missing body gives the generic failure dialog, a
                // non-empty errors list goes to the API error dialog, and only an error-free body
                // fills the views.
                if (response.body() == null) {
                    DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(CommonInterestsActivity.this,
                            DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                    dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(CommonInterestsActivity.this,
                            getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // The count is wrapped in parentheses, so three interests show "(3)". Tags
                    // keep the order of the reply's list and use each interest's description.
                    textCount.setText("(" + response.body().interests.size() + ")");
                    ArrayList<String> interestsList = new ArrayList<>();
                    for (InterestModel interest : response.body().interests) {
                        interestsList.add(interest.description);
                    }
                    tagGroupInterests.setTags(interestsList);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // A transport failure passes through the same dismissal guard and then shows the
                // generic failure dialog.
                if (!CommonInterestsActivity.this.isFinishing() && loadingDialog.isShowing()) {
                    try {
                        loadingDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(CommonInterestsActivity.this,
                        DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
                dorlaViaDialog.show(getString(R.string.failed_to_load_data), "");
            }
        });
    }
}
