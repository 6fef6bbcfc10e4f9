/*
 * Shows one chat image full screen. The caller passes an image message as a Parcelable extra, its
 * file URL is loaded with Glide, and the loaded drawable is turned into a bitmap for the zoomable
 * view. Views are bound in initViews, and initDatas then uses the bound view inside the load
 * callback.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.os.Parcelable;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.ImageUtil;
import com.dalbevex.fanscircle.views.TouchImageView;

/**
 * 聊天图片查看
 */
public class ChatImageViewerActivity extends BaseActivity {

	/**
	 * Intent extra key under which callers put the AVIMImageMessage to show.
	 */
	public static final String KEY_IMAGE_MSG = "image_msg";

	@BindView(R.id.activity_chat_image_viewer_imageview)
	TouchImageView touchImageView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_chat_image_viewer;
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
	}

	@Override
	protected void initDatas() {
		Parcelable msg = null;
		// Reading the extra is wrapped in a catch, so a parcel that cannot be read leaves msg null
		// instead of crashing the screen.
		try {
			msg = getIntent().getParcelableExtra(KEY_IMAGE_MSG);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String url = "";
		if (msg != null) {
			// The extra is cast to an image message, so any other Parcelable type throws
			// ClassCastException here.
			AVIMImageMessage imageMessage = (AVIMImageMessage) msg;
			url = imageMessage.getFileUrl();
		}
		// With no message the url stays empty and is still handed to Glide.
		Glide.with(this)
				.load(url)
				.into(new SimpleTarget<GlideDrawable>() {
					@Override
					public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
						touchImageView.setImageBitmap(ImageUtil.drawableToBitmap(resource));
					}
				});
	}
}
