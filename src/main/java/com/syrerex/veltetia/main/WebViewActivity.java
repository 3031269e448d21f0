/*
 * Shows a toolbar with a back button and a WebView that loads the URL passed in the intent extra.
 */
package com.syrerex.veltetia.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syrerex.veltetia.R;
import com.veltetia.common.base.BaseActivity;

/**
 * In-app web page for a URL.
 */
public class WebViewActivity extends BaseActivity {
    private static final String KEY_URL = "url";

    public static Intent newIntent(Context context, String url) {
        // The URL travels under KEY_URL, which onCreate reads back.
        return new Intent(context, WebViewActivity.class).putExtra(KEY_URL, url);
    }

    public static void start(Activity activity, String url) {
        activity.startActivity(newIntent(activity, url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        initToolbar(R.id.toolbar);
        setBackEnabled(true);
        WebView webView = (WebView) findViewById(R.id.web_view);
        // Enabled before loadUrl, so the scripts of the first page run.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView instead of handing them
        // to a browser app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(KEY_URL));
    }
}
