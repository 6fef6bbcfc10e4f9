/*
 * Shows the current user's posts in a pull-to-refresh list backed by one mutable list that is
 * shared with PostListAdapter. initDatas creates the list and the adapter, then calls refresh.
 * Pulling the header calls refresh and pulling the footer calls loadmore; both set action and call
 * requestDatas. The request fetches pages of 20, and its callback reads action to either replace
 * or extend the list before it notifies the adapter and ends the refresh animation.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.widget.ListView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.chats.adapter.PostListAdapter;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class PostListActivity extends BaseActivity implements SlideViewForListView.OnFooterRefreshListener,SlideViewForListView.OnHeaderRefreshListener{

    @BindView(R.id.slideview)SlideViewForListView slideView;
    @BindView(R.id.listview)ListView listView;

    private List<UserWeiBoBean> datas;
    private PostListAdapter adapter;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_post_list;
    }

    @Override
    protected void initViews() {
        listView.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
        setEmptyView(listView);
        slideView.setOnHeaderRefreshListener(this);
        slideView.setOnFooterRefreshListener(this);
    }

    @Override
    protected void initDatas() {
        datas = new ArrayList<>();
        adapter = new PostListAdapter(this,datas);
        listView.setAdapter(adapter);
        refresh();
    }
    @Override
    public void onFooterRefresh(SlideViewForListView view) {
        loadmore();
    }

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }
    private void refresh(){
        // Action 1 makes the success callback clear the list before adding, so a refresh replaces
        // the shown posts.
        action = 1;
        requestDatas(null);
    }

    private void loadmore(){
        action = 2;
        // A null start id asks for the first page. When posts are shown, the id of the last one is
        // sent instead: if the last post has id 57, the request carries 57.
        Long startId = null;
        if (datas.size() > 0){
            startId = datas.get(datas.size()-1).id;
        }
        requestDatas(startId);
    }

    private void requestDatas(Long startId){
        notifyEmptyView(true);
        NetWorkService.getsInstance().apiList.getMyPost(startId,20).enqueue(new AppCallBack<List<UserWeiBoBean>>() {
            @Override
            public void onSuccess(Call<List<UserWeiBoBean>> call, Response<List<UserWeiBoBean>> response) {
                // Any other action (loadmore uses 2) keeps the current posts and appends the new
                // page after them.
                if (action == 1){
                    datas.clear();
                }
                datas.addAll(response.body());
                adapter.notifyDataSetChanged();
                slideView.onRefreshComplete();
                notifyEmptyView(false);
            }

            @Override
            public void onFailure(Call<List<UserWeiBoBean>> call, Resp errorBean, int code) {
                // On failure the list keeps its contents; only the error message is shown and the
                // loading state is cleared.
                showToast(errorBean.message);
                notifyEmptyView(false);
                slideView.onRefreshComplete();
            }
        });
    }
}
