/*
 * Shows one star's page: a banner from the star's avatar, the star's articles as a header above a
 * list, and the star's groups in that list. The HomeIndexEntity passed as "star_entity" supplies
 * the first articles and groups. The groups list is shared with the adapter. Scrolling to the
 * footer pages in more groups from getStarGroups and appends them to that list, after the last
 * group already shown. Pull-to-refresh is turned off, so lists only grow on this screen.
 */
package com.dalbevex.fanscircle.stars.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.StarWeiboBean;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.chats.cell.StarWeiboCell;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.stars.adapter.StarDetailAdapter;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class StarDetailActivity extends BaseActivity implements SlideViewForListView.OnFooterRefreshListener {

    @BindView(R.id.activity_star_detail_banner)
    ImageView banner;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.slideview)
    SlideViewForListView slideview;

    /**
     * Read from the intent in initViews and used without a null check in both init methods, so the
     * extra must be present.
     */
    private HomeIndexEntity data;
    private StarDetailAdapter adapter;
    /**
     * The same list object is given to the adapter, so appending here and calling
     * notifyDataSetChanged is how new pages appear.
     */
    private List<GroupBean> groups;
    private LinearLayout headerContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_star_detail;
    }

    @Override
    protected void initViews() {
        data = (HomeIndexEntity) getIntent().getSerializableExtra("star_entity");
        // Only the footer load-more gesture is on; it reaches onFooterRefresh through this
        // listener.
        slideview.freshEnable = false;
        slideview.loadmoreEnable = true;
        slideview.setOnFooterRefreshListener(this);

        headerContainer = new LinearLayout(this);
        headerContainer.setOrientation(LinearLayout.VERTICAL);

        // Articles go into the header one cell each, followed by a 10dp grey spacer; with no
        // articles the header stays empty and has no spacer.
        if (data.articles != null) {
            for (StarWeiboBean article : data.articles) {
                StarWeiboCell cell = new StarWeiboCell(this);
                cell.setData(article);
                headerContainer.addView(cell);
            }
            View view = new View(this);
            view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, UiUtils.dipToPX(this, 10)));
            view.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
            headerContainer.addView(view);
        }

        // The header is added before initDatas sets the adapter, so it scrolls as the first row
        // above the groups.
        listview.addHeaderView(headerContainer);
    }

    @Override
    protected void initDatas() {
        groups = new ArrayList<>();
        // A null groups list leaves an empty list, so the first load-more sends no start id.
        if (data.groups != null) {
            groups.addAll(data.groups);
        }
        adapter = new StarDetailAdapter(this, groups);
        listview.setAdapter(adapter);

        // The banner image is the star's avatar, loaded by Glide into the ImageView.
        Glide.with(this).load(data.star.avatar).into(banner);
    }

    @OnClick(R.id.activity_star_detail_back)
    public void onClick() {
        finish();
    }

    @Override
    public void onFooterRefresh(SlideViewForListView view) {
        loadMore();
    }

    private void loadMore() {
        // Null asks for the first page. Otherwise the last shown group's id is the cursor; with
        // groups whose ids are 5, 8 and 12, startId is 12.
        Long startId = null;
        if (groups.size() > 0) {
            startId = groups.get(groups.size() - 1).realmGet$id();
        }
        requestDatas(startId);
    }

    private void requestDatas(Long startId) {
        notifyEmptyView(true);
        // Pages hold at most 20 groups, keyed by the star's id and the cursor.
        NetWorkService.getsInstance().apiList.getStarGroups(data.star.id, startId, 20).enqueue(new AppCallBack<List<GroupBean>>() {
            @Override
            public void onSuccess(Call<List<GroupBean>> call, Response<List<GroupBean>> response) {
                // Results are appended, never replaced; an empty body adds nothing, so later
                // scrolls ask again from the same cursor.
                groups.addAll(response.body());
                adapter.notifyDataSetChanged();
                notifyEmptyView(false);
                slideview.onRefreshComplete();
            }

            @Override
            public void onFailure(Call<List<GroupBean>> call, Resp resp, int httpCode) {
                // Both paths end the footer refresh so the slide view can start another load.
                slideview.onRefreshComplete();
                notifyEmptyView(false);
                showToast(resp.message);
            }
        });
    }

}
