/*
 * Generic container for a web page. The URL and title arrive as intent extras under KEY_URL and
 * KEY_TITLE. The page loads with the headers from RefreshTokenInterceptor. Links to the same host
 * are reloaded by the activity so they carry the same headers, while links to other hosts are left
 * to the WebView. Resume, pause and destroy are passed on to the WebView.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.network.interceptors.RefreshTokenInterceptor;
import com.dalbevex.fanscircle.utils.WebViewUtil;

/**
 * WebViewActivity 基础的WebView容器
 */
public class WebViewActivity extends BaseActivity {

    public static final String KEY_URL = "key_url";
    public static final String KEY_TITLE = "key_title";

    @BindView(R.id.activity_webview)
    WebView mWebview;

    private String url;

    private String title;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void initViews() {
        WebViewUtil.configWebView(mWebview);
    }

    @Override
    protected void initDatas() {
        url = getIntent().getStringExtra(KEY_URL);
        title = getIntent().getStringExtra(KEY_TITLE);
        titleBar.title.setText(title);
        // The extra headers are sent with the first load as well as with later same-host
        // navigations.
        mWebview.loadUrl(url, RefreshTokenInterceptor.fecthHeaders());
        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 跳转到同一主机时同样带上请求头
                if (!isSameHost(url)) {
                    // Returning false lets the WebView load the link itself, without the extra
                    // headers.
                    return false;
                }
                mWebview.loadUrl(url, RefreshTokenInterceptor.fecthHeaders());
                return true;
            }
        });
    }

    private boolean isSameHost(String target) {
        if (url == null || target == null) {
            return false;
        }
        String baseHost = Uri.parse(url).getHost();
        String targetHost = Uri.parse(target).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(targetHost);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lets the WebView resume its work along with the activity.
        mWebview.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses the WebView's work while the activity is not in the foreground.
        mWebview.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewUtil.detroyWebView(mWebview);
    }
}
