/*
 * Progress dialog whose message and spinner tint are applied when the dialog creates its view, not
 * at construction. The constructor only stores the context and message. onCreate inflates the
 * custom layout, sets the text and colors the indeterminate drawable.
 */
package com.dorlavia.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavia.R;

/**
 * For showing loading process (Custom dialog, inherit progress dialog)
 * 
 */
public class DorlaviaLoadingDialog extends ProgressDialog {
	//Dialog view
	private TextView txtMessage;

	private Context mContext;
	private String mMessage;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param message
	 */
	public DorlaviaLoadingDialog(Context context, String message) {
		super(context);

		mContext = context;
		mMessage = message;
	}

	/**
	 * Setup the view (Override)
	 * 
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_loading);

		// Back presses and outside touches are ignored, so the caller must dismiss the dialog.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		txtMessage = (TextView) findViewById(R.id.dialog_loading_message);
		txtMessage.setText(mMessage);

		ProgressBar progressBar = (ProgressBar) findViewById(R.id.dialog_loading_progress);
		// MULTIPLY tints the indeterminate drawable by multiplying its pixels with the blue color.
		progressBar.getIndeterminateDrawable().setColorFilter(
				ContextCompat.getColor(mContext, R.color.primary_blue_color),
				PorterDuff.Mode.MULTIPLY
		);
	}

}
