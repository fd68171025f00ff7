package com.dorlavia.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlavia.DorlaViaBaseActivity;
import com.dorlavia.R;

/**
 * Shows a web page (terms of service, privacy policy) under a bar with Back and a title. Extras:
 * intent_key_web_view_activity_title and intent_key_web_view_activity_url.
 */
public class WebViewActivity extends DorlaViaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        TextView textTitle = (TextView) findViewById(R.id.web_view_text_title);
        textTitle.setText(getIntent().getStringExtra("intent_key_web_view_activity_title"));

        findViewById(R.id.web_view_btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view_web_view);
        // Links open in this view, not in a browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("intent_key_web_view_activity_url");
        if (url != null) {
            webView.loadUrl(url.trim());
        }
    }
}
