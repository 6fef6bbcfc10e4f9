/*
 * Shows a group's members in an alphabetically indexed, searchable list. It works either as a
 * plain member list with an add button or as a picker that returns one member to the caller.
 * initDatas reads the group id and calls refresh, which fetches members and group detail on an IO
 * thread, merges the admins in under one shared heading, sorts, and hands the list to the main
 * thread. members holds the full loaded list, while the adapter shows whatever filterData last
 * built from it and the search text. The failure tip doubles as loading indicator and retry
 * button.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.SectionIndexer;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.cell.ContactsCell;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.views.IndexListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupMembersActivity extends BaseActivity implements ContactsCell.OnMentionUser {
    protected ArrayList<User> members;
    @BindView(R.id.activity_group_members_edittext)
    protected EditText mEditText;
    @BindView(R.id.activity_group_members_listview)
    protected IndexListView indexListView;
    protected Adapter adapter;
    public static final String KEY_USER = "key_user";
    @BindView(R.id.activity_group_members_failure_tip)
    TextView failedTip;

    private GroupBean group;
    private long groupId;
    private boolean isForMentionUser;
    private Subscription loading;


    public GroupMembersActivity() {
        this.isForMentionUser = false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_members;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        titleBar.title.setText("群成员");
        // Picker mode comes from the launching intent. It decides the add button's visibility here
        // and the cell mode in the adapter.
        isForMentionUser = getIntent().getBooleanExtra(ActivityStackTrace.KEY_IS_MENTION_USER, false);
        titleBar.rightBtn.setText("添加");
        // INVISIBLE rather than GONE, so the title bar keeps its layout in picker mode.
        titleBar.rightBtn.setVisibility(isForMentionUser ? View.INVISIBLE : View.VISIBLE);
        titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoAddFriends();
            }
        });
        failedTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke against the full members list, not the rows currently
                // shown.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void initDatas() {
        // Falls back to -1 when the intent carries no group id, and that value is still sent to
        // the server.
        groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);
        members = new ArrayList<>();
        // The adapter starts out holding the members list itself; filterData later gives it the
        // filtered list instead.
        adapter = new Adapter(members);
        indexListView.setAdapter(adapter);
        refresh();
    }

    private void refresh() {
        failedTip.setText("加载中...");
        // The tip is not clickable while loading, so a tap cannot start a second load. onError
        // makes it clickable again as a retry button.
        failedTip.setClickable(false);
        failedTip.setVisibility(View.VISIBLE);
        loading = Observable.create(new Observable.OnSubscribe<List<User>>() {
            @Override
            public void call(Subscriber<? super List<User>> subscriber) {
                try {

                    // Both calls run one after the other on this IO thread. If either response
                    // fails, the error carries both HTTP codes, e.g. "HTTP 200/500".
                    Response<List<User>> resp = NetWorkService.getsInstance().apiList.getGroupMembers(groupId).execute();
                    Response<GroupBean> adminResp  = NetWorkService.getsInstance().apiList.getGroupDetail(groupId).execute();
                    if (!resp.isSuccessful() || !adminResp.isSuccessful()) {
                        subscriber.onError(new IOException("HTTP " + resp.code() + "/" + adminResp.code()));
                        return;
                    }
                    group = adminResp.body();
                    List<User> admins = group.safeGetAdmins();
                    List<User> groupMembers = resp.body();
                    // Admins are appended to the member list before sorting, so they are sorted
                    // together with everyone else.
                    groupMembers.addAll(admins);
                    IndexListView.convertPinyinName(resp.body());
                    int adminsCount = admins.size();
                    String adminsTitle = "群主、管理员（" + adminsCount + "人）";
                    for (User user : admins) {
                        // Owners and managers get the heading text as their sort key, so after
                        // sorting they sit together under one header. For example, two admins both
                        // get the key 群主、管理员（2人）.
                        if (user.isManager() || user.isOwner() ) {
                            user.setPinyinName(adminsTitle);
                        }
                    }
                    Collections.sort(groupMembers, IndexListView.pinyinComparator);
                    subscriber.onNext(groupMembers);
                } catch (IOException e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
                subscriber.onCompleted();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<User>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        failedTip.setText("加载失败，点我重试");
                        failedTip.setClickable(true);
                        failedTip.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<User> result) {
                        // Replaces the full list and reapplies the current search text, so text
                        // typed during the load still filters the new result.
                        members.clear();
                        members.addAll(result);
                        filterData(mEditText.getText().toString());
                        failedTip.setClickable(false);
                        failedTip.setVisibility(View.GONE);
                        // The count is taken from the full list, admins included, not from the
                        // filtered rows.
                        titleBar.title.setText("群成员(" + members.size() + ")");
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A load still running is dropped, so it no longer touches this screen's views.
        if (loading != null) {
            loading.unsubscribe();
        }
    }

    private void gotoAddFriends() {
        ActivityStackTrace.gotoInviteGroupMembers(this, groupId);
    }

    /**
     * Recomputes the shown rows from the full members list and the given text, and makes the
     * result the adapter's list.
     */
    private void filterData(String s) {
        ArrayList<User> filterDateList = IndexListView.filterWithKey(s, members);
        adapter.updateListView(filterDateList);
    }

    @Override
    public void onMentionUser(User user) {
        Intent data = new Intent();
        data.putExtra(KEY_USER, user);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * Draws member rows with a header on the first row of each section. A section is the character
     * code of the first letter of a user's pinyin name, not an entry of getSections.
     */
    private class Adapter extends BaseAdapter implements SectionIndexer {
        private ArrayList<User> users;

        public Adapter(ArrayList<User> users) {
            this.users = users;
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public User getItem(int position) {
            return users.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactsCell cell;
            // New cells are set up once for the screen's mode. Recycled cells keep that setup,
            // which holds because the mode is fixed after initViews.
            if (convertView == null) {
                cell = new ContactsCell(GroupMembersActivity.this);
                cell.setIsEdit(false);
                if (isForMentionUser) {
                    cell.setIsForMentionUser(true);
                } else {
                    cell.setIsForAddFriends(true);
                }
                cell.setContactTitleVisiblity(View.GONE);
                cell.setTitleText(null);
            } else {
                cell = (ContactsCell) convertView;
            }
            User user = users.get(position);
            cell.setUser(user);
            int section = getSectionForPosition(position);
            // A row shows a header only when it is the first row whose pinyin name starts with its
            // character. For example, with keys 群…, 群…, Abe, Amy, Bo, rows 0, 2 and 4 get headers.
            if (position == getPositionForSection(section)) {
                String pinyin = users.get(position).getPinyinName();
                // The admin group shows its full heading text; every other header shows only the
                // first letter.
                if (pinyin.startsWith("群主")) {
                    cell.setTitleText(pinyin);
                } else {
                    cell.setTitleText(pinyin.substring(0, 1));
                }
            } else {
                // Cleared explicitly because a recycled cell may still carry a header from its
                // previous row.
                cell.setTitleText(null);
            }
            return cell;
        }

        /**
         * 当ListView数据发生变化时,调用此方法来更新ListView
         *
         * @param filterDateList
         */
        public void updateListView(ArrayList<User> filterDateList) {
            this.users = filterDateList;
            notifyDataSetChanged();
        }

        @Override
        public Object[] getSections() {
            return new Object[0];
        }

        @Override
        public int getSectionForPosition(int position) {
            // The section id is the code of the first char, e.g. 'A' gives 65. The pinyin name
            // must not be empty.
            return users.get(position).getPinyinName().charAt(0);
        }

        @Override
        public int getPositionForSection(int section) {
            // A linear scan for the first row with that leading character, returning -1 when no
            // row has it. Each section gets only one header only when its rows sit next to each
            // other, as the sort arranges.
            for (int i = 0; i < getCount(); i++) {
                char sortStr = users.get(i).getPinyinName().charAt(0);
                if (sortStr == section) {
                    return i;
                }
            }
            return -1;
        }
    }

}
