/*
 * Lists the group invitations held in the local store and acts on them. refresh asks
 * ConversationHelper for the current invitations and replaces the list when the answer comes; the
 * first load, a pull-down and an OnInviteToGroup event all go through it. A join goes to the
 * server, and the joining set marks the group busy, so its row reads 加入中 until the answer. Success
 * drops the invitation from store and list and opens the chat; failure restores the button. Ignore
 * only drops the invitation, and a tap on the row opens the group's detail.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.netentity.GroupInviteMsgEntity;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.interfaces.OnQueryListener;
import com.dalbevex.fanscircle.event.OnInviteToGroup;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

/**
 * My invitations into groups ("入群邀请"), from the local store or, when it holds none, from the
 * server. "加入" joins the group and opens its chat; "忽略" drops the invitation; a tap on the row
 * opens the group's detail. A handled invitation leaves the store, so the contacts badge counts
 * only the open ones. A new invitation arriving while the screen is open reloads the list.
 */
public class GroupInviteMsgActivity extends BaseActivity implements SlideViewForListView.OnHeaderRefreshListener {

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.slideview)
    SlideViewForListView slideview;

    /**
     * The adapter's backing list. refresh replaces its whole contents, and removeInvite takes
     * entries out one at a time.
     */
    private final ArrayList<GroupInviteMsgEntity> datas = new ArrayList<>();
    private InviteAdapter adapter;
    /**
     * Groups with a join request in flight, so a second tap does not send another.
     */
    private final Set<Long> joining = new HashSet<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_invite_msg;
    }

    @Override
    protected void initViews() {
        titleBar.title.setText("入群邀请");
        setEmptyView(listview);
        slideview.setOnHeaderRefreshListener(this);
        slideview.setLoadmoreEnable(false);
    }

    @Override
    protected void initDatas() {
        adapter = new InviteAdapter();
        listview.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    private void refresh() {
        // notifyEmptyView(true) here and notifyEmptyView(false) in the callback bracket the query.
        notifyEmptyView(true);
        ConversationHelper.queryGroupInviteMsg(new OnQueryListener<List<GroupInviteMsgEntity>>() {
            @Override
            public void onQueryDone(List<GroupInviteMsgEntity> result) {
                // The query can answer after the screen has started closing; the adapter and pull
                // view are then left alone.
                if (isFinishing()) {
                    return;
                }
                datas.clear();
                // A null result leaves the list empty rather than failing.
                if (result != null) {
                    datas.addAll(result);
                }
                adapter.notifyDataSetChanged();
                notifyEmptyView(false);
                slideview.onRefreshComplete();
            }
        });
    }

    /**
     * Joins the group; on success the invitation is dropped and the group's chat opens.
     */
    private void gotoJoinGroup(final GroupInviteMsgEntity entity) {
        // The set is keyed by group id, so two invitations to the same group share one join
        // request. A tap on either while it runs returns here.
        if (joining.contains(entity.groupId)) {
            return;
        }
        joining.add(entity.groupId);
        NetWorkService.getsInstance().apiList.joinGroup(entity.groupId).enqueue(new AppCallBack<GroupBean>() {
            @Override
            public void onSuccess(Call<GroupBean> call, Response<GroupBean> response) {
                // Both callbacks take the id out of the set before anything else, so after a
                // failure the button can be tapped again.
                joining.remove(entity.groupId);
                showToast("加入成功");
                removeInvite(entity);
                gotoChat(response.body(), entity);
            }

            @Override
            public void onFailure(Call<GroupBean> call, Resp resp, int httpCode) {
                joining.remove(entity.groupId);
                // Redraws the row so its button reads 加入 again instead of 加入中.
                adapter.notifyDataSetChanged();
                showToast(resp.message);
            }
        });
    }

    private void removeInvite(GroupInviteMsgEntity entity) {
        // The stored copy is deleted as well as the listed one, so the next refresh does not bring
        // the invitation back.
        ConversationHelper.deleteInviteMsg(entity);
        datas.remove(entity);
        adapter.notifyDataSetChanged();
    }

    /**
     * As the group detail page opens a chat; the invitation's conversation id stands in when the
     * joined group carries none.
     */
    private void gotoChat(GroupBean group, GroupInviteMsgEntity entity) {
        // The server's convId wins when present. For example, a joined group with an empty convId
        // and an invitation holding c1 opens c1; with both empty nothing opens, though the success
        // toast has already shown.
        String convId = group != null && !StringUtil.isEmpty(group.realmGet$convId()) ? group.realmGet$convId() : entity.convId;
        if (StringUtil.isEmpty(convId)) {
            return;
        }
        Intent intent = new Intent(this, ChatActivity.class);
        // If a ChatActivity is already in the task, the screens above it, this one included, are
        // closed and it is brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // group may be null here, leaving the chat with only the id extras.
        intent.putExtra(ChatActivity.KEY_GROUP, group);
        intent.putExtra(ChatActivity.KEY_CONVERSATION_ID, convId);
        intent.putExtra(ChatActivity.KEY_GROUP_ID, entity.groupId);
        startActivity(intent);
    }

    /**
     * A new invitation arrived through the IM channel.
     */
    public void onEventMainThread(OnInviteToGroup event) {
        refresh();
    }

    private class InviteAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the invitation's own id, so row ids stay stable while entries are removed.
            return datas.get(position).id;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(GroupInviteMsgActivity.this).inflate(R.layout.cell_group_invite_msg, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final GroupInviteMsgEntity entity = datas.get(position);
            // With no nickname the line reads 有人 邀请你加入.
            holder.name.setText((StringUtil.isEmpty(entity.nickName) ? "有人" : entity.nickName) + " 邀请你加入");
            holder.group.setText(entity.title);
            Glide.with(GroupInviteMsgActivity.this).load(entity.avatar)
                    .placeholder(R.drawable.ic_default_header)
                    .error(R.drawable.ic_default_header)
                    .bitmapTransform(new CropCircleTransformation(GroupInviteMsgActivity.this))
                    .into(holder.icon);
            // The joining set is read on every draw, which is why callers call
            // notifyDataSetChanged after changing it.
            holder.join.setText(joining.contains(entity.groupId) ? "加入中" : "加入");
            // Listeners are set again on each bind, because a recycled row still carries those of
            // the entity it showed before.
            holder.join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoJoinGroup(entity);
                    // Redraws at once so the tapped row shows 加入中 while the request runs. A tap on
                    // a group already joining changes nothing.
                    notifyDataSetChanged();
                }
            });
            holder.ignore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeInvite(entity);
                }
            });
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStackTrace.gotoGroupDetail(GroupInviteMsgActivity.this, entity.groupId);
                }
            });
            return convertView;
        }
    }

    /**
     * Kept in the row's tag, so a recycled row skips the findViewById calls.
     */
    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView group;
        TextView ignore;
        TextView join;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_group_invite_msg_icon);
            name = (TextView) view.findViewById(R.id.cell_group_invite_msg_name);
            group = (TextView) view.findViewById(R.id.cell_group_invite_msg_group);
            ignore = (TextView) view.findViewById(R.id.cell_group_invite_msg_ignore);
            join = (TextView) view.findViewById(R.id.cell_group_invite_msg_join);
        }
    }
}
