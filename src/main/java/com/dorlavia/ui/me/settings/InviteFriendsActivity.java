/*
 * Lets the user invite phone contacts by text message. onCreate reads every device contact into
 * mAllFriends, and the search box copies the matching subset into mAdapter, which draws each row.
 * The send button asks for confirmation and posts the name and number of each listed friend who
 * has a phone number. On success it starts a second request that adds date tickets for each
 * invited friend and stores the new count on the cached current user. mAllFriends is the master
 * list; the adapter only ever holds a copy filtered from it.
 */
package com.dorlavia.ui.me.settings;

import android.content.ContentUris;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.model.resource.UserResModel;
import com.dorlavia.model.retrofit.InviteFriendsResultRetModel;
import com.dorlavia.model.retrofit.UserResultRetModel;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.webservice.DorlaViaAPIService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class InviteFriendsActivity extends DorlaViaBaseActivity {
	/**
	 * Holds what the list shows, which is also exactly what performInvite counts and sends, so the
	 * current search narrows who gets invited.
	 */
	private FriendsAdapter mAdapter;
	/**
	 * Filled once in onCreate and never changed afterwards; performSearch always filters from this
	 * list, so clearing the search restores every contact.
	 */
	private ArrayList<FriendCellViewModel> mAllFriends;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Design layout
		setContentView(R.layout.activity_invite_friends);

		// Array of all friends
		mAllFriends = new ArrayList<>();
		
		// Cancel button
		Button btnCancel = (Button) findViewById(R.id.invite_friends_btn_cancel);
		btnCancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// Send message button
		Button btnSendMessage = (Button) findViewById(R.id.invite_friends_btn_send_message);
		btnSendMessage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performInvite();
			}
		});
		
		// List of friends
		ListView listViewFriends = (ListView) findViewById(R.id.invite_friends_list_view);
		// Starts empty because contacts are loaded later in onCreate; the adapter gets its own
		// list so clear and addAll on it leave mAllFriends untouched.
		mAdapter = new FriendsAdapter(InviteFriendsActivity.this, new ArrayList<FriendCellViewModel>());
		listViewFriends.setAdapter(mAdapter);
		
		EditText editSearch = (EditText) findViewById(R.id.invite_friends_edit_search);
		editSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Every edit re-filters the whole master list, so the results match the full text
				// in the box, not just the last keystroke.
				performSearch(s.toString());
			}
		});


		// Load friends from contact list
		
		Cursor cursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
		// A null cursor or zero contacts skips loading, and the adapter stays empty.
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
	            FriendCellViewModel friendCellViewModel = new FriendCellViewModel();
	            
	            // For  retrieving the contact id
	            String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
	            
	            // For retrieving the contact name
	            String contactDisplayName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
	            friendCellViewModel.name = contactDisplayName;
	            
				// For photo
	            String where = ContactsContract.Data.CONTACT_ID + " = ? AND " + ContactsContract.Data.MIMETYPE + " = ?";
	            String[] whereParameters = new String[]{contactId, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE};
	            // loadInBackground is called directly, so this query runs synchronously on the
	            // calling thread, once per contact, before the screen finishes creating.
	            Cursor photoCursor = new CursorLoader(this, ContactsContract.Data.CONTENT_URI, null, where, whereParameters, null).loadInBackground();
	            // A photo is loaded only when the contact has a Photo data row; otherwise photo
	            // stays null and the row shows the default image.
	            if (photoCursor.moveToFirst()) {
		            // The photo is read through the contact's own URI with the photo path
		            // appended, not through the data row just found.
		            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contactId));
		            Uri photoUri = Uri.withAppendedPath(contactUri, "photo");
		            
	            	try {
						Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), photoUri);
						friendCellViewModel.photo = bitmap;
					} catch (IOException e) {
						// A failed photo read is only logged, so the contact is still added, just
						// without a photo.
						e.printStackTrace();
					}
	            }
	            photoCursor.close();

	            // for PhoneNumber
	            String phoneNumber = "";
	            
				String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
	            // HAS_PHONE_NUMBER is stored as a string here, and only "1" triggers the phone
	            // lookup.
	            if (hasNumber.equalsIgnoreCase("1")) {
	                Cursor phones = new CursorLoader(this, ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null).loadInBackground();
	                
	                // Takes the first non-empty number among the contact's phones; a contact with
	                // only empty numbers keeps phoneNumber null.
	                while (phones.moveToNext()) {
	                	int phoneType = phones.getInt(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
	                	phoneNumber = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
	                	if (phoneNumber != null && phoneNumber.length() > 0) {
	                		friendCellViewModel.phoneNumber = phoneNumber;
	                		break;
	                	}
	                }
	                
	                phones.close();
	            }
	            
	            // Contacts without a number are still listed; performInvite filters them out
	            // later.
	            mAllFriends.add(friendCellViewModel);
	        }
			
			cursor.close();
		} else if (cursor != null) {
			cursor.close();
		}
		
		// Showing the full list only after the loop means the screen starts with every contact.
		mAdapter.clear();
		mAdapter.addAll(mAllFriends);
	}
	
	private void performSearch(String keyword) {
		// Trimmed and lower-cased so matching ignores case and surrounding spaces; for example, "
		// AN " matches the names "Anna" and "Dan".
		String searchText = keyword.trim().toLowerCase();
		
		if (TextUtils.isEmpty(searchText)) {
			mAdapter.clear();
			mAdapter.addAll(mAllFriends);
		}
		
		ArrayList<FriendCellViewModel> searchedFriends = new ArrayList<>();
		for (FriendCellViewModel friend : mAllFriends) {
			// Contacts without a display name never match, and contains with an empty string is
			// true for every named contact.
			if (friend.name != null && friend.name.toLowerCase().contains(searchText)) {
				searchedFriends.add(friend);
			}
		}
		mAdapter.clear();
		mAdapter.addAll(searchedFriends);
	}

	/**
	 * Plain row data filled in onCreate; any field may be null when the contact lacks it.
	 */
	private class FriendCellViewModel {
		String name;
		String phoneNumber;
		Bitmap photo;
	}

	private class FriendsAdapter extends ArrayAdapter<FriendCellViewModel> {

		public FriendsAdapter(Context context, ArrayList<FriendCellViewModel> arrFriends) {
			// The layout resource is 0 because getView inflates its own row layout.
			super(context, 0, arrFriends);
		}

		// View lookup cache
		private class ViewHolder {
			TextView textName;
			TextView textPhoneNumber;
			RoundImageView imgPhoto;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Get the data item for this position
			FriendCellViewModel friendCellViewModel = getItem(position);
			// Check if an existing view is being reused, otherwise inflate the view
			ViewHolder viewHolder; // view lookup cache stored in tag

			// Rows are reused while scrolling, so the child views are looked up once and kept in
			// the tag.
			if (convertView == null) {
				// If there's no view to re-use, inflate a brand new view for row
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_invite_friends_list_row, parent, false);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.invite_friends_list_row_text_name);
				viewHolder.textPhoneNumber = (TextView) convertView.findViewById(R.id.invite_friends_list_row_text_phone_number);
				viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.invite_friends_list_row_img_photo);
				convertView.setTag(viewHolder);
			} else {
				// View is being recycled, retrieve the viewHolder object from tag
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Populate the data into the template view using the data object
			if (friendCellViewModel.photo == null) {
				// A reused row must have its image reset, or it would keep the previous contact's
				// photo.
				viewHolder.imgPhoto.setImageResource(R.drawable.img_user_photo_default);
			} else {
				viewHolder.imgPhoto.setImageBitmap(friendCellViewModel.photo);
			}
			viewHolder.textName.setText(friendCellViewModel.name);
			viewHolder.textPhoneNumber.setText(friendCellViewModel.phoneNumber);
			
			// Return the completed view to render on screen
			return convertView;
		}
	}
	
	private void performInvite() {
		// Counts only the rows currently shown, so the confirmation figure includes filtered-in
		// friends with no phone number; for example, 5 shown with 2 lacking numbers asks about 5
		// but sends 3.
		final int friendsCount = mAdapter.getCount();
		if (friendsCount == 0) {
			return;
		}
		
		final DorlaViaDialog dialogConfirm = new DorlaViaDialog(InviteFriendsActivity.this);
		dialogConfirm.setTitle("Do you want to invite " + friendsCount + " friends ? ");
		dialogConfirm.setMessage("");
		dialogConfirm.setCanceledOnTouchOutside(true);
		dialogConfirm.setNegativeButtonListener(getString(R.string.no), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogConfirm.dismiss();
			}
		});
		dialogConfirm.setPositiveButtonListener(getString(R.string.yes), new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialogConfirm.dismiss();
				
				List<String> arrFirstNames = new ArrayList<>();
				List<String> arrLastNames = new ArrayList<>();
				List<String> arrPhones = new ArrayList<>();
				
				// The three lists stay parallel by index; last names are always empty because only
				// the display name is known.
				for (int i = 0; i < friendsCount; i++) {
					FriendCellViewModel friend = mAdapter.getItem(i);
					if (!TextUtils.isEmpty(friend.phoneNumber)) {
						arrFirstNames.add(friend.name);
						arrLastNames.add("");
						arrPhones.add(friend.phoneNumber);
					}
				}
				
				// If none of the shown friends has a number, a warning is shown and no request is
				// made.
				if (arrFirstNames.size() == 0) {
					DorlaViaDialog dialog = new DorlaViaDialog(InviteFriendsActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR);
					dialog.show(getString(R.string.warning), getString(R.string.invite_friends_friends_should_have_phone_numbers));
					return;
				}
				
				final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(InviteFriendsActivity.this, getString(R.string.processing));
				loadingDialog.show();
				
				// Sends the current user's first name along with the lists; this needs the cached
				// user from the application to be set.
				Call<InviteFriendsResultRetModel> call = DorlaViaAPIService.getService().inviteFriends(
						DorlaViaApplication.getInstance().getMe().attributes.firstName, 
						arrFirstNames, arrLastNames, arrPhones);
				
				call.enqueue(new Callback<InviteFriendsResultRetModel>() {
					@Override
					public void onResponse(Response<InviteFriendsResultRetModel> response, Retrofit retrofit) {
						// The dialog is dismissed only if the activity is still alive and the
						// dialog is showing, and the call is wrapped so a dismiss failure is
						// logged instead of crashing.
						if (!isFinishing() && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						// A missing body or any reported error ends the flow silently, with no
						// tickets and no success message.
						if (response.body() == null || response.body().errors.size() > 0) {
							return;
						}

						// Tickets are based on how many invites the server reports, not on how
						// many numbers were sent.
						final int invitedFriendsCount = response.body().inviteFriends.size();
						
						// Update user with new date tickets in background
						performAddDateTicketsInBackground(invitedFriendsCount);
						
						DorlaViaDialog dialog = new DorlaViaDialog(InviteFriendsActivity.this);
						dialog.show(getString(R.string.success), getString(R.string.invite_friends_you_successfully_invited_friends));
					}

					@Override
					public void onFailure(Throwable t) {
						if (!isFinishing() && loadingDialog.isShowing()) {
							try {
								loadingDialog.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				});
			}
		});
		dialogConfirm.show();
	}
	
	private void performAddDateTicketsInBackground(int friendsCount) {
		// Each invited friend is worth 50 tickets; for example, 3 invited gives 150.
		int dorlaViaForFriends = friendsCount * 50;
		
		Call<UserResultRetModel> callUpdateUser = DorlaViaAPIService.getService().addDateTickets(dorlaViaForFriends);
		callUpdateUser.enqueue(new Callback<UserResultRetModel>() {
			@Override
			public void onResponse(Response<UserResultRetModel> response, Retrofit retrofit) {
				if (response.body() == null || response.body().errors.size() > 0) {
					return;
				}

				// Only the ticket count from the server reply is copied into the cached user,
				// which is then stored back; other cached fields are left as they were.
				UserResModel me = DorlaViaApplication.getInstance().getMe();
				me.attributes.numDorlaVia = response.body().user.attributes.numDorlaVia;
				DorlaViaApplication.getInstance().setMe(me);
			}

			@Override
			public void onFailure(Throwable t) {
			}
		});
	}
}
