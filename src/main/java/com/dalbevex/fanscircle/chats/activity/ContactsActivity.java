/*
 * Shows the user's friends in a pinyin-indexed list with three header cells above them and a
 * search box that filters the rows. initDatas creates the users list and the adapter that share
 * it, and refresh fills that list asynchronously through FriendsHelper. Typing in the box filters
 * on every keystroke and hides the headers while any text is present. onResume, the two event
 * handlers and friend deletion keep the list and the header bubbles current.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.adapter.ContactsAdapter;
import com.dalbevex.fanscircle.chats.cell.ContactsCell;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.interfaces.OnQueryListener;
import com.dalbevex.fanscircle.event.OnInviteToGroup;
import com.dalbevex.fanscircle.event.OnRequestAddFriend;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.views.IndexListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContactsActivity extends BaseActivity implements
		ContactsCell.OnDeleteFriendListener {

	/**
	 * Header cells created in initHeaders; onResume and both event handlers call reloadBubble on
	 * them, so they must exist before the first resume.
	 */
	private ContactsCell newfriend;
	private ContactsCell groupInvite;
	private ContactsCell group;

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so changes made while the screen was hidden appear when it
		// returns.
		refresh();
		newfriend.reloadBubble();
		groupInvite.reloadBubble();
		FriendsHelper.getInstance().checkNewVersion();
	}

	private void initHeaders() {
		newfriend = ContactsCell.getInstance(this, ContactsCell.HEAD_NEW_FRIEND);
		groupInvite = ContactsCell.getInstance(this, ContactsCell.HEAD_GROUP_INVITE);
		group = ContactsCell.getInstance(this, ContactsCell.HEAD_GROUP);
		// The three cells sit above the friend rows in the inner ListView, in this order.
		indexListView.getListView().addHeaderView(newfriend);
		indexListView.getListView().addHeaderView(groupInvite);
		indexListView.getListView().addHeaderView(group);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_contacts;
	}

	@Override
	protected void initViews() {
		titleBar.rightImage.setVisibility(View.VISIBLE);
		titleBar.rightImage.setImageResource(R.drawable.btn_add_friend);
		titleBar.rightImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoAddFriends();
			}
		});

		mEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Filters with the whole current text, not only the changed span.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		initHeaders();
	}

	protected ContactsAdapter adapter;
	@BindView(R.id.activity_contacts_edittext)
	protected EditText mEditText;
	@BindView(R.id.activity_contacts_listview)
	protected IndexListView indexListView;
	/**
	 * Backing list shared with the adapter; refresh clears and refills this same instance rather
	 * than replacing it.
	 */
	protected ArrayList<User> users;

	@Override
	protected void initDatas() {
		users = new ArrayList<>();
		adapter = new ContactsAdapter(this, users, false);
		indexListView.setAdapter(adapter);
		refresh();
	}

	/**
	 * The callback replaces the list contents with the result, converts names to pinyin, sorts
	 * with pinyinComparator and then notifies the adapter.
	 */
	private void refresh() {
		FriendsHelper.getInstance().groupMyFriends(
				new OnQueryListener<List<User>>() {
					@Override
					public void onQueryDone(List<User> result) {
						users.clear();
						users.addAll(result);
						IndexListView.convertPinyinName(users);
						Collections.sort(users,
								IndexListView.pinyinComparator);
						adapter.notifyDataSetChanged();
					}
				});
	}

	private void gotoAddFriends() {
		ActivityStackTrace.gotoSearchUser(this);
	}

	/**
	 * Empty text puts the headers back and shows the filtered users; any other text removes the
	 * headers, e.g. typing 'a' leaves only the matching users on screen.
	 */
	private void filterData(String filterStr) {
		ArrayList<User> filterDateList = IndexListView.filterWithKey(filterStr,
				users);
		if (TextUtils.isEmpty(filterStr)) {
			addHeaders();
		} else {
			removeAllHeaders();
		}
		adapter.updateListView(filterDateList);
	}

	private void removeAllHeaders() {
		// Headers are removed and re-added only on API 19 (KitKat) and above; on older versions
		// they stay in place during a search.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			indexListView.getListView().removeHeaderView(newfriend);
			indexListView.getListView().removeHeaderView(groupInvite);
			indexListView.getListView().removeHeaderView(group);
		}
	}

	private void addHeaders() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			indexListView.getListView().addHeaderView(newfriend);
			indexListView.getListView().addHeaderView(groupInvite);
			indexListView.getListView().addHeaderView(group);
		}
	}

	/**
	 * Event-bus callback on the main thread; only the first header cell's bubble is reloaded, and
	 * the list is left as it is.
	 */
	public void onEventMainThread(OnRequestAddFriend event) {
		newfriend.reloadBubble();
	}

	public void onEventMainThread(OnInviteToGroup event) {
		groupInvite.reloadBubble();
	}

	/**
	 * Deleting a friend reloads the whole list from FriendsHelper instead of removing the one user
	 * locally.
	 */
	@Override
	public void onDeleteFriendListener(User user) {
		refresh();
	}
}
