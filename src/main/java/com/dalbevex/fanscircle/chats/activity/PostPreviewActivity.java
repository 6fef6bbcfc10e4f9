/*
 * Shows a post page in a WebView in one of two modes chosen by an intent flag. In send mode the
 * title bar reads as a preview and has a send button that returns RESULT_OK to the caller and
 * closes. Otherwise the bar shows the post title and a share icon that passes the title,
 * description and URL to gotoSharePost from ShareActivity. initViews reads the extras and
 * configures the WebView, initDatas loads the URL, and the lifecycle methods resume, pause and
 * tear down the WebView along with the activity.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.ShareActivity;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.WebViewUtil;

public class PostPreviewActivity extends ShareActivity {

    @BindView(R.id.activity_post_preview_webview)WebView mWebView;
    private String url;
    private String title;
    private String desc;
    private boolean forSendMsg;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_preview;
    }

    @Override
    protected void initViews() {
        WebViewUtil.configWebView(mWebView);
        title = getIntent().getStringExtra(ActivityStackTrace.KEY_POST_TITLE);
        url = getIntent().getStringExtra(ActivityStackTrace.KEY_POST_URL);
        desc = getIntent().getStringExtra(ActivityStackTrace.KEY_POST_DESC);

        // The flag defaults to false, so an intent without it opens share mode.
        forSendMsg = getIntent().getBooleanExtra(ActivityStackTrace.KEY_POST_PREVIEW_FOR_SEND,false);
        if (forSendMsg){
            titleBar.title.setText("预览");
            titleBar.rightBtn.setText("发送");
            titleBar.rightBtn.setVisibility(View.VISIBLE);
            titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // No data is attached; the caller only learns that the user confirmed sending.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        } else {
            titleBar.title.setText(title);
            titleBar.rightImage.setVisibility(View.VISIBLE);
            titleBar.rightImage.setImageResource(R.drawable.ic_share_black);
            titleBar.rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gotoSharePost(title,desc,url);
                }
            });
        }
    }

    @Override
    protected void initDatas() {
        mWebView.loadUrl(url);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The WebView is resumed and paused together with the activity.
        mWebView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is handed to WebViewUtil for teardown after the activity's own onDestroy.
        WebViewUtil.detroyWebView(mWebView);
    }
}
