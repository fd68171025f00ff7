package com.dorlavia.ui.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseFragment;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model_v2.unique.ChatModel;
import com.dorlavia.model_v2.unique.ChatsListModel;
import com.dorlavia.ui.MainYangActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.TimeUtil;
import com.dorlavia.widget.lv.LoadMoreListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatsFragment extends DorlaViaBaseFragment{

    private View rootView;
    private ChatItemsAdapter mAdapter;
    private LoadMoreListView listViewChatItems;
    private ImageView chat_back;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    private int page = 1;
	private int pageSize = 15;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, 
            Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
		if (rootView == null) {
			findView(inflater, container);
		}

	//缓存 Fragment view
	ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
		parent.removeView(rootView);
		}

		return rootView;
    }
	
	private void findView(LayoutInflater inflater, ViewGroup container) {

		rootView = inflater.inflate(R.layout.fragment_chats, container, false);

		page = 1;

		listViewChatItems = (LoadMoreListView) rootView.findViewById(R.id.chats_list_view);
		mAdapter = new ChatItemsAdapter(getActivity(), new ArrayList<ChatModel>());
		listViewChatItems.setAdapter(mAdapter);

		chat_back = (ImageView)rootView.findViewById(R.id.chat_back);
		chat_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				((MainYangActivity)getActivity()).switchFragment(1);

			}
		});

		mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.chats_swipe_refresh_layout);
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadChats(true);
			}
		});
		mSwipeRefreshLayout.setRefreshing(true);
		loadChats(true);
		listViewChatItems.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {

			public void onLoadMore() {

				loadChats(false);

			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (rootView != null) {
			loadChats(true);
		}
	}
	
	private void loadChats(final boolean isFirst) {

		if(isFirst) {
			page = 1;
		}

		JumpUtil.loadChats(getActivity(), page, new DefaultCallback.Listener<ChatsListModel>() {
			@Override
			public void onSuccess(ChatsListModel chatsListModel) {

				List<ChatModel> chats = chatsListModel.getChats();

				if(chats==null || chats.size()<=0) {

				} else {
					if(isFirst){
						mAdapter.clear();
						page = 1;
					}

					mAdapter.addAll(chats);

					page++;
				}

				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}

				if(!isFirst){
					listViewChatItems.onLoadMoreComplete();
				}
			}

			@Override
			public void onFailure() {
				super.onFailure();

				if (mSwipeRefreshLayout.isRefreshing()) {
					mSwipeRefreshLayout.setRefreshing(false);
				}

				if(!isFirst){
					listViewChatItems.onLoadMoreComplete();
				}
			}
		});
	}


	private class ChatItemsAdapter extends ArrayAdapter<ChatModel> {
		public ChatItemsAdapter(Context context, ArrayList<ChatModel> chatItemViewModels) {
			super(context, 0, chatItemViewModels);
		}
		private class ViewHolder {
			RelativeLayout relativeLayout;
			RoundImageView imgPhoto;
			String url;
			TextView textName;
			ImageView imgBgGenderAndAge;
			ImageView view_chat_img_vip;
			TextView textAge;
			TextView textLastMessage;
			TextView textDateTime;
			TextView textUnreadCount;
			TextView textItemStatus;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			final ChatModel chatItemViewModel = getItem(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_chats_list_row, parent, false);
				viewHolder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.chats_list_row_relative_layout);
				viewHolder.imgPhoto = (RoundImageView) convertView.findViewById(R.id.chats_list_row_img_photo);
				viewHolder.textName = (TextView) convertView.findViewById(R.id.chats_list_row_text_name);
				viewHolder.imgBgGenderAndAge = (ImageView) convertView.findViewById(R.id.chats_list_row_img_bg_gender_and_age);
				viewHolder.view_chat_img_vip = (ImageView) convertView.findViewById(R.id.view_chat_img_vip);
				viewHolder.textAge = (TextView) convertView.findViewById(R.id.chats_list_row_text_age);
				viewHolder.textLastMessage = (TextView) convertView.findViewById(R.id.chats_list_row_text_last_message);
				viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.chats_list_row_text_date_time);
				viewHolder.textUnreadCount = (TextView) convertView.findViewById(R.id.chats_list_row_text_unread_count);
				viewHolder.textItemStatus = (TextView)convertView.findViewById(R.id.chats_list_row_text_item_status);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
// Populate the data into the template view using the data object



			if(chatItemViewModel.getFriend().getIs_premium_member() ==1){
				viewHolder.view_chat_img_vip.setVisibility(View.VISIBLE);
			} else {
				viewHolder.view_chat_img_vip.setVisibility(View.GONE);
			}

			if (!chatItemViewModel.getFriend().getPhoto().equals(viewHolder.url)) {
				ImageViewUtil.showImage(viewHolder.imgPhoto, chatItemViewModel.getFriend().getPhoto());
				viewHolder.url = chatItemViewModel.getFriend().getPhoto();
			}

			viewHolder.textName.setText(chatItemViewModel.getFriend().getFirst_name());
			if (chatItemViewModel.getFriend().getGender_id() == 1) {
				viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_male);
			} else {
				viewHolder.imgBgGenderAndAge.setBackgroundResource(R.drawable.icon_me_mark_female);
			}

			viewHolder.textAge.setText(String.valueOf(chatItemViewModel.getFriend().getAge()));
			viewHolder.textLastMessage.setText(chatItemViewModel.getLast_message());
			viewHolder.textDateTime.setText(TimeUtil.convertTime(chatItemViewModel.getLast_message_time()));
			String itemStatusString = "";
			//当自己或对方为充值会员的时候,不显示倒计时
			if(chatItemViewModel.getFriend().getIs_premium_member()==1 || PersonUtil.getUser().getIs_premium_member()==1){
			}else {
				try {
					//此处增加过期时间
					SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					Date date = sdf.parse(chatItemViewModel.getLast_date_with_friend().getDate_time());

					if(DateUtils.isToday(date.getTime())){
						viewHolder.textDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_pink_color));
					}else{
						viewHolder.textDateTime.setTextColor(ContextCompat.getColor(getContext(), R.color.primary_gray_color_c));
					}
					Calendar  calendarNow = Calendar.getInstance();
					Calendar calendarLastDate = Calendar.getInstance();
					calendarLastDate.setTime(date);
					float days = (calendarLastDate.getTimeInMillis() - calendarNow.getTimeInMillis()) / 1000f/60f/60f/24f;
					if(days > 0){
						itemStatusString = "["+String.format(getString(R.string.expire_tip),"" + (int) Math.ceil(days))+"]";
					}else{
						itemStatusString = "["+getString(R.string.expire_tip1)+"]";
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}



            if (chatItemViewModel.getUnread_count() == 0) {
				viewHolder.textUnreadCount.setVisibility(View.GONE);
				viewHolder.textItemStatus.setVisibility(View.VISIBLE);
				viewHolder.textItemStatus.setText(itemStatusString);
            } else {
				viewHolder.textUnreadCount.setVisibility(View.VISIBLE);
				viewHolder.textItemStatus.setVisibility(View.GONE);
                viewHolder.textUnreadCount.setText(String.valueOf(chatItemViewModel.getUnread_count()));
            }

			viewHolder.relativeLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

//					设置MainMenu unreadCount and listView item unreadCount
					PersonUtil.getMeta().setUnread_messages_count("" + (PersonUtil.getMeta().getUnread_messages_count() - chatItemViewModel.getUnread_count()));
					chatItemViewModel.setUnread_count("0");
					remove(getItem(position));
					insert(chatItemViewModel, position);

					Intent intent = new Intent(getActivity(), ChatDetailActivity.class);
					intent.putExtra("intent_key_chat_detail_activity_user_id", chatItemViewModel.getFriend().getUser_id());
					getActivity().startActivity(intent);
				}
			});
			return convertView;
		}
	}
}
