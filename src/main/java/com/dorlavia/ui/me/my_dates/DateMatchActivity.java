/*
 * Shows the match between the signed-in user and an applicant for one date: both photos, the
 * date's when, what, why and where, and actions to chat, call the applicant or call the venue.
 * onCreate only binds the views and requests the match by date id and applicant id. fillUI reads
 * the stored dateMatch field and runs only from that request's success callback, so all text,
 * images and click listeners, the back button included, are set after the data arrives.
 */
package com.dorlavia.ui.me.my_dates;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;
import com.dorlavia.callback.DefaultCallback;
import com.dorlavia.model_v2.DateMatch;
import com.dorlavia.ui.chats.ChatDetailActivity;
import com.dorlavia.ui.find_dates.RoundImageView;
import com.dorlavia.util.ImageViewUtil;
import com.dorlavia.util.JumpUtil;
import com.dorlavia.util.PersonUtil;

public class DateMatchActivity extends DorlaViaBaseActivity {
    public static final String INTENT_KEY_APPLICANT_ID = "intent_key_date_match_activity_applicant_user";
    public static final String INTENT_KEY_DATE_ID = "intent_key_date_match_activity_date";
    public static final String INTENT_KEY_DATE = "intent_key_date_match_date";
    public static final String INTENT_KEY_APPLICANT = "intent_key_date_match_activity_applicant";
    private LinearLayout linearLayoutRoot;

    private TextView textDateTime;

    private RoundImageView imgPhotoLeft;
    private RoundImageView imgPhotoRight;

    private TextView textWhen;
    private TextView textWhat;
    private TextView textWhy;
    private TextView textWhere;

    private TextView textCallDescription;

    private LinearLayout linearLayoutChat;
    private LinearLayout linearLayoutCall;

    private Button btnCallVenue;

    private ImageButton btnBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_date_match);

        // Both ids default to 0 when the extras are absent and are passed unchanged to the match
        // request.
        int applicant_id = getIntent().getIntExtra(INTENT_KEY_APPLICANT_ID, 0);
        int date_id = getIntent().getIntExtra(INTENT_KEY_DATE_ID, 0);

        linearLayoutRoot = (LinearLayout) findViewById(R.id.date_match_linear_layout_root);

        textDateTime = (TextView) findViewById(R.id.date_match_text_date_time);

        imgPhotoLeft = (RoundImageView) findViewById(R.id.date_match_img_photo_left);
        imgPhotoRight = (RoundImageView) findViewById(R.id.date_match_img_photo_right);

        textWhen = (TextView) findViewById(R.id.date_match_text_when);
        textWhat = (TextView) findViewById(R.id.date_match_text_what);
        textWhy = (TextView) findViewById(R.id.date_match_text_why);

        textWhere = (TextView) findViewById(R.id.date_match_text_where);

        textCallDescription = (TextView) findViewById(R.id.date_match_text_call_description);

        linearLayoutChat = (LinearLayout) findViewById(R.id.date_match_linear_layout_chat);
        linearLayoutCall = (LinearLayout) findViewById(R.id.date_match_linear_layout_call);

        btnCallVenue = (Button) findViewById(R.id.date_match_btn_call_venue);

        btnBack = (ImageButton) findViewById(R.id.date_match_btn_back);

        JumpUtil.loadDateMatch(this, date_id, applicant_id, new DefaultCallback.Listener<DateMatch>() {
            @Override
            public void onSuccess(DateMatch dateMatch) {
                super.onSuccess(dateMatch);
                DateMatchActivity.this.dateMatch = dateMatch;
                fillUI();
            }
        });
    }

    /**
     * Set by the load callback just before fillUI runs; fillUI reads it without a null check.
     */
    private DateMatch dateMatch;

    private void fillUI() {


        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DateMatchActivity.this.finish();
            }
        });

        final DateMatch.ApplicantUserBean mApplicantUser = dateMatch.getApplicant_user();
        final DateMatch.DateBean mDate = dateMatch.getDate();
        dateMatch.getHost_user();
        DateMatch.ApplicantUserBean applicant_user = dateMatch.getApplicant_user();

        // chose_tip1 and, further down, match_tip are format patterns filled with the applicant's
        // first name.
        String dateTime = String.format(getString(R.string.chose_tip1), mApplicantUser.getFirst_name());
        textDateTime.setText(dateTime);

        // The right photo is the user held by PersonUtil and the left one is the applicant.
        ImageViewUtil.showImage(imgPhotoRight, PersonUtil.getUser().getPhoto());
        ImageViewUtil.showImage(imgPhotoLeft, applicant_user.getPhoto());

        textWhen.setText(mDate.getDate_time());
        textWhat.setText(mDate.getDate_type());
        textWhy.setText(mDate.getRelationship_type());

        // Where is left blank when there is no merchant or its name is empty. Otherwise it reads
        // as name @ address, so a merchant named Cafe at 1 Main St gives "Cafe @ 1 Main St".
        if (mDate.getMerchant() == null ||
                TextUtils.isEmpty(mDate.getMerchant().getName())) {
            textWhere.setText("");
        } else {
            textWhere.setText(mDate.getMerchant().getName() +
                " @ " + mDate.getMerchant().getAddress());
        }

        String tip = String.format(getString(R.string.match_tip),mApplicantUser.getFirst_name());
        textCallDescription.setText(tip);

        linearLayoutChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen finishes before the chat opens, so leaving the chat does not return
                // here. The applicant's id arrives as a string and is parsed to int, so it must
                // hold only digits or parseInt throws NumberFormatException.
                finish();
                Intent intent = new Intent(DateMatchActivity.this,
                        ChatDetailActivity.class);
                intent.putExtra("intent_key_chat_detail_activity_user_id",
                        Integer.parseInt(mApplicantUser.getUser_id()));
                startActivity(intent);
            }
        });

        linearLayoutCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_CALL places the call directly instead of opening the dialer. If starting
                // it fails, for example without call permission, the exception is printed and the
                // tap has no visible effect.
                Intent intent = new Intent(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + mApplicantUser.getMobile_phone_number()));
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        btnCallVenue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The venue call is attempted only when a merchant with a non-empty phone number
                // exists; otherwise the tap does nothing.
                if (mDate.getMerchant() != null
                        && !TextUtils.isEmpty(mDate.getMerchant().getPhone_number())) {
                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(
                            Uri.parse("tel:" + mDate.getMerchant().getPhone_number()));
                    try {
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

    }
}
