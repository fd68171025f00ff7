/*
 * Lets the user type a promotion code and redeem it with the server. Apply sends a non-empty code
 * to validatePromotionCode behind a loading dialog. The reply leads to one of three outcomes: an
 * error dialog for a null body, the server's error list when it is non-empty, or an update of the
 * cached current user and a success dialog. A call failure shows the validation error without the
 * retry hint that the null-body case adds.
 */
package com.dorlavia.ui.me;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Redeems a promotion code. On success only the numDorlaVia count of the cached current user is
 * updated, and the input is cleared.
 */
public class PromotionsActivity extends DorlaViaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promotions);

        // The field is final because the apply listener reads it and clears it after a successful
        // redeem.
        final EditText editPromoCode = (EditText)findViewById(R.id.promotions_edit_promo_code);


        ImageButton btnBack = (ImageButton)findViewById(R.id.promotions_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromotionsActivity.this.finish();
            }
        });

        Button btnApply = (Button)findViewById(R.id.promotions_btn_apply);
        btnApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String promoCode = editPromoCode.getText().toString();
                // Empty input does nothing and shows no message. TextUtils.isEmpty checks only for
                // null or zero length, so a code of spaces is still sent.
                if (!TextUtils.isEmpty(promoCode)) {
                    final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(PromotionsActivity.this, PromotionsActivity.this.getString(R.string.validating));
                    loadingDialog.show();
                    DorlaViaAPIService.getService().validatePromotionCode(promoCode).enqueue(new Callback<UserResultRetModel>() {
                        @Override
                        public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
                            // The loading dialog is closed only while the activity is alive, and
                            // any exception from dismiss is printed and ignored so the result is
                            // still shown.
                            if (!PromotionsActivity.this.isFinishing()) {
                                if (loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (response.body() == null) {
                                new DorlaViaDialog(PromotionsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(PromotionsActivity.this.getString(R.string.promotions_failed_to_validate), PromotionsActivity.this.getString(R.string.please_try_again_later));
                            } else {
                                // A non-empty errors list is shown through DorlaViaUtil, and the
                                // cached user stays unchanged.
                                if (response.body().errors.size() > 0) {
                                    DorlaViaUtil.showErrorDialogFromAPIErrors(PromotionsActivity.this, PromotionsActivity.this.getString(R.string.failed_to_load_data), response.body().errors);
                                } else {
                                    // Only numDorlaVia is copied from the returned user, and the
                                    // other cached fields keep their values. setMe writes the
                                    // object back.
                                    UserResModel me = DorlaViaApplication.getInstance().getMe();
                                    me.attributes.numDorlaVia = response.body().user.attributes.numDorlaVia;
                                    DorlaViaApplication.getInstance().setMe(me);
                                    // The success dialog appears before the field is cleared, and
                                    // the cleared field lets the user enter another code.
                                    new DorlaViaDialog(PromotionsActivity.this).show(PromotionsActivity.this.getString(R.string.success), PromotionsActivity.this.getString(R.string.promotions_your_promotion_code_was_validated_successfully));
                                    editPromoCode.setText("");
                                }
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // A failed call gives the same error title as a null body but no
                            // message text, and the typed code stays in the field.
                            if (!PromotionsActivity.this.isFinishing()) {
                                if (loadingDialog.isShowing()) {
                                    try {
                                        loadingDialog.dismiss();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            new DorlaViaDialog(PromotionsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(PromotionsActivity.this.getString(R.string.promotions_failed_to_validate), "");
                        }
                    });
                }
            }
        });
    }
}
