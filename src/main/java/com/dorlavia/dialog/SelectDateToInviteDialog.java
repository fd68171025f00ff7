/*
 * Builds three custom dialogs, each without a title bar, with a transparent window background, and
 * closing on back or an outside touch. The top-level dialog lists a host's dates in a ListView
 * through an ArrayAdapter, and each row's invite button reports that date's id to a listener
 * registered with setOnClickListener. The nested SelectApplicantDialog asks the user to confirm an
 * applicant and picks pronouns from a gender id. RefundDateDialog lets the user pick one of five
 * reasons as a single-choice group, then sends the date id and reason to the refund web service
 * behind a loading dialog, reporting failure, API errors or success, and calls the supplied
 * DialogCallback on success.
 */
package com.dorlavia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.model.retrofit.DateResultRetModel;
import com.dorlavia.model_v2.unique.HostDate;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class SelectDateToInviteDialog extends Dialog {
    /**
     * Read when an invite button is tapped, not when rows are built, so a listener set after
     * construction still reaches rows already on screen; while it is null, taps do nothing.
     */
    private OnClickListener mOnClickListener;

    /**
     * An empty name and an empty list give the generic title and a list with no rows.
     */
    public SelectDateToInviteDialog(Context context) {
        this(context, "", new ArrayList<HostDate>());
    }

    public SelectDateToInviteDialog(Context context, String userName, List<HostDate> dateResModels) {
        super(context);

        // Must run before setContentView, because Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A ColorDrawable of 0 is fully transparent, so only the layout's own background is drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_select_date_to_invite);

        Button btnCancel = (Button) findViewById(R.id.dialog_select_date_to_invite_btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView textTitle = (TextView) findViewById(R.id.dialog_select_date_to_invite_text_title);
        // TextUtils.isEmpty treats null and "" alike, so both select the generic title; any other
        // name fills the placeholder in invite_tip2.
        if (TextUtils.isEmpty(userName)) {
            textTitle.setText(context.getString(R.string.invite_tip1));
        } else {
            textTitle.setText(String.format(context.getString(R.string.invite_tip2), userName));
        }

        ListView listViewDates = (ListView) findViewById(R.id.dialog_select_date_to_invite_list_view);
        // Each entry of the list becomes one row, built on demand by DatesAdapter.getView.
        DatesAdapter adapter = new DatesAdapter(context, dateResModels);
        listViewDates.setAdapter(adapter);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Adapter whose rows come from a custom row layout; the 0 resource id passed to super is not
     * needed, because the overridden getView inflates its own layout.
     */
    private class DatesAdapter extends ArrayAdapter<HostDate> {
        public DatesAdapter(Context context, List<HostDate> dateResModels) {
            super(context, 0, dateResModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final HostDate dateResModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder;
            // A recycled row already carries its ViewHolder in its tag, so the findViewById
            // lookups run only when a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // attachToRoot is false because the ListView adds the row itself; parent only
                // supplies the layout params.
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_select_date_to_invite_list_row, parent, false);
                viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.select_date_to_invite_list_row_img_photo);
                viewHolder.textDateTypeAtMerchant = (TextView) convertView.findViewById(R.id.select_date_to_invite_list_row_text_date_type_at_merchant);
                viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.select_date_to_invite_list_row_text_date_time);
                viewHolder.textViewed = (TextView) convertView.findViewById(R.id.select_date_to_invite_list_row_text_viewed);
                viewHolder.textApplicants = (TextView) convertView.findViewById(R.id.select_date_to_invite_list_row_text_applicants);
                viewHolder.btnInvite = (Button) convertView.findViewById(R.id.select_date_to_invite_list_row_btn_invite);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Populate the data into the template view using the data object
            ImageViewUtil.showImage(viewHolder.imgPhoto, dateResModel.getRequested_user().getPhoto());
            viewHolder.textDateTypeAtMerchant.setText(dateResModel.getDate_type());
            viewHolder.textDateTime.setText(dateResModel.getDate_time());
            // String.valueOf turns the counts into text; an int passed straight to setText would
            // be looked up as a string resource id.
            viewHolder.textViewed.setText(String.valueOf(dateResModel.getViews_count()));
            viewHolder.textApplicants.setText(String.valueOf(dateResModel.getApplied_count()));

            // A fresh listener is set on every bind so a recycled button reports the date it now
            // shows; for example, a row built for position 0 and reused for position 7 sends
            // position 7's date id.
            viewHolder.btnInvite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onInviteClick(dateResModel.getDate_id());
                    }
                }
            });

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Caches one row's subviews so rebinding a recycled row needs no view lookups.
         */
        private class ViewHolder {
            RoundImageView imgPhoto;

            TextView textDateTypeAtMerchant;
            TextView textDateTime;
            TextView textViewed;
            TextView textApplicants;
            Button btnInvite;
        }
    }

    public interface OnClickListener {
        /**
         * Receives the id of the date whose invite button was tapped.
         */
        void onInviteClick(int dateId);
    }

    /**
     * Confirmation dialog for choosing an applicant, with the name in the title and in the
     * message.
     */
    public static class SelectApplicantDialog extends Dialog {
        private OnClickListener mOnClickListener;

        public SelectApplicantDialog(Context context, String applicantName, int genderId) {
            super(context);

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            setContentView(R.layout.dialog_select_applicant);

            TextView textTitle = (TextView) findViewById(R.id.dialog_select_applicant_text_title);
            TextView textMessage = (TextView) findViewById(R.id.dialog_select_applicant_text_message);

            String hisHer = "";
            // A genderId of 2 selects the "her" string, and every other value selects "him"; the
            // result fills the second placeholder of invite_tip4, after the applicant name.
            if (genderId == 2) {
                hisHer = context.getString(R.string.her);
            } else {
                hisHer = context.getString(R.string.him);
            }

            textTitle.setText(String.format(context.getString(R.string.invite_tip3), applicantName));
            textMessage.setText(String.format(context.getString(R.string.invite_tip4), applicantName, hisHer));

            // Only the select button is wired here, and its tap does not dismiss the dialog;
            // closing is left to the listener or to back and outside touches.
            Button btnSelect = (Button) findViewById(R.id.dialog_select_applicant_btn_select);
            btnSelect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onSelectClick();
                    }
                }
            });
        }

        public void setOnClickListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        public interface OnClickListener {
            void onSelectClick();
        }
    }

    public static class RefundDateDialog extends Dialog {

        /**
         * Number of reason rows; the loops index the row, checkbox and reason lists from 0 to 4,
         * so each list must hold exactly this many entries.
         */
        private final int REASONS_COUNT = 5;
        /**
         * Views
         */
        private List<RelativeLayout> mRelativeLayoutList = new ArrayList<>(REASONS_COUNT);
        private List<CheckBox> mCheckBoxList = new ArrayList<>(REASONS_COUNT);
        private Button mBtnOk;
        private Button mBtnCancel;

        /**
         * Non-views
         */
        private List<String> mReasons = new ArrayList<>(REASONS_COUNT);
        /**
         * REASON MODEL
         */
        private String mSelectedReason;
        /**
         * Kept as text and parsed into an integer only when the refund request is sent.
         */
        private String dateId;
        /**
         * Its onSuccess is called only after a response whose body is present and whose error list
         * is empty.
         */
        private DialogCallback callback;
        /**
         * Activity
         */
        private Activity mActivity;

        /**
         * Takes an Activity rather than a plain Context because the refund flow checks isFinishing
         * and shows its result dialogs over that activity.
         */
        public RefundDateDialog(Activity activity, String dateId, DialogCallback callback) {
            super(activity);

            mActivity = activity;
            this.callback = callback;
            this.dateId = dateId;

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            setContentView(R.layout.dialog_refund_date);

            // The three lists are filled in the same order, so index i refers to the same reason
            // throughout: row i, checkbox i and reason string i.
            mRelativeLayoutList.add((RelativeLayout) findViewById(R.id.dialog_refund_date_relative_layout_1));
            mRelativeLayoutList.add((RelativeLayout) findViewById(R.id.dialog_refund_date_relative_layout_2));
            mRelativeLayoutList.add((RelativeLayout) findViewById(R.id.dialog_refund_date_relative_layout_3));
            mRelativeLayoutList.add((RelativeLayout) findViewById(R.id.dialog_refund_date_relative_layout_4));
            mRelativeLayoutList.add((RelativeLayout) findViewById(R.id.dialog_refund_date_relative_layout_5));

            mCheckBoxList.add((CheckBox) findViewById(R.id.dialog_refund_date_check_box_1));
            mCheckBoxList.add((CheckBox) findViewById(R.id.dialog_refund_date_check_box_2));
            mCheckBoxList.add((CheckBox) findViewById(R.id.dialog_refund_date_check_box_3));
            mCheckBoxList.add((CheckBox) findViewById(R.id.dialog_refund_date_check_box_4));
            mCheckBoxList.add((CheckBox) findViewById(R.id.dialog_refund_date_check_box_5));

            mBtnOk = (Button) findViewById(R.id.dialog_refund_date_btn_ok);
            mBtnCancel = (Button) findViewById(R.id.dialog_refund_date_btn_cancel);

            mReasons.add(mActivity.getString(R.string.refund_date_reason_1));
            mReasons.add(mActivity.getString(R.string.refund_date_reason_2));
            mReasons.add(mActivity.getString(R.string.refund_date_reason_3));
            mReasons.add(mActivity.getString(R.string.refund_date_reason_4));
            mReasons.add(mActivity.getString(R.string.refund_date_reason_5));

            // Each pass copies i into a final local so every anonymous listener captures its own
            // index.
            for (int i = 0; i < REASONS_COUNT; i++) {
                final int index = i;

                // Tapping a row clears every box, checks its own and records its reason, giving
                // radio-button behaviour; for example, tapping the third row after the first box
                // was chosen unchecks box one, checks box three and sets the reason to
                // refund_date_reason_3.
                mRelativeLayoutList.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetCheckBoxes();

                        mCheckBoxList.get(index).setChecked(true);
                        mSelectedReason = mReasons.get(index);
                    }
                });
                // The checkbox needs the same handler because a tap toggles it on its own;
                // resetting and then re-checking means tapping an already-checked box leaves it
                // checked instead of clearing it.
                mCheckBoxList.get(index).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetCheckBoxes();

                        mCheckBoxList.get(index).setChecked(true);
                        mSelectedReason = mReasons.get(index);
                    }
                });
            }

            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sends the refund only if a reason has been chosen; this dialog stays open
                    // until the request succeeds.
                    performRefunding();
                }
            });
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            mBtnOk.setVisibility(View.VISIBLE);
        }

        private void loadExistingRefund() {
        }

        /**
         * Only unchecks the boxes; mSelectedReason is left as it is, because every caller
         * overwrites it straight afterwards.
         */
        private void resetCheckBoxes() {
            for (int i = 0; i < REASONS_COUNT; i++) {
                mCheckBoxList.get(i).setChecked(false);
            }
        }

        private void performRefunding() {
            // Until a reason is chosen, OK does nothing and no request is made.
            if (TextUtils.isEmpty(mSelectedReason)) return;

            final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(mActivity, mActivity.getString(R.string.processing));;
            loadingDialog.show();

            // Integer.valueOf parses the date id, so a non-numeric id throws here; enqueue sends
            // the request asynchronously and later invokes exactly one of the two callbacks below.
            DorlaViaAPIService.getService().refundDate(Integer.valueOf(dateId),mSelectedReason).enqueue(new Callback<DateResultRetModel>() {
                @Override
                public void onResponse(Response<DateResultRetModel> response, Retrofit retrofit) {
                    // The loading dialog is dismissed only while the activity is alive and the
                    // dialog is still showing, and the try/catch keeps a failed dismiss from
                    // stopping the result handling below.
                    if (!mActivity.isFinishing() && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Retrofit gives a null body for an unsuccessful HTTP response, which leads to
                    // the generic failure message; a non-empty error list leads to the API error
                    // dialog; anything else counts as success.
                    if (response.body() == null) {
                        new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                                .show(mActivity.getString(R.string.refund_date_failed_to_refund), "");
                    } else if (response.body().errors.size() >0) {
                        // Skipped while the activity is finishing, since a dialog cannot be shown
                        // over a window that is going away.
                        if (!mActivity.isFinishing()) {
                            DorlaViaUtil.showErrorDialogFromAPIErrors(mActivity, mActivity.getString(R.string.refund_date_failed_to_refund), response.body().errors);
                        }
                    } else {
                        // Order: the caller is notified first, then this dialog closes, then the
                        // success message appears over the activity.
                        callback.onSuccess();
                        dismiss();
                        new DorlaViaDialog(mActivity)
                                .show(mActivity.getString(R.string.success), mActivity.getString(R.string.review_tip));
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    // Reached when no response arrives at all, for example on a network error; the
                    // same generic failure message is shown.
                    if (!mActivity.isFinishing() && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(mActivity.getString(R.string.refund_date_failed_to_refund), "");

                }
            });
        }
    }

    /**
     * Results of the refund dialog; RefundDateDialog calls onSuccess after a successful refund.
     */
    public interface DialogCallback {
        void onSuccess();

        void onCncel();
    }

}
