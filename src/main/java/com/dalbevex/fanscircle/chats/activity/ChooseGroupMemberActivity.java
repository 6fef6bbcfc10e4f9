/*
 * Lets the user pick friends to invite into the group named by the GROUP_ID extra. The friend list
 * comes from FriendsHelper, is sorted by pinyin and is shown through ContactsAdapter. Cells report
 * tick changes through onUserSelectChanged, which keeps selectedUsers, the row flags and the right
 * button's count in step. The right button sends the chosen ids to the server as one
 * comma-separated string, and the screen finishes once the invite succeeds.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.app.ProgressDialog;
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
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.views.IndexListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChooseGroupMemberActivity extends BaseActivity implements ContactsCell.OnUserSelectChangListener {
	/**
	 * Full friend list; the adapter holds this same list object, so it is only changed in place
	 * and never replaced.
	 */
	protected ContactsAdapter adapter;
	protected ArrayList<User> users;

	@BindView(R.id.activity_contacts_edittext)
	protected EditText mEditText;
	@BindView(R.id.activity_contacts_listview)
	protected IndexListView indexListView;

	private long groupId;

	/**
	 * Users picked so far; addUser keeps their ids free of duplicates.
	 */
	public ArrayList<User> selectedUsers;


	@Override
	public void onStop() {
		super.onStop();
		// Selection state is cleared only when the screen is really leaving, so a screen that is
		// merely put in the background keeps its picks.
		if (isFinishing())
			FriendsHelper.getInstance().clearSelectedState();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_choose_group_member;
	}

	@Override
	protected void initViews() {
		titleBar.rightBtn.setVisibility(View.VISIBLE);
		titleBar.rightBtn.setText("确定");
		titleBar.title.setText("选择联系人");
		titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmChoose();
			}
		});
	}

	@Override
	protected void initDatas() {
		// A value of -1 marks a missing extra, and the screen then closes before any list is
		// built.
		groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);
		if (groupId == -1) {
			showToast("数据错误");
			finish();
		} else {
			users = new ArrayList<>();
			selectedUsers = new ArrayList<>();
			// Both lists are created before the query because its callback fills users and reads
			// selectedUsers.
			resortFriendsAndSelected();
			adapter = new ContactsAdapter(this, users, true);
			indexListView.setAdapter(adapter);
			resetRightBtn();
		}
	}

	private void resortFriendsAndSelected() {
		// On the first call from initDatas selectedUsers is still empty, so this loop does
		// nothing.
		for (User user : selectedUsers) {
			user.isSelected = true;
		}

		FriendsHelper.getInstance().groupMyFriends(new OnQueryListener<List<User>>() {
			@Override
			public void onQueryDone(List<User> result) {
				// The result is copied into users rather than assigned, so the adapter keeps
				// seeing the same list.
				users.clear();
				users.addAll(result);
				FriendsHelper.resetSelectedState(selectedUsers, users);
				IndexListView.convertPinyinName(users);
				// The comparator is applied only after convertPinyinName has run on every user.
				Collections.sort(users, IndexListView.pinyinComparator);

				adapter.notifyDataSetChanged();
			}
		});
	}

	private void resetRightBtn() {
		// With no picks the label is grey and plain; otherwise it is yellow and shows the count,
		// so three picks show 确定(3).
		if (selectedUsers.size() == 0) {
			titleBar.rightBtn.setTextColor(getResources().getColor(R.color.colorLightGreyText));
			titleBar.rightBtn.setText("确定");
		} else {
			titleBar.rightBtn.setTextColor(getResources().getColor(R.color.normal_yellow));
			titleBar.rightBtn.setText("确定(" + selectedUsers.size() + ")");
		}
	}

	public void confirmChoose() {
		// With nothing picked the button does nothing.
		if (selectedUsers != null && selectedUsers.size() != 0) {
			// 邀请
			gotoInviteUsers();
		}
	}

	/**
	 * 去邀请
	 */
	private void gotoInviteUsers() {
		String uids = "";
		// Joins the ids with commas and no trailing comma, so ids 5, 8 and 13 give "5,8,13".
		for (int i = 0; i < selectedUsers.size(); i++) {
			uids += selectedUsers.get(i).realmGet$id() + (i == selectedUsers.size() - 1 ? "" : ",");
		}
		if (uids.isEmpty()) {
			showToast("您没有选中任何联系人");
		} else {
			final ProgressDialog dialog = new ProgressDialog(this, ProgressDialog.THEME_HOLO_LIGHT);
			// The dialog cannot be cancelled, so the user waits for the server's answer before
			// doing anything else.
			dialog.setCancelable(false);
			dialog.setMessage("正在发送邀请...");
			dialog.show();
			NetWorkService.getsInstance().apiList.inviteToGroup(uids, groupId).enqueue(new AppCallBack<String>() {
				@Override
				public void onSuccess(Call<String> call, Response<String> response) {
					dialog.dismiss();
					showToast("邀请已经发出");
					finish();
				}

				@Override
				public void onFailure(Call<String> call, Resp resp, int httpCode) {
					// On failure the dialog is closed but the screen stays open with the picks
					// kept, so the user can press the button again.
					dialog.dismiss();
					showToast(resp.message);
				}
			});
		}
	}

	@Override
	public void onUserSelectChanged(User user, boolean selected) {
		// Adds or removes the user by id, then refreshes the button label and the matching rows.
		if (selected) addUser(user);
		else removeUser(user);

		resetRightBtn();
		resetListSelected(user);
	}

	private void addUser(User user) {
		for (User u : selectedUsers) {
			// If the same id is already picked the add is ignored, so ticking twice never adds a
			// duplicate.
			if (u.realmGet$id() == user.realmGet$id())
				return;
		}
		selectedUsers.add(user);
	}

	private void removeUser(User user) {
		for (User u : selectedUsers) {
			if (u.realmGet$id() == user.realmGet$id()) {
				selectedUsers.remove(u);
				// The loop stops right after the remove, because iterating on after changing the
				// list would throw ConcurrentModificationException.
				break;
			}
		}
	}

	private void resetListSelected(User user) {
		for (User u : users) {
			// Copies the flag to every row with the same id, since the list may hold a different
			// object for the same user.
			if (u.realmGet$id() == user.realmGet$id())
				u.isSelected = user.isSelected;
		}
		adapter.notifyDataSetChanged();
	}
}
