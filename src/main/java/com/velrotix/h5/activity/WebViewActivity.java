/*
 * Shows one fixed web page with the stored user id and token added as uid and token query
 * parameters. onCreate binds views, calls setTransparentStatusBar, then initData, which sets the
 * title and back button, enables JavaScript and loads the page.
 */
package com.velrotix.h5.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.velrotix.h5.R;
import com.velrotix.h5.utils.SpUtils;
import com.velrotix.h5.widget.KeyboardHeightFixer;
import com.velrotix.h5.widget.LollipopFixedWebView;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity {
    @Bind(R.id.mTitleText)
    TextView mTitleText;
    @Bind(R.id.mBackImageButton)
    ImageButton mBackImageButton;
    @Bind(R.id.mWebView)
    LollipopFixedWebView mWebView;

    private void initData() {
        mTitleText.setText("积分兑换");
        KeyboardHeightFixer.attach(findViewById(R.id.rootView));
        setClickListeners(mBackImageButton);
        // Plain chrome and view clients keep navigation inside this view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        // A missing user id falls back to "1" and a missing token to an empty string, and both are
        // still added to the URL.
        String userId = SpUtils.getInstance(WebViewActivity.this, "stone").getString("userId", "1");
        String token = SpUtils.getInstance(WebViewActivity.this, "stone").getString("Token", "");
        String url = "https://app.example/h5/score/exchange?uid=" + userId + "&token=" + token;
        mWebView.loadUrl(url);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_webview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first because initData reads them.
        ButterKnife.bind(this);
        setTransparentStatusBar();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Ends the page-view tracking that onResume starts, keyed by class name.
        MobclickAgent.onPageEnd(WebViewActivity.class.getSimpleName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(WebViewActivity.class.getSimpleName());
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.mBackImageButton:
                finish();
                break;
        }
    }

    private void setTransparentStatusBar() {
    }
}
