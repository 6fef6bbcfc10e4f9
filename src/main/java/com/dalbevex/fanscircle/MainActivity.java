/*
 * Home screen with three tabs (star, chat and profile), each backed by a fragment that is shown or
 * hidden inside one container. initViews reuses fragments the FragmentManager already holds under
 * their class names, or creates new ones. initDatas then selects the tab stored in mCurrentIndex,
 * which Icepick saves and restores. The chat and profile tabs require a login. onResume falls back
 * to the star tab when logged out and refreshes the unread dot, and message events refresh the dot
 * too. The back key exits only on two presses within two seconds.
 */
package com.dalbevex.fanscircle;

import android.net.Uri;
import android.support.annotation.IntDef;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalbevex.fanscircle.base.SelectPicActivity;
import com.dalbevex.fanscircle.chats.ChatListFragment;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.event.EventOnMessage;
import com.dalbevex.fanscircle.profile.ProfileFragment;
import com.dalbevex.fanscircle.stars.StarFragment;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.TabBtn;

import icepick.State;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends SelectPicActivity {
	@IntDef({TAB_HOME,TAB_CHAT,TAB_PROFILE})
	@interface TabIndex{}

	/**
	 * Marks that no tab has been shown yet; changeTab maps it to the star tab.
	 */
	private static final int TAB_INIT = -1;
	private static final int TAB_HOME = 0;
	private static final int TAB_CHAT = 1;
	private static final int TAB_PROFILE = 2;

	@BindView(R.id.activity_main_tab_star)
	View tabStar;
	@BindView(R.id.activity_main_tab_chat)
	TabBtn tabChat;
	@BindView(R.id.activity_main_tab_mine)
	View tabMine;

	/**
	 * Starts at TAB_INIT, so the first switch to the star tab never matches it and always performs
	 * the transaction.
	 */
	@TabIndex @State
	int mCurrentIndex = TAB_INIT;

	private StarFragment starFragment;
	private ChatListFragment chatListFragment;
	private ProfileFragment profileFragment;

	@Override
	protected void initViews() {
		initFragments();
	}

	@Override
	protected void initDatas() {
		changeTab(mCurrentIndex);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main;
	}

	private void initFragments() {
		FragmentManager fm = getSupportFragmentManager();

		// These tags match the ones changeTab uses when it adds a fragment, so after recreation
		// the existing instances are reused instead of duplicated.
		starFragment = (StarFragment) fm.findFragmentByTag(StarFragment.class.getSimpleName());
		if (starFragment == null) {
			starFragment = StarFragment.newInstance();
		}

		chatListFragment = (ChatListFragment) fm.findFragmentByTag(ChatListFragment.class.getSimpleName());
		if (chatListFragment == null) {
			chatListFragment = ChatListFragment.newInstance();
		}

		profileFragment = (ProfileFragment) fm.findFragmentByTag(ProfileFragment.class.getSimpleName());
		if (profileFragment == null) {
			profileFragment = ProfileFragment.newInstance();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!UserManager.getInstance().isLogin()){
			changeTab(TAB_HOME);
		}
		updateMsgCount();
	}

	public void onEventMainThread(EventOnMessage event){
		updateMsgCount();
	}

	/**
	 * 需要刷新好友聊天列表的地方:eventbus
	 * 首次进入聊天列表:onResume();
	 */
	private void updateMsgCount() {
		// Unread total across all conversations; any count above zero shows the dot on the chat
		// tab.
		int msgCount = MessageHelper.groupAllConvMsgCount();
		tabChat.dot.setVisibility(msgCount > 0 ? View.VISIBLE : View.GONE);
	}

	private void changeTab(@TabIndex int index) {
		// 聊天和个人页需要登录
		if((index == TAB_PROFILE || index == TAB_CHAT) && !isLogin()){
			return;
		}
		// Out-of-range values, including TAB_INIT, fall back to the star tab; for example, -1
		// becomes 0.
		if (index < TAB_HOME || index > TAB_PROFILE) {
			index = TAB_HOME;
		}

		Fragment destFragment = null;
		switch (index) {
			case TAB_HOME:
			case TAB_INIT:
				destFragment = starFragment;
				break;
			case TAB_CHAT:
				destFragment = chatListFragment;
				break;
			case TAB_PROFILE:
				destFragment = profileFragment;
				break;
		}

		// Reselecting the current tab does nothing, so the transaction and the profile refresh run
		// only on a real switch.
		if (destFragment == null || index == mCurrentIndex) {
			return;
		}

		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Each fragment is added once, tagged with its class name, and afterwards only shown or
		// hidden, so its view and state survive between switches.
		if (!destFragment.isAdded()) {
			transaction.add(R.id.activity_main_container, destFragment, destFragment.getClass().getSimpleName());
		}

		// On the first call, mCurrentIndex is TAB_INIT, which maps to no fragment, so nothing is
		// hidden.
		Fragment currentFragment = getFragmentWithIndex(mCurrentIndex);
		if (currentFragment != null) {
			transaction.hide(currentFragment);
		}

		transaction.show(destFragment);
		mCurrentIndex = index;

		// Allows committing even after the activity state was saved; such a change may not survive
		// recreation.
		transaction.commitAllowingStateLoss();
		if (destFragment instanceof ProfileFragment) {
			((ProfileFragment) destFragment).refreshUserInfo();
		}

		// Exactly one tab button ends up selected, the one matching the new index.
		tabStar.setSelected(mCurrentIndex == TAB_HOME);
		tabChat.setSelected(mCurrentIndex == TAB_CHAT);
		tabMine.setSelected(mCurrentIndex == TAB_PROFILE);
	}

	/**
	 * Unlike changeTab, this returns null for TAB_INIT or any other unlisted value.
	 */
	private Fragment getFragmentWithIndex(@TabIndex int index) {
		Fragment fragment = null;
		switch (index) {
			case TAB_HOME:
				fragment = starFragment;
				break;
			case TAB_CHAT:
				fragment = chatListFragment;
				break;
			case TAB_PROFILE:
				fragment = profileFragment;
				break;
		}
		return fragment;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@OnClick({R.id.activity_main_tab_chat, R.id.activity_main_tab_mine, R.id.activity_main_tab_star})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.activity_main_tab_star:
				changeTab(TAB_HOME);
				break;
			case R.id.activity_main_tab_chat:
				changeTab(TAB_CHAT);
				break;
			case R.id.activity_main_tab_mine:
				changeTab(TAB_PROFILE);
				break;
		}
	}

	@Override
	protected void onPhotoSelect(Uri uri, File file) {
		super.onPhotoSelect(uri, file);
		// Picked photos are forwarded only to the profile tab.
		if (profileFragment != null) {
			profileFragment.onPhotoSelect(uri, file);
		}
	}

	@Override
	protected boolean needCropPhoto() {
		return false;
	}

	@Override
	public void onUserLogout() {
		// Acts like a tap on the star tab, which moves away from the login-only tabs after logout.
		onClick(tabStar);
	}

	private boolean isExit = false;

	/**
	 * The first press sets the flag and shows a hint. A second press within 2000 ms ends the
	 * process; otherwise the timer clears the flag.
	 */
	private void exit() {
		if (!isExit) {
			isExit = true;
			ToastUtil.showToast("再按一次退出程序", MainActivity.this);
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					// Ends the timer's thread, which would otherwise outlive this one task.
					timer.cancel();
				}
			}, 2000);
		} else {
			App.getInstance().exitApplication();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// The back key goes to the double-press exit check; both branches report the key as not
		// consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exit();
			return false;
		} else {
			return false;
		}
	}
}
