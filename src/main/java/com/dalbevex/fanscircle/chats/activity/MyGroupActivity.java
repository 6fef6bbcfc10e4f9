/*
 * Lists the user's groups as conversation rows, showing the locally stored copy at once and then
 * refreshing it from the server. Each header refresh, including the one initDatas triggers, reads
 * groups from the database on an IO thread. It adds to each group its conversation, last message,
 * mute state, message count and sticky time, then swaps the result into datas on the main thread.
 * At the same time it asks the server for the group list; on success that list replaces the stored
 * one and the database read runs again. datas is shared with the adapter, so it is cleared and
 * refilled rather than replaced.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.im.ConversationListBean;
import com.dalbevex.fanscircle.bean.im.ConversationStateBean;
import com.dalbevex.fanscircle.bean.netentity.MyGroupEntity;
import com.dalbevex.fanscircle.chats.adapter.ConversationListAdapter;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.DbHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyGroupActivity extends BaseActivity implements SlideViewForListView.OnHeaderRefreshListener {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.slideview)
    SlideViewForListView slideview;
    private ConversationListAdapter adapter;
    private ArrayList<ConversationListBean> datas;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_group;
    }

    @Override
    protected void initViews() {
        // Only pull-down refresh is used; loading more is switched off.
        slideview.setLoadmoreEnable(false);
        slideview.setOnHeaderRefreshListener(this);
        listview.setBackgroundColor(this.getResources().getColor(R.color.colorLightGreyBg));
        listview.setDividerHeight(1);
        setEmptyView(listview);
    }

    @Override
    protected void initDatas() {
        datas = new ArrayList<>();
        adapter = new ConversationListAdapter(this, datas);
        listview.setAdapter(adapter);
        // The first load goes through the pull-to-refresh path, so it also shows stored groups
        // before the server answers.
        onHeaderRefresh(slideview);
    }

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        queryGroupFromDb();
        refreshGroups();
    }

    private void queryGroupFromDb() {
        Observable.create(new Observable.OnSubscribe<List<ConversationListBean>>() {
            @Override
            public void call(Subscriber<? super List<ConversationListBean>> subscriber) {
                List<GroupBean> groups = DbHelper.queryMyGroup();
                List<ConversationListBean> result = new ArrayList<>();
                for (GroupBean group : groups) {
                    String convId = group.realmGet$convId();
                    ConversationStateBean state = ConversationHelper.findConvState(convId);
                    // A conversation with no stored state gets a new default state object, which
                    // supplies its mute flag and sticky time.
                    if (state == null) {
                        state = new ConversationStateBean();
                    }
                    ConversationListBean data = new ConversationListBean();
                    data.setConversation(ChatManager.getInstance().getClient().getConversation(convId));
                    data.setLastMsg(MessageHelper.findLastMsg(convId));
                    data.setIsMute(state.isMuted());
                    data.setMsgCount(MessageHelper.groupConvMsgCount(convId));
                    data.setStickyTime(state.getSticyTime());
                    data.group = group;
                    // Every row built here is marked as a group.
                    data.isGroup = true;
                    result.add(data);
                }
                subscriber.onNext(result);
                subscriber.onCompleted();
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<ConversationListBean>>() {
                    @Override
                    public void onCompleted() {
                        // The refresh spinner stops when the database read finishes, which can
                        // happen before the server request returns.
                        slideview.onRefreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(List<ConversationListBean> conversationListBeen) {
                        datas.clear();
                        datas.addAll(conversationListBeen);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    private void refreshGroups() {
        NetWorkService.getsInstance().apiList.getMyGroups("-1").enqueue(new AppCallBack<MyGroupEntity>() {
            @Override
            public void onSuccess(Call<MyGroupEntity> call, Response<MyGroupEntity> response) {
                // The server list replaces the stored groups, and the screen is rebuilt from the
                // database rather than from the response.
                DbHelper.replaceMyGroup(response.body().groups);
                queryGroupFromDb();
            }

            @Override
            public void onFailure(Call<MyGroupEntity> call, Resp error, int httpCode) {

            }
        });
    }
}
