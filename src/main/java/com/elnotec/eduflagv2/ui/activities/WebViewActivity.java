package com.elnotec.eduflagv2.ui.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.elnotec.eduflagv2.R;

/**
 * Shows the page at the extra "link" (an attachment, the report card, a link) in a WebView.
 * The back control closes the screen; the Back key first goes back through the pages visited.
 */
public class WebViewActivity extends AppCompatActivity {

    WebView webView;
    TextView webViewBackTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        webView = (WebView) findViewById(R.id.webView);
        webViewBackTextView = (TextView) findViewById(R.id.webViewBackTextView);

        // Language 1 and any other code keep the text set in the layout.
        switch (getSharedPreferences("EDUWARE_USER_SHARED_PREFS", MODE_PRIVATE).getInt("SHARED_PREFS_USER_APP_LANGUAGE_PREF", 0)) {
            case 0:
                webViewBackTextView.setText(R.string.web_view_back_ar);
                break;
            case 2:
                webViewBackTextView.setText(R.string.web_view_back_fr);
                break;
        }
        webViewBackTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Links open inside this WebView rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // Pages that need scripts only work with this on.
        webView.getSettings().setJavaScriptEnabled(true);
        String link = getIntent().getStringExtra("link");
        // Without a link the WebView stays blank and the screen still opens.
        if (link != null) {
            webView.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back only within pages this WebView has loaded. Otherwise Back closes the screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
