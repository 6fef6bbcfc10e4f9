/*
 * Lists files of one group in pages of 20, either all of the group's files or only the user's own,
 * depending on the type argument. newInstance stores type and group id in the arguments, and
 * initData reads them back before the first refresh. Header refresh reloads from the start and
 * replaces the list; footer refresh asks for the page after the last loaded file's id and appends.
 * Each request remembers its action so its response is applied as a replace or an append.
 */
package com.dalbevex.fanscircle.chats;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment;
import com.dalbevex.fanscircle.bean.im.GroupFileBean;
import com.dalbevex.fanscircle.chats.adapter.GroupFileAdapter;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class GroupFileFragment extends BaseFragment implements SlideViewForListView.OnHeaderRefreshListener, SlideViewForListView.OnFooterRefreshListener {

    @BindView(R.id.listview) ListView listview;
    /**
     * Type values are compared case-insensitively; any other value, null included, selects the
     * user's own files.
     */
    public static final String TYPE_ALL_FILE = "0";
    public static final String TYPE_MINE_FILE = "1";
    private static final String ARG_TYPE = "type";
    private static final String ARG_GROUP_ID = "group_id";
    private String type;
    private ArrayList<GroupFileBean> datas;
    @BindView(R.id.slideview) SlideViewForListView slideview;

    private long groupId;
    private GroupFileAdapter adapter;

    /**
     * Arguments survive fragment recreation, so type and group id are not kept only in fields.
     */
    public static GroupFileFragment newInstance(String type,long groupId) {
        GroupFileFragment fragment = new GroupFileFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putLong(ARG_GROUP_ID,groupId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override protected int getLayoutId() {
        return R.layout.fragment_group_file;
    }

    @Override protected void initViews() {
        ButterKnife.bind(this, rootView);
        slideview.setOnHeaderRefreshListener(this);
        slideview.setOnFooterRefreshListener(this);
        listview.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
        listview.setDividerHeight(1);
        setEmptyView(listview);
    }

    @Override protected void initData() {
        if (getArguments() != null) {
            type = getArguments().getString(ARG_TYPE);
            // If arguments are missing entirely, type stays null (own files) and groupId stays 0;
            // if only the id key is missing, it becomes -1.
            groupId = getArguments().getLong(ARG_GROUP_ID,-1);
        }
        datas = new ArrayList<>();

        adapter = new GroupFileAdapter(getActivity(),datas);
        listview.setAdapter(adapter);
        refresh();
    }


    @Override public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    @Override public void onFooterRefresh(SlideViewForListView view) {
        loadmore();
    }

    private void refresh() {
        // Action 1 means replace: no start id, so the first page is requested.
        action = 1;
        requestFiles(null);
    }

    /**
     * Action 2 means append: with 20 files loaded whose last id is 40, the request starts from 40;
     * with none loaded, startId stays null and the first page is asked for.
     */
    private void loadmore() {
        action = 2;
        Long startId = null;
        if (datas.size()>0){
            startId = datas.get(datas.size()-1).id;
        }
        requestFiles(startId);
    }

    private void requestFiles(Long startId) {
        // Captured now because action is a shared field that a later refresh or load-more may
        // overwrite before this response arrives.
        final int requestAction = action;
        notifyEmptyView(true);
        if (TYPE_ALL_FILE.equalsIgnoreCase(type)){
            NetWorkService.getsInstance().apiList.getGroupFile(groupId,startId,20).enqueue(new AppCallBack<List<GroupFileBean>>() {
                @Override public void onSuccess(Call<List<GroupFileBean>> call, final Response<List<GroupFileBean>> response) {
                    slideview.onRefreshComplete();
                    // The action of the refresh or loadmore call that sent this request.
                    if (requestAction == 1) {
                        datas.clear();
                    }
                    datas.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    notifyEmptyView(false);
                }

                // Failures show the server message, stop the refresh indicator and leave the
                // current list untouched.
                @Override public void onFailure(Call<List<GroupFileBean>> call, Resp resp, int httpCode) {
                    ToastUtil.showToast(resp.message,getActivity());
                    slideview.onRefreshComplete();
                    notifyEmptyView(false);
                }
            });
        }else {
            NetWorkService.getsInstance().apiList.getMineFiles(groupId,startId,20).enqueue(new AppCallBack<List<GroupFileBean>>() {
                @Override public void onSuccess(Call<List<GroupFileBean>> call, final Response<List<GroupFileBean>> response) {
                    slideview.onRefreshComplete();
                    // Same replace-or-append rule as the all-files branch.
                    if (requestAction == 1) {
                        datas.clear();
                    }
                    datas.addAll(response.body());
                    adapter.notifyDataSetChanged();
                    notifyEmptyView(false);
                }

                @Override public void onFailure(Call<List<GroupFileBean>> call, Resp resp, int httpCode) {
                    ToastUtil.showToast(resp.message,getActivity());
                    slideview.onRefreshComplete();
                    notifyEmptyView(false);
                }
            });
        }
    }

}
