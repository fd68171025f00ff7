/*
 * Shows the summary of a date just created, read from a DateConfirm passed as JSON in the intent,
 * and deducts its ticket cost from the cached user's balance. Tapping the view-my-dates button
 * leads to HostedDatesActivity. If the application holds a pending user to invite, the tap first
 * sends an invite for that user to the new date behind a loading dialog. Error and failure go
 * straight on to the hosted dates list, while success shows a dialog whose OK button does so. The
 * pending user is cleared before the request, so each pending invite is sent at most once.
 */
package com.dorlavia.ui.new_date.yang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model_v2.DateConfirm;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.webservice.DorlaViaAPIService;
import com.google.gson.Gson;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class NewDateConfirmationActivity extends DorlaViaBaseActivity {

    /**
     * Callers put the DateConfirm serialized with Gson under this key; NewDateOtherActivity does
     * so after a successful creation.
     */
    public static final String INTENT_KEY_DATE_CONFIRMATION_JSON = "intent_key_new_date_confirmation_activity_date_confirmation_json";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_date_confirmation);

        Intent intent = getIntent();
        String jsonDateConfirmation = intent.getStringExtra(INTENT_KEY_DATE_CONFIRMATION_JSON);
        // Gson returns null for a missing extra, and the screen then closes at once instead of
        // reading fields from a null model.
        final DateConfirm dateConfirmationViewModel = new Gson().fromJson(jsonDateConfirmation, DateConfirm.class);
        if (dateConfirmationViewModel == null) {
            finish();
        } else {
            ImageView imgMerchantPhoto = (ImageView) findViewById(R.id.new_date_confirmation_img_merchant_photo);
            ImageViewUtil.showImage(imgMerchantPhoto, dateConfirmationViewModel.getDate_confirmation().getMerchant_photo_url(), R.drawable.merchant_default);

            TextView textDateTypeAtMerchant = (TextView) findViewById(R.id.new_date_confirmation_text_date_type_at_merchant);
            // Builds "<date type> at <merchant name>"; for example, type Dinner and merchant Cafe
            // give "Dinner at Cafe".
            textDateTypeAtMerchant.setText(dateConfirmationViewModel.getDate_confirmation().getDate_type() + " at " + dateConfirmationViewModel.getDate_confirmation().getMerchant_name());

            TextView textDateTime = (TextView) findViewById(R.id.new_date_confirmation_text_date_time);
            textDateTime.setText(dateConfirmationViewModel.getDate_confirmation().getDate_time());

            TextView textRelationshipTypeUpper = (TextView) findViewById(R.id.new_date_confirmation_text_relationship_type_upper);
            // The relationship type is shown twice, in this header view and again beside its
            // ticket count below.
            textRelationshipTypeUpper.setText(dateConfirmationViewModel.getDate_confirmation().getRelationship_type());

            TextView textDatePayer = (TextView) findViewById(R.id.new_date_confirmation_text_date_payer);
            int mPayerId = Integer.valueOf(dateConfirmationViewModel.getDate_confirmation().getDate_payer_id());
            textDatePayer.setText(dateConfirmationViewModel.getDate_confirmation().getDate_payer());

            TextView textGender = (TextView) findViewById(R.id.new_date_confirmation_text_gender);
            textGender.setText(dateConfirmationViewModel.getDate_confirmation().getDate_gender());

            TextView textRelationshipType = (TextView) findViewById(R.id.new_date_confirmation_text_relationship_type);
            textRelationshipType.setText(dateConfirmationViewModel.getDate_confirmation().getRelationship_type());

            TextView textRelationshipTypeTickets = (TextView) findViewById(R.id.new_date_confirmation_text_relationship_type_tickets);
            // The count goes through String.valueOf because a bare int given to setText would be
            // looked up as a string resource id.
            textRelationshipTypeTickets.setText(String.valueOf(dateConfirmationViewModel.getDate_confirmation().getRelationship_type_tickets()));

            TextView textDatePackage = (TextView) findViewById(R.id.new_date_confirmation_text_date_package);
            // The package name is shown with the date_confirm_tip2 string appended directly after
            // it, with no separator.
            textDatePackage.setText(dateConfirmationViewModel.getDate_confirmation().getDate_package() + getString(R.string.date_confirm_tip2));

            TextView textDatePackageTickets = (TextView) findViewById(R.id.new_date_confirmation_text_date_package_tickets);
            textDatePackageTickets.setText(String.valueOf(dateConfirmationViewModel.getDate_confirmation().getDate_package_tickets()));

            TextView textTotalCostTickets = (TextView) findViewById(R.id.new_date_confirmation_text_total_cost_tickets);
            textTotalCostTickets.setText(String.valueOf(dateConfirmationViewModel.getDate_confirmation().getTotal_cost()));


            // Lowers the cached ticket balance by the cost of this date and stores it back as
            // text. For example, a balance of 10 and total_cost 3 store "7". This runs only on
            // the first onCreate of this screen, not when it is re-created from saved state.
            if (savedInstanceState == null) {
                PersonUtil.getUser().setNum_date_tix(PersonUtil.getUser().getNum_date_tix() - dateConfirmationViewModel.getDate_confirmation().getTotal_cost() + "");
            }
            Button btnViewMyDates = (Button) findViewById(R.id.new_date_confirmation_btn_view_my_dates);
            btnViewMyDates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A pending user is set elsewhere in the application when this date was
                    // created to invite someone; without one, the tap only navigates.
                    if (DorlaViaApplication.getInstance().getPendingInvitingUser() != null) {
                        final UserModel pendingInvitingUser = DorlaViaApplication.getInstance().getPendingInvitingUser();
                        // Cleared before the request starts, so a second tap takes the plain
                        // navigation branch instead of sending the invite again.
                        DorlaViaApplication.getInstance().setPendingInvitingUser(null);
                        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(NewDateConfirmationActivity.this, getString(R.string.inviting));
                        loadingDialog.show();
                        // The invite targets the date id from getDate(), not the confirmation
                        // block shown above, and runs asynchronously with the result delivered to
                        // the callback.
                        DorlaViaAPIService.getService().inviteUser(pendingInvitingUser.getUser_id(), dateConfirmationViewModel.getDate().getDate_id()).enqueue(new Callback<DateResultRetModel>() {
                            @Override
                            public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {

                                // Dismisses only while this activity is alive and the dialog is
                                // up, because the callback can arrive after the screen has gone;
                                // any exception from dismiss is caught so the navigation below
                                // still runs.
                                if (!NewDateConfirmationActivity.this.isFinishing() && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A null body or any reported error skips the success message and
                                // goes straight to the hosted dates list.
                                if (response.body() == null || response.body().errors.size() > 0) {
                                    finish();
                                    Intent intent2MyDates = new Intent(NewDateConfirmationActivity.this, HostedDatesActivity.class);
                                    startActivity(intent2MyDates);
                                } else if (!NewDateConfirmationActivity.this.isFinishing()) {
                                    final DorlaViaDialog dorlaViaDialog = new DorlaViaDialog(NewDateConfirmationActivity.this);
                                    dorlaViaDialog.setTitle(getString(R.string.success));
                                    // The invite_tip string is formatted with the invitee's first
                                    // name.
                                    dorlaViaDialog.setMessage(String.format(getString(R.string.invite_tip), pendingInvitingUser.getFirst_name()));
                                    dorlaViaDialog.setPositiveButtonListener(getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            finish();
                                            Intent intent2MyDates = new Intent(NewDateConfirmationActivity.this, HostedDatesActivity.class);
                                            startActivity(intent2MyDates);
                                        }
                                    });
                                    dorlaViaDialog.show();
                                }
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                if (!NewDateConfirmationActivity.this.isFinishing() && loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // A network failure is handled like an error response: close this
                                // screen and open the hosted dates list.
                                finish();
                                Intent intent2MyDates = new Intent(NewDateConfirmationActivity.this, HostedDatesActivity.class);
                                startActivity(intent2MyDates);
                            }
                        });
                    } else {
                        finish();
                        Intent intent2MyDates = new Intent(NewDateConfirmationActivity.this, HostedDatesActivity.class);
                        startActivity(intent2MyDates);
                    }
                }
            });
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
