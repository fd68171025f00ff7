/*
 * Shows a swipeable stack of people cards, loaded page by page from the server using the user's
 * filter, and sends a pass when a card leaves to the left or a like or date invite when it leaves
 * to the right. onCreateView builds the view once through findView, which wires the buttons, the
 * adapter and the fling listener, plays the WhewView animation and fetches the first page three
 * seconds later. Each card removed from the stack is pushed onto unusedModels, so undo can put it
 * back after the server reverts the choice. When the stack runs out, checkEmpty asks for the next
 * page, guarded by isLoading. page, isLoading, the adapter's list and unusedModels are shared by
 * all these callbacks.
 */
package com.dorlavia.ui.find_people;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.PhotoReviewDialog;
import com.dorlavia.model_v2.unique.DateModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.model_v3.PeopleLike;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.find_dates.FindDatesFilterActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.ui.find_dates.WhewView;
import com.dorlavia.ui.me.my_dates.HostedDatesActivity;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.dorlavia.ui.me.settings.GetDateTicketsActivity;
import com.dorlavia.ui.me.settings.SettingYangActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.UIUtils;
import com.lorentzos.flingswipe.SwipeFlingAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that the action buttons, chat, filter and profile views registered
 * with this can share the single switch in onClick.
 */
public class FindPeopleYangFragment extends DorlaViaBaseFragment implements
		View.OnClickListener {
	private View view;
	private ImageView view_chat;
	private ImageView view_me_img_vip;
	private ImageButton mBtnFilter;
	private TextView mTextDateTicketsCount;
	private ImageView mImgNotification;
	private RoundImageView imgMyCircularPhoto;
	private SwipeFlingAdapterView find_date;
	private FindDatesAdapter mAdapter;
	private ImageView find_dates_img_undo;
	private ImageView find_dates_img_pass;
	private ImageView find_dates_img_date;
	private ImageView find_dates_img_super_date;
	private RelativeLayout find_dates_content;
	private WhewView find_dates_whewview;
	private RoundImageView find_dates_img_circular_user_photo;
	private SwipeFlingAdapterView.onFlingListener onFlingListener;
	/**
	 * Cards already swiped away, newest at index 0; undo takes index 0, so the most recently
	 * swiped card returns first.
	 */
	private List<UserModel> unusedModels = new ArrayList<UserModel>();
	/**
	 * Ties the filter screen launch to its result in onActivityResult.
	 */
	private final int ACTIVITY_REQUEST_CODE_FILTER = 1000;
	/**
	 * Next page to request, starting at 1. Each non-empty response increments it. Example: page 1
	 * returns cards and page becomes 2, so the next fetch from checkEmpty asks for page 2. Reload
	 * paths set it back to 1 so the next result replaces the stack.
	 */
	private int page;
	private View find_people_linear_layout_no_date;
	/**
	 * True while an append fetch is pending, and also after the server returns an empty page,
	 * which stops checkEmpty from starting further fetches.
	 */
	private boolean isLoading;

	public FindPeopleYangFragment() {
		page = 1;
		isLoading = false;
	}

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	public static FindPeopleYangFragment newInstance(String param1,
			String param2) {
		FindPeopleYangFragment fragment = new FindPeopleYangFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The filter icon is restored whatever the result, because opening the filter swapped it
		// to the cancel icon; only RESULT_OK restarts paging and reloads.
		if (requestCode == ACTIVITY_REQUEST_CODE_FILTER) {
			mBtnFilter.setBackgroundResource(R.drawable.btn_img_filter);
			if (resultCode == Activity.RESULT_OK) {
				page = 1;
				findDatesWithFilter();
			}
		}
	}

	/**
	 * Disables the four card actions so they cannot act on an empty stack.
	 */
	private void showEmpty() {
		find_dates_whewview.setVisibility(View.GONE);
		find_dates_img_circular_user_photo.setVisibility(View.GONE);
		find_people_linear_layout_no_date.setVisibility(View.VISIBLE);
		find_dates_content.setVisibility(View.GONE);
		find_date.setVisibility(View.GONE);
		find_dates_img_undo.setEnabled(false);
		find_dates_img_pass.setEnabled(false);
		find_dates_img_date.setEnabled(false);
		find_dates_img_super_date.setEnabled(false);
	}

	private void showNormal() {
		find_dates_whewview.setVisibility(View.GONE);
		find_dates_img_circular_user_photo.setVisibility(View.GONE);
		find_people_linear_layout_no_date.setVisibility(View.GONE);
		find_dates_content.setVisibility(View.VISIBLE);
		find_date.setVisibility(View.VISIBLE);
		find_dates_img_undo.setEnabled(true);
		find_dates_img_pass.setEnabled(true);
		find_dates_img_date.setEnabled(true);
		find_dates_img_super_date.setEnabled(true);
	}

	private void initWhew() {
		find_dates_whewview.setVisibility(View.VISIBLE);
		find_dates_img_circular_user_photo.setVisibility(View.VISIBLE);
		find_dates_whewview
				.setMinWidth(find_dates_img_circular_user_photo.getWidth());
		find_dates_whewview.reset();
	}

	/**
	 * showNormal runs first to hide the empty panel and re-enable the buttons; the card stack is
	 * then hidden behind the animation until stopAnimate shows it again.
	 */
	private void startAnimate() {
		showNormal();
		find_dates_whewview.setVisibility(View.VISIBLE);
		find_dates_img_circular_user_photo.setVisibility(View.VISIBLE);
		find_date.setVisibility(View.GONE);
		find_dates_whewview.start();
		ImageViewUtil.showImage(find_dates_img_circular_user_photo, PersonUtil
				.getUser().getPhoto());
	}

	private void stopAnimate() {
		find_dates_whewview.setVisibility(View.GONE);
		find_dates_img_circular_user_photo.setVisibility(View.GONE);
		find_date.setVisibility(View.VISIBLE);
		find_dates_whewview.stop();
	}

	private void findView(LayoutInflater inflater, ViewGroup container) {
		view = inflater.inflate(R.layout.fragment_find_people_yang, container,
				false);
		
		view_chat = (ImageView)view.findViewById(R.id.view_chat);
		view.findViewById(R.id.dates_filter).setOnClickListener(this);
		view.findViewById(R.id.finddate_me_rl).setOnClickListener(this);
		
		// The chat icon shows the new-message image only when the unread count is above zero;
		// updateTopBarInfo repeats this on resume.
		if (PersonUtil.getMeta().getUnread_messages_count() > 0) {
			view_chat.setImageResource(R.drawable.botton_new_messag);
		} else {
			view_chat.setImageResource(R.drawable.botton_message);
		}
		
		ImageView view_img_newdate = (ImageView)view.findViewById(R.id.view_img_newdate);
		// The new-date button is hidden but still gets a click handler, which only fires if it is
		// made visible.
		view_img_newdate.setVisibility(View.GONE);
		view_img_newdate.setOnClickListener(this);
		
		find_dates_whewview = (WhewView) view
				.findViewById(R.id.find_dates_whewview);
		find_dates_img_circular_user_photo = (RoundImageView) view
				.findViewById(R.id.find_dates_img_circular_user_photo);
		find_dates_content = (RelativeLayout) view
				.findViewById(R.id.find_dates_content);
		page = 1;
		view.findViewById(R.id.view_chat).setOnClickListener(this);
		
		view_me_img_vip = (ImageView)view.findViewById(R.id.view_me_img_vip);
		
		find_people_linear_layout_no_date = view
				.findViewById(R.id.find_people_no_date);

		mBtnFilter = (ImageButton) view.findViewById(R.id.find_dates_btn_filter);
		mBtnFilter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						FindDatesFilterActivity.class);
				startActivityForResult(intent, ACTIVITY_REQUEST_CODE_FILTER);
				getActivity().overridePendingTransition(0, 0);
				// The cancel icon stays until onActivityResult puts the filter icon back.
				mBtnFilter.setBackgroundResource(R.drawable.btn_img_cancel_filter);
			}
		});
		Button btnMyDates = (Button) view.findViewById(R.id.find_dates_btn_my_dates);
		btnMyDates.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), HostedDatesActivity.class);
				getActivity().startActivity(intent);
			}
		});

		ImageButton btnGetMore = (ImageButton) view
				.findViewById(R.id.find_dates_btn_get_more);
		btnGetMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), GetDateTicketsActivity.class);
				getActivity().startActivity(intent);
			}
		});
		imgMyCircularPhoto = (RoundImageView) view
				.findViewById(R.id.find_dates_img_my_circular_photo);
		ImageViewUtil.showImage(imgMyCircularPhoto, PersonUtil.getUser()
				.getPhoto());
		mTextDateTicketsCount = (TextView) view
				.findViewById(R.id.find_dates_text_date_tickets_count);
		mImgNotification = (ImageView) view
				.findViewById(R.id.find_dates_img_notification_my_upcoming_dates);

		find_dates_img_undo = (ImageView) view
				.findViewById(R.id.find_dates_img_undo);
		find_dates_img_pass = (ImageView) view
				.findViewById(R.id.find_dates_img_pass);
		find_dates_img_date = (ImageView) view
				.findViewById(R.id.find_dates_img_date);
		find_dates_img_super_date = (ImageView) view
				.findViewById(R.id.find_dates_img_super_date);
		find_dates_img_undo.setOnClickListener(this);
		find_dates_img_pass.setOnClickListener(this);
		find_dates_img_date.setOnClickListener(this);
		find_dates_img_super_date.setOnClickListener(this);

		find_date = (SwipeFlingAdapterView) view.findViewById(R.id.find_dates);
		mAdapter = new FindDatesAdapter(new ArrayList<UserModel>());
		find_date.setAdapter(mAdapter);
		onFlingListener = new SwipeFlingAdapterView.onFlingListener() {

			@Override
			public void removeFirstObjectInAdapter() {
				// moves the top card to the undo list and requests more dates if empty
				checkEmpty();
			}

			@Override
			public void onLeftCardExit(Object dataObject) {
				// A null exit object carries no user, so no pass is sent.
				if (dataObject == null) {
					return;
				}
				UserModel model = (UserModel) dataObject;
				// Passes false because the card has already left the stack; true would pass
				// another card.
				performPassClick(model.getUser_id(), false);
			}

			@Override
			public void onRightCardExit(Object dataObject) {
				final UserModel model = (UserModel) dataObject;
				String sexStr;
				// Gender id 1 gives the male pronoun and any other value the female one; the
				// pronoun fills the invite toast and the match screen.
				if (model.getGender_id() == 1) {
					sexStr = getString(R.string.him);
				} else {
					sexStr = getString(R.string.her);
				}
				final String s = sexStr;
				// A card marked by the super date button sends a date invite and is marked
				// decision 2. Otherwise a like is sent unless the card is already at decision 1,
				// so an already-liked card sends nothing.
				if (model.isNeedDecision()) {
					JumpUtil.dateInvite(getActivity(), model.getUser_id(), new DefaultCallback.Listener<PeopleLike>() {
						@Override
						public void onSuccess(PeopleLike peopleLike) {
							super.onSuccess(peopleLike);
							model.setDecision(2);
							mAdapter.notifyDataSetChanged();
							UIUtils.showToastSafe(String.format(getString(R.string.date_invite_tip1), s));
							// An unapproved own photo shows the review dialog and skips the match
							// screen, even when both users like each other.
							if (peopleLike.getPhoto_approved() != 1) {
								PhotoReviewDialog dialog = new PhotoReviewDialog(getActivity());
								dialog.show();
							} else if (peopleLike.getBoth_like() == 1) {
								JumpUtil.jumpMatch(getActivity(), peopleLike.getTarget_user_id(), model.getFirst_name(), model.getPhoto(), s, true);
							}
						}
					});
				} else if (model.getDecision() != 1) {
					JumpUtil.likePeople(getActivity(), model.getUser_id(), new DefaultCallback.Listener<PeopleLike>() {
						@Override
						public void onSuccess(PeopleLike peopleLike) {
							super.onSuccess(peopleLike);
							model.setDecision(1);
							if (peopleLike.getPhoto_approved() != 1) {
								PhotoReviewDialog dialog = new PhotoReviewDialog(getActivity());
								dialog.show();
							} else if (peopleLike.getBoth_like() == 1) {
								JumpUtil.jumpMatch(getActivity(), peopleLike.getTarget_user_id(), model.getFirst_name(), model.getPhoto(), s, false);
							}
						}
					});
				}
			}

			@Override
			public void onAdapterAboutToEmpty(int itemsInAdapter) {
			}

			@Override
			public void onScroll(float scrollProgressPercent) {
				View view = find_date.getSelectedView();
				if (view != null) {
					// The card background goes fully transparent while dragging. A negative
					// progress shows the right indicator and a positive one the left. Example:
					// progress -0.4 gives the right indicator alpha 0.4 and the left 0.
					view.findViewById(R.id.find_dates_bg).setAlpha(0);
					view.findViewById(R.id.find_dates_right_indicator).setAlpha(
							scrollProgressPercent < 0 ? -scrollProgressPercent
									: 0);
					view.findViewById(R.id.find_dates_left_indicator).setAlpha(
							scrollProgressPercent > 0 ? scrollProgressPercent
									: 0);
				}
			}

			@Override
			public void onState(boolean isApplied) {
			}
		};
		find_date.setFlingListener(onFlingListener);

		// initWhew sizes and resets the animation, startAnimate runs it, and the delayed fetch of
		// page 1 later stops it in the non-append path.
		initWhew();
		startAnimate();
		UIUtils.postDelayed(new Runnable() {
			@Override
			public void run() {
				findDatesWithFilter();
			}
		}, 3000);
		
		updateTopBarInfo();
	}

	private void checkEmpty() {
		// The size check avoids removing from an empty list when the stack is already empty.
		if (mAdapter.getDatas().size() > 0) {
			unusedModels.add(0, mAdapter.getDatas().remove(0));
		}
		// Only the first call while empty starts an append fetch; later calls see isLoading and do
		// nothing.
		if (mAdapter.getDatas().size() <= 0) {
			if (!isLoading) {
				isLoading = true;
				startAnimate();
				UIUtils.postDelayed(new Runnable() {
					@Override
					public void run() {
						findDatesWithFilter(true);
					}
				}, 3000);
			}
		} else {
			// refresh top view
			find_date.refreshTopView();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The inflated view is kept across view recreation, so listeners and loaded cards survive.
		if (view == null) {
			findView(inflater, container);
		}

		// The cached view may still be attached to an earlier container, and returning a view that
		// has a parent would make the new container throw when adding it.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void findDatesWithFilter() {
		findDatesWithFilter(false);
	}

	private void findMoreDates() {

	}

	private void findDatesWithFilter(final boolean findMore) {
		// A user id of 0 is passed on every fetch made by this fragment.
		findDatesWithFilter(findMore, 0);
	}

	private void findDatesWithFilter(final boolean findMore, int userId) {
		JumpUtil.findPeople(getActivity(), page, userId, new DefaultCallback.Listener<List<UserModel>>() {
			@Override
			public void onSuccess(List<UserModel> data) {
				super.onSuccess(data);
				// Append mode from checkEmpty adds the page to the stack; the other mode comes
				// from the first load, a filter change or resume, and ends the animation.
				if (findMore) {
					isLoading = false;
					if (data == null || data.size() <= 0) {
						// Leaving isLoading true after an empty page blocks further fetches from
						// checkEmpty; the empty panel is shown only if no cards remain.
						isLoading = true;
						if (mAdapter.getDatas().size() <= 0) {
							showEmpty();
						}
					} else {
						showNormal();
						mAdapter.addAll(data);
						mAdapter.notifyDataSetChanged();
						page++;
					}
				} else {
					stopAnimate();
					isLoading = false;
					// Clearing the edit flag keeps onResume from reloading again for the same
					// filter change.
					PersonUtil.getFilterParams().setEdit(false);
					if (data == null || data.size() <= 0) {
						if (page == 1) {
							showEmpty();
						}
					} else {
						// On page 1 the old cards are dropped and the stack restarts from its top
						// before the new cards are added; on later pages the cards are appended.
						if (page == 1) {
							mAdapter.clear();
							find_date.showFromStart();
						}
						mAdapter.addAll(data);
						page++;
					}
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();
				// Only append mode clears isLoading on failure, so a later empty stack can retry.
				if (findMore) {
					isLoading = false;
				}
			}

			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				if (findMore) {
					isLoading = false;
				}
			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.find_dates_img_undo:
			// Undo needs a stored card; without one the server is not asked to revert.
			if (unusedModels.size() > 0) {
				undo();
			}
			break;
		case R.id.find_dates_img_pass:
			if (mAdapter.getDatas().size() > 0) {
				find_date.pass();
			}
			break;
		case R.id.find_dates_img_date:
			if (mAdapter.getDatas().size() > 0) {
				find_date.apply();
			}
			break;
		case R.id.find_dates_img_super_date:
			// The super date flag is set on the model of the top card's holder before apply, so
			// the right-exit handler sends an invite instead of a like.
			View selectedView = find_date.getSelectedView();
			if (selectedView != null) {
				FindDatesAdapter.ViewHolder holder = (FindDatesAdapter.ViewHolder) selectedView
						.getTag();
				holder.model.setNeedDecision(true);
				find_date.apply();
			}
			break;
		
		
		case R.id.dates_filter:
			Intent intent2 = new Intent(getActivity(), SettingYangActivity.class);
			startActivityForResult(intent2, 101);
			break;
			
			
		// Both this case and the chat case cast the host to MainYangActivity; any other host makes
		// the cast throw.
		case R.id.finddate_me_rl:
			((MainYangActivity)getActivity()).switchFragment(0);
			break;
			
		case R.id.view_img_newdate:
			JumpUtil.jumpNewDate(getActivity());
			break;
			
		case R.id.view_chat:
			((MainYangActivity)getActivity()).switchFragment(2);
			break;
		}
	}

	private void performFollow(final DateModel model) {
		String follow;
		// Sends the opposite of the current follow state and flips the local flag only after the
		// server succeeds, with a toast naming the new state.
		if (model.getIs_followed() == 1) {
			follow = "unfollow";
		} else {
			follow = "follow";
		}
		JumpUtil.followDate(getActivity(), model.getDate_id(), follow, new DefaultCallback.Listener() {
			@Override
			public void onSuccess(Object o) {
				if (model.getIs_followed() == 1) {
					model.setIs_followed(0);
					UIUtils.showToastSafe(getString(R.string.follow_tip));
				} else {
					model.setIs_followed(1);
					UIUtils.showToastSafe(getString(R.string.follow_tip1));
				}
			}
		});
	}

	/**
	 * action true also removes the top card after the server accepts the pass; the swipe path uses
	 * false.
	 */
	private void performPassClick(int userId, final boolean action) {
		JumpUtil.disLikePeople(getActivity(), userId, new DefaultCallback.Listener() {
			@Override
			public void onSuccess(Object o) {
				if (action) {
					find_date.pass();
				}
			}
		});
	}

	private void undo() {
		JumpUtil.revertPeople(getActivity(), new DefaultCallback.Listener() {
			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				// Checked again because the list can change while the revert request is pending.
				if (unusedModels.size() >= 1) {
					showNormal();
					find_date.reset();
					UserModel remove = unusedModels.remove(0);
					// The server has dropped the decision, so the card comes back undecided.
					remove.setDecision(0);
					remove.setNeedDecision(false);
					// Reinserted at index 0 so the restored card is the top of the stack.
					mAdapter.getDatas().add(0, remove);
					mAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void applyDate() {

	}

	@Override
	public void onResume() {
		super.onResume();
		updateTopBarInfo();
		// if user change filter reload data
		if (mAdapter != null && mAdapter.getCount() > 0
				&& PersonUtil.getFilterParams().isEdit()) {
			// A reload happens only when cards are already loaded and the filter was edited; page
			// goes back to 1 and the fetch waits two seconds behind the animation.
			page = 1;
			startAnimate();
			UIUtils.postDelayed(new Runnable() {
				@Override
				public void run() {
					findDatesWithFilter();
				}
			}, 2000);
		}
	}

	private void updateTopBarInfo() {
		// Both views are checked for null before their count and badge are set.
		if (mTextDateTicketsCount != null && mImgNotification != null) {
			// The ticket count is turned into text by string concatenation.
			mTextDateTicketsCount.setText(""
					+ PersonUtil.getUser().getNum_date_tix());
			// The notification dot appears only when the upcoming dates count is above zero.
			if (PersonUtil.getMe().getMeta().getMy_upcoming_dates_count() > 0) {
				mImgNotification.setVisibility(View.VISIBLE);
			} else {
				mImgNotification.setVisibility(View.GONE);
			}
		}
		ImageViewUtil.showImage(imgMyCircularPhoto, PersonUtil.getUser()
				.getPhoto());

		// The VIP badge follows the premium flag on every call, so it updates on resume.
		if(PersonUtil.getUser().is_premium_member())
		{
			view_me_img_vip.setVisibility(View.VISIBLE);
		} else {
			view_me_img_vip.setVisibility(View.GONE);
		}
		
		if (view_chat != null) {
			if (PersonUtil.getMeta().getUnread_messages_count() > 0) {
				view_chat.setImageResource(R.drawable.botton_new_messag);
			} else {
				view_chat.setImageResource(R.drawable.botton_message);
			}
		}
	}

	/**
	 * Holds the card list by reference; the fragment also changes that list directly through
	 * getDatas and then calls notifyDataSetChanged itself.
	 */
	public class FindDatesAdapter extends BaseAdapter {

		List<UserModel> models;

		public List<UserModel> getDatas() {
			return models;
		}

		public FindDatesAdapter(List<UserModel> models) {
			this.models = models;
		}

		/**
		 * addAll notifies the view, but clear does not; the page 1 path clears and then calls
		 * addAll, which redraws once.
		 */
		public void addAll(List<UserModel> dates) {
			models.addAll(dates);
			notifyDataSetChanged();
		}

		public void clear() {
			models.clear();
		}

		@Override
		public int getCount() {
			return models.size();
		}

		@Override
		public UserModel getItem(int i) {
			return models.get(i);
		}

		@Override
		public long getItemId(int i) {
			// The item id is the position, so ids shift when the top card is removed.
			return i;
		}

		/**
		 * Besides caching the views, the holder keeps the bound model so the super date button can
		 * reach the top card's user.
		 */
		public class ViewHolder {
			public UserModel model;
			public ImageView find_dates_user_photo;
			public ImageView find_dates_invited;
			public TextView find_dates_user_name;
			public TextView find_dates_user_age;
			public TextView find_dates_user_interests;
			public TextView find_dates_user_friend;
			public TextView find_dates_user_friendcount;
			public TextView find_dates_time;
			public TextView find_dates_addrs;
			public TextView find_dates_relation;
			public View find_dates_left_indicator;
			public View find_dates_right_indicator;
			public TextView find_dates_pay;
			public TextView find_dates_people;
			public RelativeLayout find_dates_item;
		}

		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			final UserModel dateResModel = getItem(position);
			ViewHolder viewHolder;
			// A fresh view is inflated and its children looked up once; recycled views reuse the
			// holder stored in their tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_finddates, parent, false);
				viewHolder.find_dates_user_photo = (ImageView) convertView
						.findViewById(R.id.find_dates_user_photo);
				viewHolder.find_dates_invited = (ImageView) convertView.findViewById(R.id.find_dates_invited);
				viewHolder.find_dates_user_name = (TextView) convertView
						.findViewById(R.id.find_dates_user_name);
				viewHolder.find_dates_user_age = (TextView) convertView
						.findViewById(R.id.find_dates_user_age);
				viewHolder.find_dates_user_friendcount = (TextView) convertView
						.findViewById(R.id.find_dates_user_friendcount);
				viewHolder.find_dates_user_interests = (TextView) convertView
						.findViewById(R.id.find_dates_user_interests);
				viewHolder.find_dates_time = (TextView) convertView
						.findViewById(R.id.find_dates_time);
				viewHolder.find_dates_addrs = (TextView) convertView
						.findViewById(R.id.find_dates_addrs);
				viewHolder.find_dates_relation = (TextView) convertView
						.findViewById(R.id.find_dates_relation);
				viewHolder.find_dates_pay = (TextView) convertView
						.findViewById(R.id.find_dates_pay);
				viewHolder.find_dates_people = (TextView) convertView
						.findViewById(R.id.find_dates_people);
				viewHolder.find_dates_left_indicator = convertView
						.findViewById(R.id.find_dates_left_indicator);
				viewHolder.find_dates_right_indicator = convertView
						.findViewById(R.id.find_dates_right_indicator);
				viewHolder.find_dates_item = (RelativeLayout) convertView
						.findViewById(R.id.find_dates_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// The model is set on every bind, so a recycled holder always points at the card it
			// now shows.
			viewHolder.model = dateResModel;
			// Decision 2 means a date invite was sent, shown with a yellow card and the invited
			// mark; any other value gives the white card and hides the mark.
			if (dateResModel.getDecision() == 2) {
				viewHolder.find_dates_item.setBackgroundResource(R.drawable.shape_find_people_round_rect_yellow_filled_gray_stroke);
				viewHolder.find_dates_invited.setVisibility(View.VISIBLE);
			} else {
				viewHolder.find_dates_item.setBackgroundResource(R.drawable.shape_find_people_round_rect_white_filled_gray_stroke);
				viewHolder.find_dates_invited.setVisibility(View.GONE);
			}

			ImageViewUtil
					.showImage(viewHolder.find_dates_user_photo, dateResModel
							.getPhoto());
			viewHolder.find_dates_user_friendcount.setVisibility(View.GONE);
			viewHolder.find_dates_user_interests.setVisibility(View.GONE);
			viewHolder.find_dates_user_photo
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(getActivity(), ViewProfileActivity.class);
							intent.putExtra("intent_key_view_profile_activity_user_id", dateResModel.getUser_id());
							getActivity().startActivity(intent);
						}
					});
			viewHolder.find_dates_time.setText(dateResModel.getRemark());
			viewHolder.find_dates_addrs.setVisibility(View.GONE);
			viewHolder.find_dates_relation.setVisibility(View.GONE);
			viewHolder.find_dates_user_name.setText(dateResModel.getFirst_name());
			viewHolder.find_dates_user_age.setText(String.valueOf(dateResModel.getAge()));
			
			// Gender id 1 selects the male badge and label; every other value gets the female
			// ones.
			if (Integer.valueOf(dateResModel.getGender_id()).intValue() == 1) {
				viewHolder.find_dates_user_age.setBackgroundResource(R.drawable.icon_me_mark_male);
				viewHolder.find_dates_people.setText(R.string.male);
			} else {
				viewHolder.find_dates_user_age.setBackgroundResource(R.drawable.icon_me_mark_female);
				viewHolder.find_dates_people.setText(R.string.female);
			}
			return convertView;
		}
	}
}
