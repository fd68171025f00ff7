/*
 * Lets the user pick one of three display languages and returns the choice to the caller. The
 * chosen id and its description live in two fields. Each row click overwrites both fields and
 * calls refreshUI to redraw the checkboxes. Save sends both back with RESULT_OK. Back finishes
 * without setting a result, so the caller receives RESULT_CANCELED.
 */
package com.dorlavia.ui.me.settings.sub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

public class EditUserDisplayLanguageActivity extends DorlaViaBaseActivity {
    /**
     * Input extras: the language id, which defaults to 1 when absent, and its description. If the
     * user saves without tapping a row, the description is returned exactly as it was passed in.
     */
    public static final String INTENT_KEY_DISPLAY_LANGUAGE_ID = "intent_key_edit_user_display_language_activity_display_language_id";
    public static final String INTENT_KEY_DISPLAY_LANGUAGE_DESCRIPTION = "intent_key_edit_user_display_language_activity_display_language_description";

    private CheckBox check_tw;
    private CheckBox check_cn;
    private CheckBox check_en;

    /**
     * Output extras, set only by Save. The description can be null if none was passed in and no
     * row was tapped.
     */
    public static final String INTENT_KEY_RESULT_DISPLAY_LANGUAGE_ID = "intent_key_edit_user_display_language_activity_result_display_language_id";
    public static final String INTENT_KEY_RESULT_DISPLAY_LANGUAGE_DESCRIPTION = "intent_key_edit_user_display_language_activity_result_display_language_description";

    /**
     * Language id as set by the row handlers: 1 pairs with R.string.english, 2 with R.string.tw
     * and 3 with R.string.cn.
     */
    private int mDisplayLanguageId;
    private String mDisplayLanguageDescription;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_user_display_language);
        mDisplayLanguageId = getIntent().getIntExtra(INTENT_KEY_DISPLAY_LANGUAGE_ID, 1);
        mDisplayLanguageDescription = getIntent().getStringExtra(INTENT_KEY_DISPLAY_LANGUAGE_DESCRIPTION);

        //設定：返回鍵
        ImageButton btnBack = (ImageButton) findViewById(R.id.edit_user_display_language_btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //設定：儲存鍵
        Button btnSave = (Button) findViewById(R.id.edit_user_display_language_btn_save);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent returnIntent = new Intent();
                returnIntent.putExtra(INTENT_KEY_RESULT_DISPLAY_LANGUAGE_ID, mDisplayLanguageId);
                returnIntent.putExtra(INTENT_KEY_RESULT_DISPLAY_LANGUAGE_DESCRIPTION, mDisplayLanguageDescription);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });

        //設定：變數
        check_tw = (CheckBox) findViewById(R.id.check_tw);
        check_cn = (CheckBox) findViewById(R.id.check_cn);
        check_en = (CheckBox) findViewById(R.id.check_en);

        RelativeLayout lg_en_rl = (RelativeLayout) findViewById(R.id.lg_en_rl);
        RelativeLayout lg_cn_rl = (RelativeLayout) findViewById(R.id.lg_cn_rl);
        RelativeLayout lg_tw_rl = (RelativeLayout) findViewById(R.id.lg_tw_rl);

        // Runs after the three checkboxes are bound and before any click, so the id from the
        // intent is shown at once. Calling it before the findViewById calls would dereference null
        // fields.
        refreshUI();
        lg_en_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayLanguageId = 1;
                mDisplayLanguageDescription = getString(R.string.english);
                refreshUI();
            }
        });

        lg_cn_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayLanguageId = 3;
                mDisplayLanguageDescription = getString(R.string.cn);
                refreshUI();
            }
        });

        lg_tw_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDisplayLanguageId = 2;
                mDisplayLanguageDescription = getString(R.string.tw);
                refreshUI();
            }
        });
    }

    /**
     * Checks exactly one box for the current id. Any id other than 2 or 3 falls to the English
     * branch. For example, an incoming id of 0 shows English checked, yet the field keeps 0 and
     * Save returns 0 unless a row is tapped.
     */
    private void refreshUI() {
        if (mDisplayLanguageId == 3) {
            check_en.setChecked(false);
            check_cn.setChecked(true);
            check_tw.setChecked(false);
        } else if (mDisplayLanguageId == 2) {
            check_en.setChecked(false);
            check_cn.setChecked(false);
            check_tw.setChecked(true);
        }else {
            check_en.setChecked(true);
            check_cn.setChecked(false);
            check_tw.setChecked(false);
        }
    }
}
