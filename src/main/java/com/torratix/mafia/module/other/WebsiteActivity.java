package com.torratix.mafia.module.other;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ch.mafiaandroid.R;
import com.torratix.mafia.base.BaseActivity;

/**
 * Shows a web page: the title comes from the "intent_web_name" extra and the page from
 * "intent_web_url". Links open in the same WebView; the back button closes the screen.
 */
public class WebsiteActivity extends BaseActivity {

    TextView tvBack;
    TextView tvTitle;
    WebView webView;

    String websiteName;
    String websiteURL;

    @Override
    protected void initData() {
        // Either extra may be absent, giving null for the title text and for the URL passed to
        // loadUrl.
        websiteName = getIntent().getStringExtra("intent_web_name");
        websiteURL = getIntent().getStringExtra("intent_web_url");
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_other_website);
        tvBack = (TextView) findViewById(R.id.tvWebsiteBack);
        tvTitle = (TextView) findViewById(R.id.tvWebsiteTitle);
        webView = (WebView) findViewById(R.id.wvWebsite);
    }

    @Override
    protected void initViewVisible() {
        tvTitle.setText(websiteName);

        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // JavaScript and DOM storage are enabled because the shown pages may need them; both are
        // off by default in WebView.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Lets the page's viewport meta tag set the layout width, instead of the view's own width.
        webView.getSettings().setUseWideViewPort(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loading the link in this view keeps navigation here rather
                // than handing it to an outside browser.
                view.loadUrl(url);
                return true;
            }
        });
        // A default chrome client, so JavaScript dialogs and similar browser features have a
        // handler.
        webView.setWebChromeClient(new WebChromeClient());
        webView.loadUrl(websiteURL);
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView destroyed before super.onDestroy, so it does not
        // outlive the screen.
        webView.stopLoading();
        webView.destroy();
        super.onDestroy();
    }
}
