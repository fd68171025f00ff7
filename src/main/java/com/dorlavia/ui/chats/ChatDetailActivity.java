/*
 * Shows a one-to-one chat with the user whose id arrives in the launch intent. The chat is fetched
 * once from the V2 person API, and fillData turns the reply into the header, the chat-line status
 * and the message list. Messages go out either through the RongIM client or through the HTTP
 * sendMsg call, chosen by RYUtil.RY, and a sent row is added to the list only once the send
 * succeeds. The activity registers as a RYUtil observer, so onChange can rebuild the list from the
 * shared TransferParamsUtil.chats map, and it unregisters in onDestroy. It also starts in-app
 * billing setup so the reopen button can start the upgrade flow.
 */
package com.dorlavia.ui.chats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaApplication;
import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.dialog.DorlaViaDialog;
import com.dorlavia.dialog.DorlaviaLoadingDialog;
import com.dorlavia.inappbilling.IabHelper;
import com.dorlavia.inappbilling.IabResult;
import com.dorlavia.model_v2.BaseModelObj;
import com.dorlavia.model_v2.unique.ChatDetailModel;
import com.dorlavia.model_v2.unique.ChatMsgModel;
import com.dorlavia.model_v2.unique.DateSimpleModel;
import com.dorlavia.model_v2.unique.JPushModel;
import com.dorlavia.model_v2.unique.UserModel;
import com.dorlavia.pop.SelectPicturePop;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.ui.me.my_dates.ViewProfileActivity;
import com.dorlavia.util.DorlaViaUtil;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;
import com.dorlavia.util.RYUtil;
import com.dorlavia.util.TimeUtil;
import com.dorlavia.util.TransferParamsUtil;
import com.dorlavia.util.UIUtils;
import com.dorlavia.webservice.v2.DorlaViaAPIServiceV2;
import com.dorlavia.widget.Image.RoundedImageView;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * Activity for one chat conversation, notified through RYUtil.ChatsObserver when shared chat data
 * changes.
 */
public class ChatDetailActivity extends DorlaViaBaseActivity implements RYUtil.ChatsObserver{

    /**
     * Intent extra that holds the other user's int id; when it is missing, the id reads as 0,
     * which the screen treats as an error.
     */
    public static final String INTENT_KEY_USER_ID = "intent_key_chat_detail_activity_user_id";

    /**
     * Report/block popup, created on first use in showPop and reused after that.
     */
    private SelectPicturePop selectPicturePop;

    /**
     * Billing helper, created only when the user id is non-zero; mInAppBillingSetupOK stays false
     * until its async setup reports success.
     */
    private IabHelper mHelper;
    private boolean mInAppBillingSetupOK;

    private RoundImageView mImgPhoto;
    private TextView mTextChatLineClosed;
    private TextView mTextDateTypeAtMerchantOnDateTime;
    private ListView listViewUserChats;
    private TextView mTextName;
    private TextView mTextAge;
    private Button mBtnReopenChatLine;
    private RelativeLayout mRelativeLayoutUserInfo;
    private RelativeLayout mRelativeLayoutEditMessage;
    private EditText mEditMessage;

    /**
     * The other user, null until fillData runs; showPop and the adapter's received rows read it.
     */
    private UserModel mFriend;

    private UserChatsAdapter mAdapter;

    /**
     * Whether the other user is a premium member; set in fillData and read in getView to show the
     * left-side VIP badge.
     */
    private boolean friendVip = false;
    private int mUserId;
    /**
     * Both fields are filled from the same layout id as mRelativeLayoutUserInfo, so all three
     * refer to one view: the empty-chat panel.
     */
    private RelativeLayout chat_detail_relative_layout_user_info,chat_detail_relative_layout_user_info1;
    private TextView chat_detail_text_sayhi;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_detail);
        // Registered before the adapter exists, which is why onChange checks mAdapter for null.
        RYUtil.registerObserver(this);
        chat_detail_relative_layout_user_info = (RelativeLayout) findViewById(R.id.chat_detail_relative_layout_user_info);
        chat_detail_text_sayhi = (TextView) findViewById(R.id.chat_detail_text_sayhi);
        // 0 is both the default for a missing extra and the marker that the send paths and the
        // load step check before doing any work.
        mUserId = getIntent().getIntExtra(INTENT_KEY_USER_ID, 0);
        ImageButton btnBack = (ImageButton) findViewById(R.id.chat_detail_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        listViewUserChats = (ListView) findViewById(R.id.chat_detail_list_view);
        // A drawable selector makes tapped rows show no press highlight.
        listViewUserChats.setSelector(UIUtils.getResources().getDrawable(R.drawable.nothing));
        // Starts empty; fillData, sendMessage and onChange fill it later.
        mAdapter = new UserChatsAdapter(this, new ArrayList<ChatMsgModel>());
        listViewUserChats.setAdapter(mAdapter);

        mTextChatLineClosed = (TextView) findViewById(R.id.chat_detail_text_chat_line_closed);
        // The status text, reopen button, user panel and input area stay hidden until fillData
        // decides what the loaded chat allows.
        mTextChatLineClosed.setVisibility(View.GONE);

        mBtnReopenChatLine = (Button) findViewById(R.id.chat_detail_btn_reopen_chat_line);
        mBtnReopenChatLine.setVisibility(View.GONE);
        mBtnReopenChatLine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the billing helper and the setup flag, which may still be false if the
                // async setup has not finished or has failed.
                JumpUtil.loadUpgrade(ChatDetailActivity.this, mHelper, mInAppBillingSetupOK);
            }
        });
        findViewById(R.id.chat_detail_block).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPop();
            }
        });

        mRelativeLayoutUserInfo = (RelativeLayout) findViewById(R.id.chat_detail_relative_layout_user_info);
        mRelativeLayoutUserInfo.setVisibility(View.GONE);
        mRelativeLayoutEditMessage = (RelativeLayout) findViewById(R.id.chat_detail_relative_layout_edit_message);
        mRelativeLayoutEditMessage.setVisibility(View.GONE);

        mTextName = (TextView) findViewById(R.id.chat_detail_text_name);
        mTextAge = (TextView) findViewById(R.id.chat_detail_text_age);

        mEditMessage = (EditText) findViewById(R.id.chat_detail_edit_message);
        findViewById(R.id.chat_detail_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a user id there is nobody to send to, so an error dialog is shown
                // instead.
                if (mUserId == 0) {
                    new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType
                            .DIALOG_TYPE_ERROR)
                            .show(getString(R.string.chat_detail_failed_to_send_message),
                                    getString(R.string.chat_detail_an_error_occurred_desc));
                } else {
                    String message = mEditMessage.getText().toString();
                    // Empty input is ignored. The button path leaves the field text alone here; on
                    // the HTTP path the field is cleared once the server replies with code 200.
                    if (!TextUtils.isEmpty(message)) {
                        sendMessage(message);
                    }
                }
            }
        });
        mEditMessage.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled. Returning true consumes it, so the
                // EditText does not insert a newline; any other key returns false and keeps its
                // default behaviour.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (mUserId == 0) {
                        new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType
                                .DIALOG_TYPE_ERROR)
                                .show(getString(R.string.chat_detail_failed_to_send_message),
                                        getString(R.string.chat_detail_an_error_occurred_desc));
                    } else {
                        String message = mEditMessage.getText().toString();
                        if (!TextUtils.isEmpty(message)) {
                            sendMessage(message);
                            // The Enter path clears the field right away, no matter whether the
                            // send later succeeds.
                            mEditMessage.setText("");
                        }
                    }
                    return true;
                }

                return false;
            }
        });

        // With no id, neither the load nor the billing setup runs, so mHelper stays null.
        if (mUserId == 0) {
            new DorlaViaDialog(this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                    .show(getString(R.string.chat_detail_failed_to_get_messages), "");
        } else {
            loadMessages();
            // 支付定义
            mHelper = new IabHelper(this, getString(R.string.iab_license_key));

            // Setup is asynchronous; the listener only records whether it worked, for use by the
            // reopen button.
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    mInAppBillingSetupOK = result.isSuccess();
                }
            });
        }
    }

    /**
     * 填朋友的头像和年龄
     */
    private void fillMe() {
        // Shows the friend's photo and age in the header. The age badge's background is the male
        // mark for gender_id 1 and the female mark for any other value.
        final RoundedImageView chatdetail_icon = (RoundedImageView)findViewById(R.id.chatdetail_icon);
        ImageViewUtil.showImage(chatdetail_icon,mFriend.getPhoto());
        TextView chat_detail_text_age = (TextView) findViewById(R.id.chat_detail_text_age);
        chat_detail_text_age.setText(String.valueOf(mFriend.getAge()));
        //gender_id:1代表男
        if(mFriend.getGender_id() == 1){
            chat_detail_text_age.setBackgroundResource(R.drawable.icon_me_mark_male);
        }else {
            chat_detail_text_age.setBackgroundResource(R.drawable.icon_me_mark_female);
        }
    }

    /**
     * Fills the empty-chat panel: the friend's photo, which opens their profile when tapped, a
     * greeting built from the friend's first name, and a line describing the first date when there
     * is one.
     */
    private void fillFriend(DateSimpleModel firstDate) {
        // 填朋友属性，点击朋友进入资料
        chat_detail_relative_layout_user_info1 = (RelativeLayout) findViewById(R.id.chat_detail_relative_layout_user_info);
        mImgPhoto = (RoundImageView) findViewById(R.id.chat_detail_img_photo);
        mTextDateTypeAtMerchantOnDateTime = (TextView) findViewById(R.id.chat_detail_text_date_type_at_merchant_on_date_time);
        TextView view = (TextView) findViewById(R.id.chat_detail_text_date_time);
        TextView chat_detail_text_sayhi = (TextView) findViewById(R.id.chat_detail_text_sayhi);
        // mFriend must already be set, because fillData assigns it before calling this method.
        ImageViewUtil.showImage(mImgPhoto, mFriend.getPhoto());
        mImgPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ChatDetailActivity.this, ViewProfileActivity.class);
                // The extra key is written out as a literal here and must match what
                // ViewProfileActivity reads.
                intent.putExtra("intent_key_view_profile_activity_user_id", mFriend.getUser_id());
                startActivity(intent);
            }
        });
        chat_detail_text_sayhi.setText(String.format(getString(R.string.chat_empty_tip), mFriend.getFirst_name()));

        // The first date's type, merchant and time fill the chat_empty_tip1 template; a null first
        // date blanks the line.
        if (firstDate != null) {
            mTextDateTypeAtMerchantOnDateTime.setText(String.format(getString(R.string.chat_empty_tip1,
                    firstDate.getDate_type(), firstDate.getMerchant(), firstDate.getDate_time())));
        } else {
            mTextDateTypeAtMerchantOnDateTime.setText("");
        }
    }

    /**
     * 显示举报菜单页面
     */
    private void showPop(){
        // Does nothing until fillData has loaded mFriend, because the popup title uses the
        // friend's first name.
        if(mFriend != null) {
            if (selectPicturePop == null) {
                // The popup is built once and reset on later opens, so its listeners keep pointing
                // at this activity's mUserId.
                selectPicturePop = new SelectPicturePop(this, new SelectPicturePop.OnDialogListener() {
                    @Override
                    public void onChoosePhoto(String reason) {
                        // Sends a report with the chosen reason for the chat partner; the popup
                        // closes only when the callback reports success.
                        JumpUtil.reportSb(ChatDetailActivity.this, reason, mUserId, new DefaultCallback.Listener() {
                            @Override
                            public void onSuccess(Object modelObj) {
                                selectPicturePop.dismiss();
                            }
                        });
                    }

                    @Override
                    public void onTakePhoto() {
                        // Blocks the chat partner through JumpUtil; as with the report, the popup
                        // closes only on success.
                        JumpUtil.sheildSb(ChatDetailActivity.this, mUserId, new DefaultCallback.Listener() {
                            @Override
                            public void onSuccess(Object modelObj) {
                                selectPicturePop.dismiss();
                            }
                        });
                    }
                }, mFriend.getFirst_name());
            } else {
                selectPicturePop.reset();
            }
            // Anchored to the first child of the content root and shown at the bottom of the
            // screen.
            selectPicturePop.showAtLocation(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the billing helper so it can finish a purchase flow started from the
        // reopen button.
        mHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Exceptions from dispose are caught and printed so the rest of the teardown still runs.
        try {
            if (mHelper != null)
                mHelper.dispose();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mHelper = null;
        // Unregistering stops RYUtil from calling onChange on a destroyed activity.
        RYUtil.unregisterObserver(this);
        super.onDestroy();
    }

    /**
     * Shows a loading dialog, then fetches the chat asynchronously; the result goes to fillData
     * only when the body is present and its code is 200.
     */
    private void loadMessages() {
        final DorlaviaLoadingDialog loadingDialog = new DorlaviaLoadingDialog(this, getString(R.string.loading));
        loadingDialog.show();

        DorlaViaAPIServiceV2.getServicePerson().getChatDetail(mUserId).enqueue(new Callback<BaseModelObj<ChatDetailModel>>() {
            @Override
            public void onResponse(Response<BaseModelObj<ChatDetailModel>> response, Retrofit retrofit) {
                // Dismissal is skipped once the activity is finishing, and any exception from
                // dismiss is caught and printed.
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A missing body, such as an unparsable or non-2xx reply, shows a generic load
                // error.
                if(response.body() == null) {
                    new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR)
                            .show(getString(R.string.chat_detail_failed_to_get_messages), "");
                } else {
                    // Any code other than 200 shows the server's msg through the shared API error
                    // dialog.
                    if (response.body().code != 200) {
                        DorlaViaUtil.showErrorDialogFromAPIErrors(ChatDetailActivity.this, getString(R.string.chat_detail_failed_to_get_messages), response.body().msg);
                    } else {
                        ChatDetailModel data = response.body().getData();
                        fillData(data);
                    }
                }
            }
            @Override
            public void onFailure(Throwable t) {
                if (!isFinishing()) {
                    if (loadingDialog.isShowing()) {
                        try {
                            loadingDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // A network or conversion failure shows the same generic load error as a missing
                // body.
                new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.chat_detail_failed_to_get_messages), "");
            }
        });
    }

    /**
     * Turns the server reply into screen state: who the friend is, whether the chat line is open
     * or closed, and which list rows to show.
     */
    private void fillData(ChatDetailModel data) {
        // Premium status is taken from the raw flag, where 1 means premium; the later check uses
        // the model's boolean accessor instead.
        friendVip = (data.getFriend().getIs_premium_member() == 1);
        mFriend = data.getFriend();
        DateSimpleModel firstDate = data.getFirst_date();
        DateSimpleModel lastDate = data.getLast_date();

        // mFriend is assigned above because fillFriend and fillMe both read it.
        fillFriend(firstDate);
        fillMe();
        mTextName.setText(mFriend.getFirst_name());
        mTextAge.setText(String.valueOf(mFriend.getAge()));
        // This is the same view as the empty-chat panel, so the chats branch at the end sets its
        // final visibility.
        mRelativeLayoutUserInfo.setVisibility(View.VISIBLE);



        mTextChatLineClosed.setVisibility(View.VISIBLE);
        // If either side is premium, the chat stays open whatever the date: the tip is shown in
        // premium yellow and the input is visible.
        if (PersonUtil.getUser().is_premium_member() || mFriend.is_premium_member()) {
            mTextChatLineClosed.setText(getString(R.string.chat_tip));
            mTextChatLineClosed.setTextColor(ContextCompat.getColor(this, R.color.premium_member_yellow_color));

            mBtnReopenChatLine.setVisibility(View.GONE);
            mRelativeLayoutEditMessage.setVisibility(View.VISIBLE);
        } else {
            // Non-premium chats depend on the last date's time string. With no last date or no
            // time, the plain tip is shown and the input stays open.
            if (lastDate != null && lastDate.getDate_time() != null) {
                // The server time is parsed as yyyy-MM-dd HH:mm:ss in the device's default time
                // zone; a string in any other shape fails to parse and leaves the date null.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date chatLineClosedDate = null;
                try {
                    chatLineClosedDate = sdf.parse(lastDate.getDate_time());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                String chatClose = String.format(getString(R.string.chat_close), lastDate.getDate_time());
                // Closed only when the parsed time is earlier than the device's current time. Then
                // the reopen button shows and the input is hidden. A null date from a failed parse
                // takes the open branch.
                if (chatLineClosedDate != null && chatLineClosedDate.before(new Date())) {
                    mTextChatLineClosed.setText(chatClose);
                    mTextChatLineClosed.setTextColor(ContextCompat.getColor(this, R.color
                            .primary_pink_color));
                    mTextChatLineClosed.setVisibility(View.VISIBLE);

                    mBtnReopenChatLine.setVisibility(View.VISIBLE);
                    mRelativeLayoutEditMessage.setVisibility(View.GONE);
                } else {
                    // A last date that is still ahead, or that failed to parse, shows the same
                    // closing text but keeps the input available.
                    mTextChatLineClosed.setText(chatClose);
                    mTextChatLineClosed.setTextColor(ContextCompat.getColor(this, R
                            .color.primary_pink_color));
                    mTextChatLineClosed.setVisibility(View.VISIBLE);

                    mBtnReopenChatLine.setVisibility(View.GONE);
                    mRelativeLayoutEditMessage.setVisibility(View.VISIBLE);
                }
            } else {
                mTextChatLineClosed.setText(getString(R.string.chat_tip));

                mBtnReopenChatLine.setVisibility(View.GONE);
                mRelativeLayoutEditMessage.setVisibility(View.VISIBLE);
            }
        }

        // The adapter is cleared first, so a reload replaces the rows rather than adding them
        // twice.
        mAdapter.clear();
        if (data.getChats() != null) {
            mAdapter.addAll(data.getChats());
            // Always-scroll transcript mode keeps later additions in view, and selecting the
            // position past the last row jumps to the end of the conversation.
            listViewUserChats.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
            listViewUserChats.setSelection(mAdapter.getCount());
            listViewUserChats.setVisibility(View.VISIBLE);
            chat_detail_relative_layout_user_info.setVisibility(View.GONE);

        } else {
            // A null chats list shows the empty-chat panel with the greeting in place of the list.
            chat_detail_relative_layout_user_info.setVisibility(View.VISIBLE);
            listViewUserChats.setVisibility(View.GONE);
        }
    }

    /**
     * Sends one message to mUserId over whichever channel RYUtil.RY selects. In both paths the
     * local row gets the current time, is_read "1", and to/from ids stored as strings.
     */
    private void sendMessage(final String message) {
        if(RYUtil.RY){
            // RongIM private conversation whose target id is the user id as a string.
            RYUtil.sendMessage(Conversation.ConversationType.PRIVATE, "" + mUserId, message, new RongIMClient.SendMessageCallback() {
                @Override
                public void onSuccess(Integer messageId) {
                    final ChatMsgModel model = new ChatMsgModel();
                    model.setChat_message(message);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    model.setChat_message_time(sdf.format(new Date()));
                    model.setIs_read("1");
                    model.setTo_user_id(""+mUserId);
                    model.setFrom_user_id(""+ PersonUtil.getUser().getUser_id());
                    // On RongIM success the row is stored in the shared chat cache and appended
                    // here. This path does not clear the input or switch the empty panel to the
                    // list.
                    TransferParamsUtil.addChat(mUserId,model);
                    mAdapter.add(model);
                }
                @Override
                public void onError(Integer messageId, RongIMClient.ErrorCode e) {
                    // The error dialog is skipped once the activity is finishing.
                    if (!isFinishing()) {
                        new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.chat_detail_failed_to_send_message), "");
                    }
                }
            });
        }else {
            // The row is built before the request so the callback can append exactly this message,
            // with the time it was sent.
            final ChatMsgModel model = new ChatMsgModel();
            model.setChat_message(message);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            model.setChat_message_time(sdf.format(new Date()));
            model.setIs_read("1");
            model.setTo_user_id(""+mUserId);
            model.setFrom_user_id(""+ PersonUtil.getUser().getUser_id());
            // The application's chat list preview is updated before the server replies, so it
            // shows the message even if the send later fails.
            DorlaViaApplication.getInstance().updateLastMessageInChatItems(mUserId, message, new Date());
            DorlaViaAPIServiceV2.getServicePerson().sendMsg(mUserId, message).enqueue(new Callback<BaseModelObj<JPushModel>>() {
                @Override
                public void onResponse(Response<BaseModelObj<JPushModel>> response, Retrofit retrofit) {
                    // A missing body or a code other than 200 shows an error and returns, so the
                    // row is never appended and the text stays in the field for a retry.
                    if(response.body() == null) {
                        new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.chat_detail_failed_to_send_message), "");
                        return;
                    } else {
                        if (response.body().code != 200) {
                            DorlaViaUtil.showErrorDialogFromAPIErrors(ChatDetailActivity.this, getString(R.string.chat_detail_failed_to_send_message), response.body().msg);
                            return;
                        }
                    }
                    // Only a response with code 200 clears the field and appends the row.
                    mEditMessage.setText("");
                    // The first message sent from an empty chat swaps the empty-chat panel for the
                    // list.
                    if(chat_detail_relative_layout_user_info.getVisibility() == View.VISIBLE){
                        listViewUserChats.setVisibility(View.VISIBLE);
                        chat_detail_relative_layout_user_info.setVisibility(View.GONE);
                    }
                    mAdapter.add(model);

                }

                @Override
                public void onFailure(Throwable t) {
                    if (!isFinishing()) {
                        new DorlaViaDialog(ChatDetailActivity.this, DorlaViaDialog.DialogType.DIALOG_TYPE_ERROR).show(getString(R.string.chat_detail_failed_to_send_message), "");
                    }
                }
            });
        }
    }

    /**
     * Observer callback from RYUtil. It replaces the list with the cached chat for mUserId and
     * ignores the change when there is no adapter yet or no cache entry for this user.
     */
    @Override
    public void onChange() {
        if(mAdapter != null){
            ChatDetailModel chatDetailModel = TransferParamsUtil.chats.get(mUserId);
            if(chatDetailModel != null) {
                mAdapter.clear();
                // Reads getChats() from the cache entry without a null check, unlike fillData.
                mAdapter.addAll(chatDetailModel.getChats());
            }
        }
    }

    /**
     * Renders each message as a right-aligned bubble for the current user or a left-aligned bubble
     * for the friend, reusing row views through a ViewHolder stored in the view tag.
     */
    private class UserChatsAdapter extends ArrayAdapter<ChatMsgModel> {
        public UserChatsAdapter(Context context, ArrayList<ChatMsgModel> userChatModels) {
            super(context, 0, userChatModels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            final ChatMsgModel userChatModel = getItem(position);
            // Check if an existing view is being reused, otherwise inflate the view
            ViewHolder viewHolder; // view lookup cache stored in tag
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.layout_chat_detail_list_row, parent, false);
                viewHolder.textDateTime = (TextView) convertView.findViewById(R.id.chat_detail_list_row_text_date_time);

                viewHolder.relativeLayoutLeft = (RelativeLayout) convertView.findViewById(R.id.chat_detail_list_row_relative_layout_left);
                viewHolder.relativeLayoutRight = (RelativeLayout) convertView.findViewById(R.id.chat_detail_list_row_relative_layout_right);

                viewHolder.imgPhotoLeft = (RoundImageView) convertView.findViewById(R.id.chat_detail_list_row_img_photo_left);
                viewHolder.imgPhotoRight = (RoundImageView) convertView.findViewById(R.id.chat_detail_list_row_img_photo_right);

                viewHolder.textMessageLeft = (TextView) convertView.findViewById(R.id.chat_detail_list_row_text_message_left);
                viewHolder.textMessageRight = (TextView) convertView.findViewById(R.id.chat_detail_list_row_text_message_right);
                viewHolder.view_me_img_vip_left = (ImageView)convertView.findViewById(R.id.view_me_img_vip_left);
                viewHolder.view_me_img_vip_right = (ImageView)convertView.findViewById(R.id.view_me_img_vip_right);
                // Cache the viewHolder object inside the fresh view
                convertView.setTag(viewHolder);
            } else {
                // View is being recycled, retrieve the viewHolder object from tag
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Every visibility is set both ways on each bind, because a recycled row may still
            // hold the state of a different message.
            if (friendVip) {
                viewHolder.view_me_img_vip_left.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_me_img_vip_left.setVisibility(View.GONE);
            }
            if (PersonUtil.getUser().is_premium_member()) {
                viewHolder.view_me_img_vip_right.setVisibility(View.VISIBLE);
            } else {
                viewHolder.view_me_img_vip_right.setVisibility(View.GONE);
            }
            // A row counts as sent when its from id equals the current user's id; every other row
            // is drawn as a received message.
            boolean isSentMessage = userChatModel.getFrom_user_id()==PersonUtil.getUser().getUser_id();

            if (isSentMessage){
                viewHolder.relativeLayoutLeft.setVisibility(View.GONE);
                viewHolder.relativeLayoutRight.setVisibility(View.VISIBLE);

                ImageViewUtil.showImage(viewHolder.imgPhotoRight, PersonUtil.getUser().getPhoto());

                if (userChatModel.getChat_message_time() != null) {
                    // Sent rows show the stored time string as it is, while received rows pass it
                    // through TimeUtil.convertTime.
                    viewHolder.textDateTime.setText(userChatModel.getChat_message_time());
                } else {
                    viewHolder.textDateTime.setText("");
                }
                viewHolder.textMessageRight.setText(userChatModel.getChat_message());

            } else {
                viewHolder.relativeLayoutLeft.setVisibility(View.VISIBLE);
                viewHolder.relativeLayoutRight.setVisibility(View.GONE);

                // Received rows always use the friend's photo, which fillData has set before any
                // rows are added.
                ImageViewUtil.showImage(viewHolder.imgPhotoLeft, mFriend.getPhoto());

                // The click listener is replaced on each bind, so a recycled row opens the profile
                // of the sender of its current message.
                viewHolder.imgPhotoLeft.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ChatDetailActivity.this, ViewProfileActivity.class);
                        intent.putExtra("intent_key_view_profile_activity_user_id", userChatModel.getFrom_user_id());
                        startActivity(intent);
                    }
                });
                if (userChatModel.getChat_message_time() != null) {
                    viewHolder.textDateTime.setText(TimeUtil.convertTime(userChatModel.getChat_message_time()));
                } else {
                    viewHolder.textDateTime.setText("");
                }
                viewHolder.textMessageLeft.setText(userChatModel.getChat_message());
            }

            // Return the completed view to render on screen
            return convertView;
        }

        /**
         * Caches one row's views so they are looked up only once, when the row is first inflated.
         */
        private class ViewHolder {
            /**
             * One date/time label, shared by both bubble sides.
             */
            TextView textDateTime;

            RelativeLayout relativeLayoutLeft;
            RelativeLayout relativeLayoutRight;

            RoundImageView imgPhotoLeft;
            RoundImageView imgPhotoRight;

            TextView textMessageLeft;
            TextView textMessageRight;

            /**
             * VIP badges: the left one follows friendVip and the right one follows the current
             * user's premium status.
             */
            ImageView view_me_img_vip_left, view_me_img_vip_right;
        }

    }

}
