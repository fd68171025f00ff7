/*
 * Shows the match screen for another user. onCreate reads from the intent the user id, the invite
 * text, the other user's photo and a gender string, then activeView fills the two avatars and the
 * tip texts from them. activeView reads the photo, isDateInvite and sexStr1 fields, so it must run
 * after those extras are stored. The dateInvite flag decides whether the date line is shown and
 * which heart icon is used. The one onClick handles every tap: it opens the chat for the same user
 * id, opens the invite-friends screen, or closes this screen.
 */
package com.dorlavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavia.R;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.me.settings.InviteFriendsActivity;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.PersonUtil;

/**
 *
 * @desc :找到配对界面
 *
 */
public class DateMatchActivity extends Activity implements View.OnClickListener {

    private RelativeLayout date_match_new_msg;
    private TextView date_match_new_msg_tv;
    /**
     * Id of the matched user. It is -1 when the extra is missing and is passed on unchanged to
     * ChatDetailActivity under the same key.
     */
    private int userId;
    private TextView date_match_new_friend;
    private RelativeLayout date_match_new_playing;
    /**
     * 左边的头像
     */
    private ImageView date_match_new_photo_left;
    /**
     * 右边的头像
     */
    private ImageView date_match_img_photo_right;
    private ImageView date_match_img_love;
    /**
     * 提示语
     */
    private TextView date_match_new_tv;
    private TextView date_match_tv_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 接收包含用户userId的intent
        userId = getIntent().getIntExtra("intent_key_chat_detail_activity_user_id", -1);
        isDateInvite = getIntent().getStringExtra("isDateInvite");
        photo = getIntent().getStringExtra("photo");
        sexStr1 = getIntent().getStringExtra("sexStr");
        // Only this boolean picks the branch below. isDateInvite is not a flag; it is the text
        // formatted into the tips.
        Boolean dateInvite = getIntent().getBooleanExtra("dateInvite", false);
        setContentView(R.layout.activity_date_match_new);

        date_match_new_friend = (TextView) findViewById(R.id.date_match_new_friend);
        date_match_new_playing = (RelativeLayout) findViewById(R.id.date_match_new_playing);
        date_match_new_msg = (RelativeLayout) findViewById(R.id.date_match_new_msg);
        date_match_new_photo_left = (ImageView) findViewById(R.id.date_match_new_photo_left);
        date_match_img_photo_right = (ImageView) findViewById(R.id.date_match_img_photo_right);
        date_match_new_tv = (TextView) findViewById(R.id.date_match_new_tv);
        date_match_new_msg_tv = (TextView) findViewById(R.id.date_match_new_msg_tv);

        date_match_new_playing.setOnClickListener(this);

        date_match_tv_date = (TextView) findViewById(R.id.date_match_tv_date);
        date_match_img_love = (ImageView) findViewById(R.id.date_match_img_love);
        // With an invite, isDateInvite fills the date_invite_tip placeholder. Without one, the
        // line is made INVISIBLE rather than GONE, so it still keeps its space in the layout.
        if (dateInvite) {
            // 约玩
            date_match_tv_date.setVisibility(View.VISIBLE);
            date_match_tv_date.setText(String.format(getString(R.string.date_invite_tip), isDateInvite));
            date_match_img_love.setImageResource(R.drawable.icon_match);
        } else {
            date_match_tv_date.setVisibility(View.INVISIBLE);
            date_match_img_love.setImageResource(R.drawable.icon_match_invitation);
        }

        activeView();
    }

    private String photo;
    private String isDateInvite, sexStr1;

    private void activeView() {

        date_match_new_msg.setOnClickListener(this);
        date_match_new_friend.setOnClickListener(this);

        // The left avatar is the signed-in user's photo from PersonUtil. The right avatar is the
        // photo passed in the intent.
        ImageViewUtil.showImage(date_match_new_photo_left, PersonUtil.getUser().getPhoto());
        ImageViewUtil.showImage(date_match_img_photo_right, photo);
        // itmatch_tip takes isDateInvite and then sexStr1, in that order. date_person takes only
        // sexStr1.
        date_match_new_tv.setText(String.format(getString(R.string.itmatch_tip), isDateInvite, sexStr1));
        date_match_new_msg_tv.setText(String.format(getString(R.string.date_person), sexStr1));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.date_match_new_msg:
                // 跳转到聊天详情
                Intent chatIntent = new Intent(DateMatchActivity.this, ChatDetailActivity.class);
                chatIntent.putExtra("intent_key_chat_detail_activity_user_id",userId);
                startActivity(chatIntent);
                break;
            case R.id.date_match_new_playing:
                // 返回到 配对界面
                finish();
                break;
            case R.id.date_match_new_friend:
                // 跳转到邀请好友界面
                Intent inviteIntent = new Intent(DateMatchActivity.this,
                        InviteFriendsActivity.class);
                startActivity(inviteIntent);
                break;
        }

    }
}
