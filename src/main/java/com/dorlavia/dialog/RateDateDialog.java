/*
 * A dialog that lets the user give a date a star rating and a comment, or view the rating they
 * already gave. Calling show() does not display it at once: it first fetches the date's reviews
 * through the API service behind a loading dialog, and displays itself only when the response
 * carries no errors. If the current user already has a review, the bar and text are filled in and
 * locked; otherwise OK either closes the dialog (review mode) or validates the input and hands it
 * to JumpUtil.comment. A nested, non-cancelable dialog lets the user pick a ticket count from
 * fixed buttons and reports OK or Cancel to a listener.
 */
package com.dorlavia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model.DateReviewModel;
import com.dorlavia.model.retrofit.DateReviewsResultRetModel;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.DorlaViaAPIService;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class RateDateDialog extends Dialog {

    /**
     * Used as the dialog's context, for string lookups, and for the isFinishing checks that guard
     * the asynchronous callbacks.
     */
    private Activity mActivity;
    private int mDateId;

    private RatingBar mRatingBar;
    private EditText mEditComment;
    private Button mBtnOk;
    private Button mBtnCancel;
    /**
     * Close icon, shown and wired only in review mode, where it replaces the OK and Cancel
     * buttons.
     */
    private final ImageView dialog_rate_date_close;

    /**
     * The isReview flag is captured by the click listeners, so it fixes for the dialog's lifetime
     * whether OK submits a rating or just closes.
     */
    public RateDateDialog(Activity activity, int dateId, final boolean isReview) {
        super(activity);
        mActivity = activity;
        mDateId = dateId;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background (ARGB 0), so only the drawn content of the layout is
        // visible around the dialog.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(R.layout.dialog_rate_date);

        mRatingBar = (RatingBar) findViewById(R.id.dialog_rate_date_rating_bar);
        mEditComment = (EditText) findViewById(R.id.dialog_rate_date_edit_comment);

        mBtnOk = (Button) findViewById(R.id.dialog_rate_date_btn_ok);
        mBtnCancel = (Button) findViewById(R.id.dialog_rate_date_btn_cancel);
        dialog_rate_date_close = (ImageView) findViewById(R.id.dialog_rate_date_close);
        if (isReview){
            mBtnCancel.setVisibility(View.GONE);
            mBtnOk.setVisibility(View.GONE);
            dialog_rate_date_close.setVisibility(View.VISIBLE);
            dialog_rate_date_close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    dismiss();
                }
            });
        }else {
            mBtnCancel.setVisibility(View.VISIBLE);
            mBtnOk.setVisibility(View.VISIBLE);
            dialog_rate_date_close.setVisibility(View.GONE);
        }

        mBtnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In review mode OK starts hidden, but the review check can make it visible again
                // when the user has no review, so here it only closes the dialog.
                if (isReview){
                    dismiss();
                }else {

                    performRating();
                }
            }
        });

        mBtnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Defers the real display until the reviews request succeeds; each call starts a new request
     * and a new loading dialog.
     */
    @Override
    public void show() {
        startCheckingExistingReview(mDateId);
    }

    private void startCheckingExistingReview(int dateId) {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(mActivity, mActivity.getString(R.string.loading));
        loadingDialog.show();
        // The request is enqueued asynchronously, so this method returns before either callback
        // runs; both callbacks must dismiss the loading dialog themselves.
        Call<DateReviewsResultRetModel> call = DorlaViaAPIService.getService().getDateRates(dateId);
        call.enqueue(new Callback<DateReviewsResultRetModel>() {

            @Override
            public void onResponse(Response<DateReviewsResultRetModel> response, Retrofit retrofit) {
                // The loading dialog is dismissed only while the activity is alive, and any
                // exception from dismissing it is printed and ignored so handling of the response
                // continues.
                if (!mActivity.isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Stops here so that neither this dialog nor an error dialog is shown on a
                // finishing activity.
                if (mActivity.isFinishing()) {
                    return;
                }

                // Three outcomes: a missing body gives a generic load error, a non-empty error
                // list gives the API's own errors, and only an error-free body shows this dialog.
                if (response.body() == null) {
                    new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(mActivity.getString(R.string.failed_to_load_data), "");
                } else if (response.body().errors.size() > 0) {
                    DorlaViaUtil.showErrorDialogFromAPIErrors(mActivity, mActivity.getString(R.string.failed_to_load_data), response.body().errors);
                } else {
                    // Show the dialog itself; show() is overridden to start this request
                    RateDateDialog.super.show();

                    // Looks for the first review written by the logged-in user; for reviews by
                    // users 7 and 12 with current user 12, the second one is loaded and the method
                    // returns, leaving OK hidden.
                    if (response.body().dateReviews != null) {
                        for (DateReviewModel dateReview : response.body().dateReviews) {
                            if (dateReview.reviewByUserId == PersonUtil.getUser().getUser_id()) {
                                loadExistingDateReview(dateReview);
                                return;
                            }
                        }
                    }

                    // No review by this user, so OK is made visible; this runs in review mode too,
                    // which is why the OK listener checks isReview.
                    mBtnOk.setVisibility(View.VISIBLE);
                }
            }

            // On a network failure the loading dialog is dismissed and an error dialog shown; this
            // dialog itself is never displayed.
            @Override
            public void onFailure(Throwable t) {
                if (!mActivity.isFinishing()) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                new DorlaViaDialog(mActivity, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(mActivity.getString(R.string.failed_to_load_data), "");
            }
        });
    }

    /**
     * Makes the form read-only: OK is hidden and both inputs are disabled so the stored rating and
     * text cannot be edited or resubmitted.
     */
    private void loadExistingDateReview(DateReviewModel dateReview) {
        mBtnOk.setVisibility(View.GONE);

        mRatingBar.setRating(dateReview.rating);
        mRatingBar.setEnabled(false);
        mEditComment.setText(dateReview.review);
        mEditComment.setEnabled(false);
    }

    /**
     * The star value is truncated to an int, so 3.5 stars becomes 3; a rating of 0 does nothing at
     * all, and an empty comment shows a toast and keeps the dialog open.
     */
    private void performRating() {
        int rating = (int) mRatingBar.getRating();
        String comment  = mEditComment.getText().toString();
        if (rating > 0) {
            if (TextUtils.isEmpty(comment)) {
                UIUtils.showToastSafe(R.string.coment_empty);
            } else {
                // The dialog is closed before the request is sent, so a later failure has no form
                // to return to.
                dismiss();
                // The date id and rating are sent as strings, for example date 42 with 4 stars
                // becomes "42" and "4".
                JumpUtil.comment(mActivity, "" + mDateId, "" + rating, comment, new DefaultCallback.Listener() {
                    @Override
                    public void onSuccess(Object o) {
                        super.onSuccess(o);
                        // A success dialog is shown only when the request reports success through
                        // the listener.
                        new DorlaViaDialog(mActivity).show(mActivity.getString(R.string.success), "");
                    }
                });

            }
        }
    }

    /**
     * A ticket-count picker that can be closed neither by Back nor by an outside touch, and whose
     * buttons only notify the listener, so the owner must dismiss it from the listener.
     */
    public static class ApplyToDateDialog extends Dialog {

        private Context mContext;

        private Button mBtnDateTicket0;
        private Button mBtnDateTicket5;
        private Button mBtnDateTicket10;
        private Button mBtnDateTicket20;
        private Button mBtnDateTicket50;
        private Button mBtnDateTicket100;
        private Button mBtnDateTicket200;

        /**
         * Count tied to the highlighted button; it starts at 5 because the 5 button is highlighted
         * in the constructor.
         */
        private int mSelectedDateTicketsCount;

        private OnClickListener mOnClickListener;

        public ApplyToDateDialog(final Context context) {
            super(context);

            mContext = context;

            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setCanceledOnTouchOutside(false);
            setCancelable(false);
            setContentView(R.layout.dialog_apply_to_date);

            mBtnDateTicket0    = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_0);
            mBtnDateTicket5    = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_5);
            mBtnDateTicket10   = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_10);
            mBtnDateTicket20   = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_20);
            mBtnDateTicket50   = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_50);
            mBtnDateTicket100  = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_100);
            mBtnDateTicket200  = (Button) findViewById(R.id.dialog_apply_to_date_btn_date_ticket_200);

            // Preselects the 5 button so the highlight matches the initial count.
            mBtnDateTicket5.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
            mBtnDateTicket5.setTextColor(Color.WHITE);
            mSelectedDateTicketsCount = 5;

            // Each ticket button first resets all seven to the unselected look and then highlights
            // itself, which keeps exactly one button highlighted and the count in step with it.
            mBtnDateTicket0.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket0.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket0.setTextColor(Color.WHITE);
                    // 0 can be selected here, but the OK handler replaces it with 5 before
                    // reporting.
                    mSelectedDateTicketsCount = 0;
                }
            });

            mBtnDateTicket5.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket5.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket5.setTextColor(Color.WHITE);
                    mSelectedDateTicketsCount = 5;
                }
            });

            mBtnDateTicket10.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket10.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket10.setTextColor(Color.WHITE);
                    mSelectedDateTicketsCount = 10;
                }
            });

            mBtnDateTicket20.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket20.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket20.setTextColor(Color.WHITE);
                    mSelectedDateTicketsCount = 20;
                }
            });

            mBtnDateTicket50.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket50.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket50.setTextColor(Color.WHITE);
                    mSelectedDateTicketsCount = 50;
                }
            });

            mBtnDateTicket100.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket100.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket100.setTextColor(Color.WHITE);
                    mSelectedDateTicketsCount = 100;
                }
            });

            mBtnDateTicket200.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    resetDateTicketButtons();

                    mBtnDateTicket200.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_pink_filled_pink_stroke);
                    mBtnDateTicket200.setTextColor(Color.WHITE);
                    mSelectedDateTicketsCount = 200;
                }
            });

            // Cancel only forwards to the listener; with no listener set nothing happens and, as
            // the dialog is not cancelable, it stays open.
            Button btnCancel = (Button) findViewById(R.id.dialog_apply_to_date_btn_cancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mOnClickListener != null) {
                        mOnClickListener.onCancelClick();
                    }
                }
            });

            Button btnOk = (Button) findViewById(R.id.dialog_apply_to_date_btn_ok);
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Without a listener OK does nothing, so the count is neither corrected nor
                    // reported.
                    if (mOnClickListener != null) {
                        // Counts of 0 or less are reported as 5; choosing 0 and pressing OK passes
                        // 5 to onOkClick and also stores 5 in the field.
                        if (mSelectedDateTicketsCount <= 0) {
                            mSelectedDateTicketsCount = 5;
                        }

                        mOnClickListener.onOkClick(mSelectedDateTicketsCount);
                    }
                }
            });
        }

        /**
         * Gives every ticket button the unselected look, an empty gray-stroked shape with pink
         * text; the text colour is resolved through ContextCompat from the stored context.
         */
        private void resetDateTicketButtons() {
            mBtnDateTicket0.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket0.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

            mBtnDateTicket5.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket5.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

            mBtnDateTicket10.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket10.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

            mBtnDateTicket20.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket20.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

            mBtnDateTicket50.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket50.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

            mBtnDateTicket100.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket100.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

            mBtnDateTicket200.setBackgroundResource(R.drawable.shape_normal_corner_round_rect_empty_filled_gray_stroke);
            mBtnDateTicket200.setTextColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));
        }

        /**
         * Must be set before the user taps OK or Cancel, since both buttons read the field at
         * click time.
         */
        public void setOnClickListener(OnClickListener onClickListener) {
            mOnClickListener = onClickListener;
        }

        /**
         * Callbacks for the two action buttons; onOkClick receives the selected ticket count,
         * always at least 1 because 0 or less becomes 5.
         */
        public interface OnClickListener {
            public void onCancelClick();
            public void onOkClick(int dateTicketsCount);
        }
    }
}
