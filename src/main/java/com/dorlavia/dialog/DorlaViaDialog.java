package com.dorlavia.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dorlavia.R;

/**
 * For showing common dialog (inherit dialog)
 * 
 */
public class DorlaViaDialog extends Dialog {
	//Dialog View
	private TextView txtTitle;
	private TextView txtMessage;
	private Button btnPositive;
	private Button btnNegative;
	private View viewSeparator;
	private View dorlavia_dialog_separator;

	private String mTitle = null;
	private View.OnClickListener mPositiveButtonListener = null;
	private View.OnClickListener mNegativeButtonListener = null;
	private DialogType mDialogType;
	private Context mContext;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param dialogType
	 */
	public DorlaViaDialog(Context context, DialogType dialogType) {
		super(context);
		mContext = context;
		mDialogType = dialogType;

		// The window feature must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own shape show in place of the default
		// frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		// Neither back nor an outside touch closes it. Only a button can.
		setCanceledOnTouchOutside(false);
		setCancelable(false);
		setContentView(R.layout.dialog_dorlavia);

		txtTitle = (TextView) findViewById(R.id.dorlavia_dialog_txt_title);
		txtMessage = (TextView) findViewById(R.id.dorlavia_dialog_txt_message);
		btnPositive = (Button) findViewById(R.id.dorlavia_dialog_btn_positive);
		btnNegative = (Button) findViewById(R.id.dorlavia_dialog_btn_negative);
		viewSeparator = findViewById(R.id.dorlavia_dialog_view_separator);
		dorlavia_dialog_separator = findViewById(R.id.dorlavia_dialog_separator);
	}

	/**
	 * Overload Constructor (for DIALOG_TYPE_INFO)
	 * 
	 * @param context
	 */
	public DorlaViaDialog(Context context) {
		this(context, DialogType.DIALOG_TYPE_INFO);
	}

	/**
	 * Set title
	 *
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		// The title is kept as a string because show() decides the title's visibility from it. A
		// null title throws here.
		mTitle = title.toString();
		txtTitle.setText(mTitle);
	}

	/**
	 * Set message
	 *
	 * @param message
	 */
	public void setMessage(String message) {
		txtMessage.setText(message);
	}

	/**
	 * Set message (Overload for SpannableString)
	 *
	 * @param message
	 */
	public void setMessage(SpannableString message) {
		txtMessage.setText(message);
		// The link movement method makes clickable spans in the message respond to taps.
		txtMessage.setMovementMethod(LinkMovementMethod.getInstance());
	}


	/**
	 * Set the type of dialog. Only for "Error" type is different from "Info"
	 *
	 * @param dialogType
	 */
	public void setDialogType(DialogType dialogType) {
		// This is read only in show(), so a change takes effect at the next show.
		mDialogType = dialogType;
	}

	/**
	 * Set the listener and text of positive button
	 *
	 * @param buttonName
	 * @param positiveButtonListener
	 */
	public DorlaViaDialog setPositiveButtonListener(String buttonName, View.OnClickListener positiveButtonListener) {
		mPositiveButtonListener = positiveButtonListener;
		btnPositive.setText(buttonName);
		btnPositive.setOnClickListener(mPositiveButtonListener);
		return this;
	}

	/**
	 * Leaves the button text from the layout unchanged.
	 */
	public DorlaViaDialog setPositiveButtonListener(View.OnClickListener positiveButtonListener) {
		mPositiveButtonListener = positiveButtonListener;
		btnPositive.setOnClickListener(mPositiveButtonListener);
		return this;
	}

	/**
	 * Set the listener of negative button
	 *
	 * @param buttonName
	 * @param negativeButtonListener
	 */
	public void setNegativeButtonListener(String buttonName, View.OnClickListener negativeButtonListener) {
		mNegativeButtonListener = negativeButtonListener;
		btnNegative.setText(buttonName);
		btnNegative.setOnClickListener(mNegativeButtonListener);
	}

	/**
	 * Show the dialog on screen (Override)
	 */
	@Override
	public void show() {
		super.show();

		//Title
		if (mTitle == null || mTitle.length() == 0) {
			txtTitle.setVisibility(View.GONE);
		} else {
			txtTitle.setVisibility(View.VISIBLE);
		}

		//Positive button
		if (mPositiveButtonListener == null) {
			dorlavia_dialog_separator.setVisibility(View.GONE);
			btnPositive.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View view) {
					DorlaViaDialog.this.dismiss();
				}
			});
		} else {
			dorlavia_dialog_separator.setVisibility(View.VISIBLE);
		}

		//Negative button
		if (mNegativeButtonListener == null) {
			dorlavia_dialog_separator.setVisibility(View.GONE);
			btnNegative.setVisibility(View.GONE);
		} else {
			dorlavia_dialog_separator.setVisibility(View.VISIBLE);
			btnNegative.setVisibility(View.VISIBLE);
		}

		//Message
		String message = txtMessage.getText().toString();
		// This only hides the message. Nothing here sets it back to VISIBLE.
		if (TextUtils.isEmpty(message)) {
			txtMessage.setVisibility(View.GONE);
		}

		//Check what type of dialog is
		if (mDialogType == DialogType.DIALOG_TYPE_ERROR) {
			viewSeparator.setBackgroundColor(ContextCompat.getColor(mContext, R.color.primary_pink_color));

			ColorStateList cls = ContextCompat.getColorStateList(mContext, R.drawable.btn_text_color_pink);
			btnPositive.setTextColor(cls);
			btnNegative.setTextColor(cls);
		}
	}

	/**
	 * Set the title, message and show the dialog
	 * @param title
	 * @param message
	 */
	public void show(String title, String message) {
		setTitle(title);
		setMessage(message);
		// mContext must be an Activity or the cast throws. Nothing is shown over a finishing
		// activity, since adding a window there can fail.
		if (!((Activity) mContext).isFinishing()) {
			show();
		}

	}

	/**
	 * The enumeration of dialog
	 */
	public enum DialogType {
		DIALOG_TYPE_INFO,
		DIALOG_TYPE_ERROR
	}

}
