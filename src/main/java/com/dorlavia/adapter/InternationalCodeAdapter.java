/*
 * Feeds an ArrayAdapter with a fixed list of five InternationalCode entries built in the
 * constructor. getView inflates or reuses a row for the selected item and looks up its flag image
 * and code text on each call. getDropDownView instead caches those two views in a ViewHolder
 * stored as the row's tag. Both render the same two fields of the item that getItem returns.
 */
package com.dorlavia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavia.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter that used to show the international code
 */
public class InternationalCodeAdapter extends ArrayAdapter<InternationalCode> {

	/**
	 * Created once from the constructor's context and reused for every row inflation.
	 */
	private LayoutInflater mLayoutInflater;

	/**
	 * Caches a dropdown row's two child views, so findViewById runs only when that row is first
	 * inflated.
	 */
	private static class ViewHolder {
		public ImageView mImageView;
		public TextView mCodeView;
	}

	/**
	 * The constructor, init the internationalCodeList and it's value;
	 * @param context
	 */
	public InternationalCodeAdapter(Context context) {
		// Resource id 0 is passed because both view methods inflate their own layouts instead of
		// using a default one.
		super(context, 0);

		mLayoutInflater = LayoutInflater.from(context);

		List<InternationalCode> InternationalCodeList = new ArrayList<InternationalCode>();
		InternationalCodeList.add(new InternationalCode("+852", R.drawable.f000));
		InternationalCodeList.add(new InternationalCode("+86", R.drawable.f001));
		InternationalCodeList.add(new InternationalCode("+61", R.drawable.f002));
		InternationalCodeList.add(new InternationalCode("+65", R.drawable.f003));
		InternationalCodeList.add(new InternationalCode("+886", R.drawable.f004));

		// addAll appends in list order, so position 0 is "+852" and position 4 is "+886".
		addAll(InternationalCodeList);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already carries its ViewHolder in its tag, so only new rows do the
		// lookups.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.layout_custom_spinner_international_code_dropdown,
					parent,
					false);

			holder = new ViewHolder();
			holder.mImageView = (ImageView) convertView.findViewById(R.id.custom_spinner_international_code_img_flag);
			holder.mCodeView = (TextView) convertView.findViewById(R.id.custom_spinner_international_code_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		InternationalCode internationalCode = getItem(position);

		// A null item leaves a recycled row showing the code and flag it had before.
		if (internationalCode != null) {
			holder.mCodeView.setText(internationalCode.getInternationalCode());
			holder.mImageView.setImageResource(internationalCode.getFlagResId());
		}

		return (convertView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InternationalCode internationalCode = getItem(position);

		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.layout_custom_spinner_international_code, null);
		}

		// These lookups run on every call, whether the row is new or recycled.
		ImageView imageView = (ImageView) convertView.findViewById(
				R.id.custom_spinner_international_code_img_flag);
		imageView.setImageResource(internationalCode.getFlagResId());

		TextView codeView = (TextView) convertView.findViewById(
				R.id.custom_spinner_international_code_text);
		codeView.setText(internationalCode.getInternationalCode());

		return (convertView);
	}

}
