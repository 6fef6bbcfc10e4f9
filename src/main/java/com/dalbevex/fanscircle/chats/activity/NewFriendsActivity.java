/*
 * Shows pending friend requests, lets the user accept or decline each one, and offers a shortcut
 * to user search. Every refresh path goes through refresh to requestNewFriends: screen resume,
 * pull-down, initDatas and an OnRequestAddFriend event. requestNewFriends asks FriendsHelper for
 * the grouped requests and refills the shared users list on the UI thread. Accept and decline
 * answers come back through onInviteDone.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.chats.adapter.NewFriendAdapter;
import com.dalbevex.fanscircle.chats.cell.NewFriendCell;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.interfaces.OnQueryListener;
import com.dalbevex.fanscircle.event.OnRequestAddFriend;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

public class NewFriendsActivity extends BaseActivity implements SlideViewForListView.OnHeaderRefreshListener, NewFriendCell.OnFriendInviteListener {
    @BindView(R.id.listview)
    ListView mListView;
    /**
     * Created up front and shared with the adapter, so it is only cleared and refilled, never
     * replaced.
     */
    private ArrayList<NewFriendBean> users = new ArrayList<>();
    private NewFriendAdapter adapter;
    @BindView(R.id.slideview)
    SlideViewForListView slideview;

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, in addition to the load started from initDatas.
        refresh();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_friends;
    }

    @Override
    protected void initViews() {
        ButterKnife.bind(this);
        titleBar.title.setText("新的朋友");
        setEmptyView(mListView);
        mListView.setBackgroundColor(this.getResources().getColor(R.color.colorLightGreyBg));
        slideview.setOnHeaderRefreshListener(this);
        slideview.setLoadmoreEnable(false);
        titleBar.rightBtn.setVisibility(View.VISIBLE);
        titleBar.rightBtn.setText("添加朋友");
        titleBar.rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoAddFriend();
            }
        });
    }

    @Override
    protected void initDatas() {
        adapter = new NewFriendAdapter(this, users);
        mListView.setAdapter(adapter);
        refresh();
    }


    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    private void refresh() {
        requestNewFriends();
    }

    private void requestNewFriends() {
        // The empty-view state is set to true for the load and back to false once the result is
        // in.
        notifyEmptyView(true);
        FriendsHelper.getInstance().groupNewFriends(new OnQueryListener<List<NewFriendBean>>() {
            @Override
            public void onQueryDone(final List<NewFriendBean> result) {
                // The result is applied on the list's thread after a 200 ms delay, and the refresh
                // spinner is stopped at the same time.
                mListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        users.clear();
                        users.addAll(result);
                        adapter.notifyDataSetChanged();
                        notifyEmptyView(false);
                        slideview.onRefreshComplete();
                    }
                }, 200);

            }
        });
    }

    private void gotoAddFriend() {
        ActivityStackTrace.gotoSearchUser(this);
    }

    @Override
    public void onInviteDone(boolean accept, NewFriendBean user) {
        // Only an accepted request adds the friend. Accepted or declined, a request still in the
        // list is removed through FriendsHelper and the list is redrawn.
        if (accept) {
            FriendsHelper.getInstance().addFriend(user);
        }
        if (users.contains(user)) {
            FriendsHelper.getInstance().removeNewFriend(user);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Reloads the requests when an OnRequestAddFriend event is delivered.
     */
    public void onEventMainThread(OnRequestAddFriend event) {
        if (users != null) {
            refresh();
        }
    }
}
