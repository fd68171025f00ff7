/*
 * Shows and edits the signed-in user's settings: date filters, display language, notification
 * toggles, availability entries and links to policy pages. onCreate binds the views, then loadData
 * fetches a SettingInfoV2 whose arrival triggers fillUI, so every listener that reads settingInfo
 * is wired only once it exists. Edits change settingInfo and the shared filter params in
 * PersonUtil in memory. Leaving through back goes through save(true), which may ask to restart for
 * a new language, then performUpdate sends settingInfo to the server and finishes on success.
 * Deleting an availability entry takes the same path without finishing.
 */
package com.dorlavia.ui.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.model.GenderModel;
import com.dorlavia.model_v2.SettingInfoV2;
import com.dorlavia.model_v2.unique.GenderTypeModel;
import com.dorlavia.ui.WebViewActivity;
import com.dorlavia.ui.me.my_profile.preferences.EditWantGenderActivity;
import com.dorlavia.ui.me.settings.sub.EditUserDisplayLanguageActivity;
import com.dorlavia.util.AppUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.florescu.android.rangeseekbar.RangeSeekBar;

/**
 * Activity that holds the loaded settings in memory until the user leaves or deletes an
 * availability entry, and acts as the click listener for most of its rows and buttons.
 */
public class SettingYangActivity extends DorlaViaBaseActivity implements View.OnClickListener {
	/**
	 * Null until loadData succeeds with a non-null entity; save checks for this so back still
	 * works before data arrives.
	 */
	private SettingInfoV2 settingInfo;
	/**
	 * Container that fillUI fills with one inflated row per availability entry.
	 */
	private LinearLayout settings_date_history;
	private TextView settings_text_language_title;
	private TextView settings_date_tickets_count;
	private TextView settings_date_add;

	private RelativeLayout settings_relative_layout_language;
	private RelativeLayout settings_relative_layout_privacy_policy;
	private RelativeLayout settings_relative_layout_terms_of_service;

	private RangeSeekBar settings_filter_distance;
	private RangeSeekBar settings_filter_age;
	private TextView settings_filter_gender_value;
	private TextView settings_filter_age_value;
	private TextView settings_filter_distance_value;

	private ToggleButton settings_toggle_btn_date_invitations;
	private ToggleButton settings_toggle_btn_new_applicants_to_dates;
	private ToggleButton settings_toggle_btn_new_chat_messages;
	private ToggleButton settings_toggle_btn_date_cancellations;

	private RelativeLayout settings_filter_gender;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings_yang);

		// Language
		settings_relative_layout_language = (RelativeLayout) findViewById(R.id.settings_relative_layout_language);

		// DorlaViaCount
		settings_date_tickets_count = (TextView) findViewById(R.id.settings_date_tickets_count);

		// filter values
		settings_filter_gender_value = (TextView) findViewById(R.id.settings_filter_gender_value);
		settings_filter_age_value = (TextView) findViewById(R.id.settings_filter_age_value);
		settings_filter_distance_value = (TextView) findViewById(R.id.settings_filter_distance_value);

		// Language
		settings_text_language_title = (TextView) findViewById(R.id.settings_text_language_title);

		settings_date_add = (TextView) findViewById(R.id.settings_date_add);

		settings_relative_layout_privacy_policy = (RelativeLayout) findViewById(R.id.settings_relative_layout_privacy_policy);
		settings_relative_layout_terms_of_service = (RelativeLayout) findViewById(R.id.settings_relative_layout_terms_of_service);

		settings_filter_distance = (RangeSeekBar) findViewById(R.id.settings_filter_distance);
		settings_filter_age = (RangeSeekBar) findViewById(R.id.settings_filter_age);

		// Get-more and quit are wired here rather than in fillUI because their handlers do not
		// read settingInfo, so they work even before loading finishes.
		Button settings_btn_get_more = (Button) findViewById(R.id.settings_btn_get_more);

		Button settings_btn_quit = (Button) findViewById(R.id.settings_btn_quit);

		settings_btn_get_more.setOnClickListener(this);
		settings_btn_quit.setOnClickListener(this);

		ImageView settings_filter_gender_next = (ImageView) findViewById(R.id.settings_filter_gender_next);

		// Availability list
		settings_date_history = (LinearLayout) findViewById(R.id.settings_date_history);

		// filter gender
		settings_filter_gender = (RelativeLayout) findViewById(R.id.settings_filter_gender);

		// Notifications
		settings_toggle_btn_date_invitations = (ToggleButton) findViewById(R.id.settings_toggle_btn_date_invitations);
		settings_toggle_btn_new_applicants_to_dates = (ToggleButton) findViewById(R.id.settings_toggle_btn_new_applicants_to_dates);
		settings_toggle_btn_new_chat_messages = (ToggleButton) findViewById(R.id.settings_toggle_btn_new_chat_messages);
		settings_toggle_btn_date_cancellations = (ToggleButton) findViewById(R.id.settings_toggle_btn_date_cancellations);

		// Every listener that reads settingInfo is registered in fillUI, after this load succeeds.
		loadData();
	}

	private void loadData() {
		// A null entity on success leaves the screen unfilled and its settingInfo-dependent
		// listeners unset; confirming the failure dialog closes the screen.
		JumpUtil.loadSettingsV2(this, new DefaultCallback.Listener<SettingInfoV2>() {
			@Override
			public void onSuccess(SettingInfoV2 entity) {
				super.onSuccess(entity);
				if (entity != null) {
					settingInfo = entity;
					fillUI();
				}
			}

			@Override
			public void onFailureClickSure() {
				super.onFailureClickSure();
				finish();
			}
		});
	}

	/**
	 * Does not call super, so the screen only closes through the finish calls in save and
	 * performUpdate.
	 */
	@Override
	public void onBackPressed() {
		save(true);
	}

	/**
	 * Binds the loaded settings to the views and registers listeners; runs once per successful
	 * load.
	 */
	private void fillUI() {
		// Copies the server's age and gender filter into PersonUtil's filter params before the
		// user can change anything.
		saveFilter();
		findViewById(R.id.settings_btn_back).setOnClickListener(this);
		settings_filter_gender.setOnClickListener(this);
		settings_relative_layout_language.setOnClickListener(this);
		// Only the upper bound is used for distance; the lower bound shown is always 0, so a max
		// of 50 gives "0-50".
		settings_filter_distance.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {
				settingInfo.getDate_filter().setMax_date_distance((Integer) maxValue);
				settings_filter_distance_value.setText("0-" + ((Integer) maxValue));
				// Marks the shared filter params as edited so other screens know the filter
				// changed.
				PersonUtil.getFilterParams().setEdit(true);

			}
		});

		// Writes both bounds back to the date filter; for example 18 and 35 give the label
		// "18-35".
		settings_filter_age.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
			@Override
			public void onRangeSeekBarValuesChanged(RangeSeekBar bar, Object minValue, Object maxValue) {

				SettingInfoV2.DateFilterBean date_filter = settingInfo.getDate_filter();
				date_filter.setAge_range_lower((Integer) minValue);
				date_filter.setAge_range_upper((Integer) maxValue);
				PersonUtil.getFilterParams().setEdit(true);
				settings_filter_age_value.setText(date_filter.getAge_range_lower() + "-" + date_filter.getAge_range_upper());
			}
		});

		// Language
		settings_text_language_title.setText(settingInfo.getDisplay_language_id());

		// FilterUI
		SettingInfoV2.DateFilterBean date_filter = settingInfo.getDate_filter();
		settings_filter_distance.setSelectedMaxValue(date_filter.getMax_date_distance());
		settings_filter_age.setSelectedMinValue(date_filter.getAge_range_lower());
		settings_filter_age.setSelectedMaxValue(date_filter.getAge_range_upper());
		settings_filter_gender_value.setText(date_filter.getGender());
		settings_filter_age_value.setText(date_filter.getAge_range_lower() + "-" + date_filter.getAge_range_upper());
		settings_filter_distance_value.setText("0-" + date_filter.getMax_date_distance());

		// Date tickets count
		settings_date_tickets_count.setText(settingInfo.getNum_date_tix() + "");

		// Availability list
		List<SettingInfoV2.AvailabilityBean> availabilityList = settingInfo.getAvailability();
		// A null or empty list adds no rows.
		if (availabilityList != null && availabilityList.size() > 0) {
			for (SettingInfoV2.AvailabilityBean availabilityBean : availabilityList) {
				settings_date_history.addView(getAvailabilityItemView(availabilityBean));
			}
		}

		// Notifications
		final SettingInfoV2.NotificationSettingsBean notification_settings = settingInfo.getNotification_settings();
		// The server stores each notification flag as 1 for on and 0 for off; any other value
		// shows as off.
		settings_toggle_btn_date_invitations.setChecked(notification_settings.getPn_date_invite() == 1);
		settings_toggle_btn_date_invitations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					notification_settings.setPn_date_invite(1);
				} else {
					notification_settings.setPn_date_invite(0);
					DorlaViaDialog dialog = new DorlaViaDialog(SettingYangActivity.this);
					dialog.show(getString(R.string.warning), getString(R.string.settings_warning_date_invitations));
				}
				save();
			}
		});
		settings_toggle_btn_new_applicants_to_dates.setChecked(notification_settings.getPn_new_applicant() == 1);
		settings_toggle_btn_new_applicants_to_dates.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					notification_settings.setPn_new_applicant(1);
				} else {
					notification_settings.setPn_new_applicant(0);
					DorlaViaDialog dialog = new DorlaViaDialog(SettingYangActivity.this);
					dialog.show(getString(R.string.warning), getString(R.string.settings_warning_new_applicants));
				}
				SettingYangActivity.this.save();
			}
		});
		settings_toggle_btn_new_chat_messages.setChecked(notification_settings.getPn_chat_message() == 1);
		settings_toggle_btn_new_chat_messages.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					notification_settings.setPn_chat_message(1);
				} else {
					notification_settings.setPn_chat_message(0);
					DorlaViaDialog dialog = new DorlaViaDialog(SettingYangActivity.this);
					dialog.show(getString(R.string.warning), getString(R.string.settings_warning_new_chat_messages));
				}
				SettingYangActivity.this.save();
			}
		});
		settings_toggle_btn_date_cancellations.setChecked(notification_settings.getPn_date_cancellation() == 1);
		settings_toggle_btn_date_cancellations.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					notification_settings.setPn_date_cancellation(1);
				} else {
					notification_settings.setPn_date_cancellation(0);
					DorlaViaDialog dialog = new DorlaViaDialog(SettingYangActivity.this);
					dialog.show(getString(R.string.warning), getString(R.string.settings_warning_date_cancellations));
				}
				SettingYangActivity.this.save();
			}
		});

		settings_date_add.setOnClickListener(this);
		settings_relative_layout_privacy_policy.setOnClickListener(this);
		settings_relative_layout_terms_of_service.setOnClickListener(this);

	}

	private void save() {
	}

	/**
	 * When isFinish is true, the screen closes after the server accepts the save; when false, as
	 * after deleting an availability entry, it stays open.
	 */
	private void save(final boolean isFinish) {
		if (settingInfo != null) {
			// Compares the user's stored language id, held as a string, with the id in settings,
			// converted the same way, to detect a language change made on this screen.
			if (!PersonUtil.getUser().getLast_display_language_id().equals("" + settingInfo.getDisplay_language_idint())) {

				final DorlaViaDialog dialog = new DorlaViaDialog(this);

				dialog.setTitle(getString(R.string.settings_restart_application));
				dialog.setMessage(getString(R.string.settings_language_is_updated_are_you_sure_restart));
				dialog.setNegativeButtonListener(getString(R.string.no), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing no dismisses without saving, so the user remains on the screen
						// with their edits still in memory.
						dialog.dismiss();
					}
				});

				dialog.setPositiveButtonListener(getString(R.string.yes), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						performUpdate(isFinish, false);
					}
				});
				dialog.show();
			} else {
				performUpdate(isFinish, false);
			}
		}else if (isFinish) {
			finish();
		}
	}

	private void performUpdate(boolean isFinish, boolean isRestart) {
		performUpdate(true, isFinish, isRestart);
	}

	private void performUpdate(boolean showDialog, final boolean isFinish, boolean isrestart) {
		// Sends the whole settingInfo, including any pending availability deletion and the
		// notification flags.
		JumpUtil.saveSettings(this, settingInfo, true, new DefaultCallback.Listener() {

			@Override
			public void onSuccess(Object entity) {
				super.onSuccess(entity);
				// Clears the pending deletion id once the server accepts it, so a later save does
				// not send the same deletion again.
				settingInfo.setDeleteAvaila("");
				if (!PersonUtil.getUser().getLast_display_language_id().equals("" + settingInfo.getDisplay_language_idint())) {
					// Records the new language as the user's last language before restarting, so
					// the next save sees no change and asks nothing.
					PersonUtil.getUser().setLast_display_language_id("" + settingInfo.getDisplay_language_idint());
					// Stores the current user back through PersonUtil so the updated language id
					// is kept across the restart.
					PersonUtil.setMe(PersonUtil.getMe());
					AppUtil.restartApp(SettingYangActivity.this);
					SettingYangActivity.this.setResult(RESULT_OK);
				}
				if (isFinish) {
					// saveFilter runs after finish so the final age and gender choices are written
					// to the filter params as the screen closes.
					finish();
					saveFilter();
				}
			}
		});

	}

	/**
	 * Copies the age bounds and a single gender id from settingInfo into PersonUtil's filter
	 * params, then persists them.
	 */
	private void saveFilter() {
		PersonUtil.getFilterParams().setAge1(settingInfo.getDate_filter().getAge_range_lower());
		PersonUtil.getFilterParams().setAge2(settingInfo.getDate_filter().getAge_range_upper());
		GenderTypeModel genderTypeModel = new GenderTypeModel();
		// Multiple selected genders are already reduced to one gender value in onActivityResult,
		// so the list here always holds one entry.
		genderTypeModel.setGender_id("" + settingInfo.getDate_filter().getGenderId());
		List<GenderTypeModel> genderList = new ArrayList<GenderTypeModel>();
		genderList.add(genderTypeModel);
		PersonUtil.getFilterParams().setUser_want_genders(genderList);
		PersonUtil.saveFilter();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.settings_btn_back:
			// The on-screen back button takes the same save-then-finish path as the system back
			// key.
			save(true);
			break;

		case R.id.settings_btn_get_more:
			JumpUtil.jump(this, GetDateTicketsActivity.class);
			break;
		case R.id.settings_relative_layout_language:
			Intent editUserDisplayLanguageIntent = new Intent(this, EditUserDisplayLanguageActivity.class);
			editUserDisplayLanguageIntent.putExtra("intent_key_edit_user_display_language_activity_display_language_id",
					settingInfo.getDisplay_language_idint());
			// Request code 1002 is matched in onActivityResult to read the chosen language.
			startActivityForResult(editUserDisplayLanguageIntent, 1002);
			break;
		case R.id.settings_relative_layout_privacy_policy:
			Intent intentJumpToUrlPrivacy = new Intent(this, WebViewActivity.class);
			intentJumpToUrlPrivacy.putExtra("intent_key_web_view_activity_title", getString(R.string.settings_privacy_policy));
			// Privacy and terms links come from the loaded settings; these listeners are set in
			// fillUI, so settingInfo is not null here.
			intentJumpToUrlPrivacy.putExtra("intent_key_web_view_activity_url", settingInfo.getPrivacy());
			startActivity(intentJumpToUrlPrivacy);
			break;
		case R.id.settings_relative_layout_terms_of_service:
			Intent intentJumpToUrlTerm = new Intent(this, WebViewActivity.class);
			intentJumpToUrlTerm.putExtra("intent_key_web_view_activity_title", getString(R.string.settings_terms_of_services));
			intentJumpToUrlTerm.putExtra("intent_key_web_view_activity_url", settingInfo.getTerms());
			startActivity(intentJumpToUrlTerm);
			break;

		case R.id.settings_filter_gender:
			Intent editWantGenderActivityIntent = new Intent(this, EditWantGenderActivity.class);
			// Request code 1004 is matched in onActivityResult to read the chosen genders as JSON.
			startActivityForResult(editWantGenderActivityIntent, 1004);
			break;
		case R.id.settings_date_add:
			JumpUtil.jumpNewDate(this);
			break;
		case R.id.settings_btn_quit:
			JumpUtil.quit(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1002:
			if (resultCode == RESULT_OK) {
				// A missing extra yields 0, which is treated as no choice and leaves the language
				// unchanged.
				int displayLanguageId = data.getIntExtra("intent_key_edit_user_display_language_activity_result_display_language_id", 0);
				String displayLanguageDescription = data
						.getStringExtra("intent_key_edit_user_display_language_activity_result_display_language_description");
				if (displayLanguageId != 0) {
					settings_text_language_title.setText(displayLanguageDescription);
					// Only updates the in-memory settings; the restart prompt and the upload
					// happen when the user leaves through save(true).
					settingInfo.setDisplay_language_id(displayLanguageId);
					save();
				}
			}
			break;
		case 1004:
			if (resultCode == RESULT_OK) {
				String genderJson = data.getStringExtra("intent_key_edit_want_gender_activity_result_genders_json");
				Gson gson = new Gson();
				Type listType = new TypeToken<List<GenderModel>>() {
				}.getType();
				// A null or empty list leaves the gender filter untouched.
				List<GenderModel> objFromJson = gson.fromJson(genderJson, listType);
				if (objFromJson != null && objFromJson.size() > 0) {
					// more than one selected gender is stored as 3
					if (objFromJson.size() > 1) {
						settingInfo.getDate_filter().setGender(3);
					} else {
						GenderModel genderModel = objFromJson.get(0);
						// With exactly one gender chosen, its own id is stored.
						settingInfo.getDate_filter().setGender(genderModel.genderId);
					}

					settings_filter_gender_value.setText(settingInfo.getDate_filter().getGender());
					// Flags the filter as edited; the gender itself reaches the filter params
					// through saveFilter when the screen closes after a save.
					PersonUtil.getFilterParams().setEdit(true);
				}
			}
			break;
		}
	}

	/**
	 * Builds one availability row showing the entry's relationship and title, with a delete icon
	 * bound to that entry.
	 */
	public View getAvailabilityItemView(final SettingInfoV2.AvailabilityBean bean) {
		final View view = View.inflate(this, R.layout.item_availa, null);
		TextView settings_date_relation = (TextView) view.findViewById(R.id.settings_date_relation);
		TextView settings_date_other = (TextView) view.findViewById(R.id.settings_date_other);
		ImageView settings_date_delete = (ImageView) view.findViewById(R.id.settings_date_delete);
		settings_date_relation.setText(bean.getRelationship());
		settings_date_other.setText(bean.getTitle());
		settings_date_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the row instead of removing it from the container; the deletion itself is
				// sent by deleteAvailaItem.
				view.setVisibility(View.GONE);
				deleteAvailaItem(bean);
			}
		});
		return view;
	}

	/**
	 * Sets the entry's id as the pending deletion, replacing any earlier one, and saves at once
	 * without leaving; the id is cleared when the server accepts the save.
	 */
	private void deleteAvailaItem(SettingInfoV2.AvailabilityBean bean) {

		settingInfo.getDeleteAvaila();
		settingInfo.setDeleteAvaila("" + bean.getId());
		save(false);
	}

}
