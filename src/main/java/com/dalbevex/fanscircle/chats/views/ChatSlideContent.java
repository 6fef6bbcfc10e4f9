/*
 * A side panel for a group chat. Its header shows the group's avatar, title and description over a
 * blurred copy of the avatar, and below it is a pull-to-refresh list of posts fetched for the
 * group. setGroup stores the group id and starts the first load. Pulling the header reloads from
 * the start, and pulling the footer fetches the page after the last loaded item. The shared action
 * field tells the response callback whether to replace or append, and a placeholder switches
 * between a loading message and an empty message around each request.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.StarWeiboBean;
import com.dalbevex.fanscircle.chats.adapter.ChatSlideContentAdapter;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class ChatSlideContent extends LinearLayout implements SlideViewForListView.OnHeaderRefreshListener, SlideViewForListView.OnFooterRefreshListener {
    @BindView(R.id.view_chat_slide_content_bg)
    ImageView bg;
    @BindView(R.id.view_chat_slide_content_desc)
    TextView desc;
    @BindView(R.id.view_chat_slide_content_icon)
    ImageView icon;
    @BindView(R.id.view_chat_slide_content_name)
    TextView name;
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.slideview)
    SlideViewForListView slideview;
    private Context context;

    /**
     * The adapter shares this list. It is changed in place and the adapter is notified, and it is
     * never replaced.
     */
    private List<StarWeiboBean> datas;
    private ChatSlideContentAdapter adapter;

    /**
     * A value of 1 means the next response replaces datas, and 2 means it is appended. It is set
     * just before each request and read when the response arrives.
     */
    private int action;
    /**
     * This must be set through setSlideMenu before the more button is tapped, because
     * gotoGroupMoreFunc toggles it.
     */
    private SlidingMenu slideMenu;
    private GroupBean groupBean;
    /**
     * Sent with every request; it is 0 until setGroup runs.
     */
    private long groupId;

    public ChatSlideContent(Context context) {
        super(context);
        init(context);
    }

    public ChatSlideContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_slide_content, ChatSlideContent.this);
        ButterKnife.bind(this, view);

        slideview.setOnHeaderRefreshListener(this);
        slideview.setOnFooterRefreshListener(this);
        datas = new ArrayList<>();
        adapter = new ChatSlideContentAdapter(context, datas);
        listview.setAdapter(adapter);
        listview.setDividerHeight(1);
        listview.setBackgroundColor(Color.parseColor("#ffffff"));
        // The list shows the emptyview child whenever the adapter has no rows.
        setEmptyView(listview);
    }

    public void setGroup(long groupId, final GroupBean group) {
        this.groupBean = group;
        this.groupId = groupId;
        // The load starts even when group is null, using the given groupId; in that case only the
        // header update is skipped.
        refresh();

        if (group != null) {
            // The avatar is cropped to a circle and sized 48dp square, for example 96 px on a
            // screen with density 2.0.
            Glide.with(context)
                    .load(group.realmGet$avatar())
                    .bitmapTransform(new CropCircleTransformation(context))
                    .placeholder(R.drawable.ic_default_header)
                    .error(R.drawable.ic_default_header)
                    .override(UiUtils.dipToPX(context, 48), UiUtils.dipToPX(context, 48))
                    .into(icon);
            desc.setText(group.realmGet$description());
            name.setText(group.realmGet$title());

            // The same avatar, blurred with radius 25, fills the background; a grey colour shows
            // while it loads or if it fails.
            Glide.with(context)
                    .load(group.realmGet$avatar())
                    .bitmapTransform(new BlurTransformation(context, 25))
                    .placeholder(R.color.colorLightGreyBg)
                    .error(R.color.colorLightGreyBg)
                    .into(bg);
        }
    }

    @OnClick(R.id.view_chat_slide_content_more_btn)
    public void gotoGroupMoreFunc() {
        // Navigation starts first, then the sliding menu is closed without animation.
        ActivityStackTrace.gotoGroupFunc(context, groupId);
        slideMenu.toggle(false);
    }

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    @Override
    public void onFooterRefresh(SlideViewForListView view) {
        loadmore();
    }

    private void refresh() {
        action = 1;
        requestDatas(null);
    }

    private void loadmore() {
        action = 2;
        Long starId = null;
        // The paging cursor is the id of the last loaded item. On an empty list it stays null, so
        // the first page is fetched and appended to nothing.
        if (datas.size() > 0) {
            starId = datas.get(datas.size() - 1).id;
        }
        requestDatas(starId);
    }

    private void requestDatas(Long startId) {
        // The placeholder switches to its loading message before the call, and both callbacks
        // switch it back.
        notifyEmptyView(true);
        // Asks for a page of 20 using the group id and the optional start id.
        NetWorkService.getsInstance().apiList
                .getStarWeibo(groupId, startId, 20)
                .enqueue(new AppCallBack<List<StarWeiboBean>>() {
                    @Override
                    public void onSuccess(Call<List<StarWeiboBean>> call, Response<List<StarWeiboBean>> response) {
                        // The refresh indicator is stopped on success and on failure, so neither
                        // pull gesture stays stuck.
                        slideview.onRefreshComplete();

                        // action is read when the response arrives, so it reflects the most recent
                        // refresh() or loadmore() call.
                        if (action == 1) {
                            datas.clear();
                        }
                        datas.addAll(response.body());

                        adapter.notifyDataSetChanged();
                        notifyEmptyView(false);
                    }

                    @Override
                    public void onFailure(Call<List<StarWeiboBean>> call, Resp resp, int httpCode) {
                        // On failure, datas and the adapter are left as they were.
                        slideview.onRefreshComplete();
                        notifyEmptyView(false);
                    }
                });
    }

    public void setSlideMenu(SlidingMenu slideMenu) {
        this.slideMenu = slideMenu;
    }

    protected void setEmptyView(ListView listview) {
        View emptyView = findViewById(R.id.emptyview);
        if (listview != null && emptyView != null) {
            listview.setEmptyView(emptyView);
        }
    }

    public void notifyEmptyView(boolean forRefresh) {
        // Views are looked up by id on each call, and the text and icon children are expected to
        // be present alongside emptyView.
        View emptyView = findViewById(R.id.emptyview);
        TextView text = (TextView) findViewById(R.id.empty_view_text);
        ImageView icon = (ImageView) findViewById(R.id.empty_view_icon);

        if (emptyView != null) {
            // The loading state hides the icon and makes the placeholder unclickable; the idle
            // state shows the icon and allows taps.
            if (forRefresh) {
                icon.setVisibility(View.GONE);
                text.setText("正在努力加载...");
                emptyView.setClickable(false);
            } else {
                icon.setVisibility(View.VISIBLE);
                text.setText("是空的");
                emptyView.setClickable(true);
            }
        }
    }
}
