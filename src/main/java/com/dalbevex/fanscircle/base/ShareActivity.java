/*
 * Shows a chooser of three platforms and hands the chosen one to umeng's ShareAction, together
 * with the post's title, text, link and the app icon. The result comes back to shareListener and
 * is shown as a toast. The platforms' replies arrive through onActivityResult, which must forward
 * them to UMShareAPI.
 */
package com.dalbevex.fanscircle.base;

import android.content.Intent;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Base of screens that share a post link to WeChat, QQ or Weibo through umeng.
 */
public abstract class ShareActivity extends BaseActivity {

    /**
     * Index-aligned with PLATFORM_NAMES: the chooser's position picks the platform, so position 1
     * ("QQ") shares to SHARE_MEDIA.QQ; both arrays must change together.
     */
    private static final SHARE_MEDIA[] PLATFORMS = {SHARE_MEDIA.WEIXIN, SHARE_MEDIA.QQ, SHARE_MEDIA.SINA};
    private static final String[] PLATFORM_NAMES = {"微信", "QQ", "微博"};

    /**
     * One listener shared by every share from this screen; it only reports the outcome.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            showToast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            showToast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            showToast("分享已取消");
        }
    };

    /**
     * Lets the user pick a platform, then shares the link url with title and desc there. The
     * outcome is shown as a toast.
     */
    public void gotoSharePost(final String title, final String desc, final String url) {
        new MaterialDialog.Builder(this)
                .title("分享到")
                .items(PLATFORM_NAMES)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        // position indexes PLATFORMS directly, relying on the chooser listing
                        // PLATFORM_NAMES in order.
                        sharePost(PLATFORMS[position], title, desc, url);
                    }
                })
                .show();
    }

    /**
     * Shares the link on one platform, with the app's icon as the picture when the app has one.
     */
    protected void sharePost(SHARE_MEDIA platform, String title, String desc, String url) {
        // An empty desc is replaced by the title, so the shared text is not blank whenever a title
        // is given.
        ShareAction action = new ShareAction(this)
                .setPlatform(platform)
                .withTitle(title)
                .withText(StringUtil.isEmpty(desc) ? title : desc)
                .withTargetUrl(url);
        // 0 means the application declares no icon, in which case the share goes out without a
        // picture.
        int icon = getApplicationInfo().icon;
        if (icon != 0) {
            action.withMedia(new UMImage(this, icon));
        }
        action.setCallback(shareListener).share();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The platforms' apps answer through here.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
