/*
 * Shows chat conversations in a list: refreshConversations queries them through ChatManager,
 * handleConversationDone filters them and wraps each in a ConversationListBean, and
 * conversationComparator orders them before the adapter redraws. The conversations list is the one
 * the adapter holds, so each path that changes it (query result, incoming-message event, onResume
 * reload, delete or sticky change from a cell) ends with notifyDataSetChanged. Mute flag, message
 * count, last message and sticky time are read per conversation id from ConversationHelper and
 * MessageHelper. initData must build the list and adapter before any query result or event touches
 * them.
 */
package com.dalbevex.fanscircle.chats;

import android.view.View;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.OnClick;

import com.avos.avoscloud.AVQuery;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment;
import com.dalbevex.fanscircle.bean.im.ConversationListBean;
import com.dalbevex.fanscircle.bean.im.ConversationStateBean;
import com.dalbevex.fanscircle.bean.im.LastMsgBean;
import com.dalbevex.fanscircle.chats.adapter.ConversationListAdapter;
import com.dalbevex.fanscircle.chats.cell.ConversationListCell;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.RcNotificaitonManager;
import com.dalbevex.fanscircle.chats.views.ChatListMenu;
import com.dalbevex.fanscircle.event.ChatConnectEvent;
import com.dalbevex.fanscircle.event.EventOnMessage;
import com.dalbevex.fanscircle.event.EventRefreshUserInfo;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChatListFragment extends BaseFragment
        implements SlideViewForListView.OnHeaderRefreshListener, ConversationListCell.OnConversationOpListener {
    @BindView(R.id.listview) ListView listview;

    /**
     * Only assigned in initData; later changes clear and refill it in place, so the adapter keeps
     * working on the same object.
     */
    private ArrayList<ConversationListBean> conversations;
    private ConversationListAdapter adapter;

    @BindView(R.id.slideview) SlideViewForListView slideview;

    public static ChatListFragment newInstance() {
        return new ChatListFragment();
    }


    @Override protected int getLayoutId() {
        return R.layout.fragment_chat_list;
    }

    @Override protected void initViews() {
        titleBar.rightImage.setImageResource(R.drawable.btn_chat_list_more);
        titleBar.rightImage.setVisibility(View.VISIBLE);
        // Tapping the title bar's right image opens a ChatListMenu popup anchored at that view.
        titleBar.rightImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                ChatListMenu chatListMenu = new ChatListMenu(getActivity());
                chatListMenu.show(v);
            }
        });
        titleBar.title.setText("会话列表");
        // The refresh listener is registered, yet both pull-to-refresh and load-more are switched
        // off here; reloading goes through onEmptyViewClick, initData and onResume instead.
        slideview.setOnHeaderRefreshListener(this);
        slideview.setLoadmoreEnable(false);
        slideview.setFreshEnable(false);
        listview.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
        listview.setDividerHeight(1);
        setEmptyView(listview);
    }

    @Override protected void initData() {
        conversations = new ArrayList<>();
        adapter = new ConversationListAdapter(getActivity(), conversations);
        listview.setAdapter(adapter);
        // The first query runs once the list and adapter exist.
        refreshConversations();
    }

    @Override public void onResume() {
        super.onResume();
        // Re-reads per-conversation state from the helpers each time the fragment is shown again,
        // without a network query.
        reloadConversationLocalState();
        RcNotificaitonManager.getInstance().clearNormalMsg();
        // 检测断线状态
        ChatManager.getInstance().checkConnectStatus();
    }

    /**
     * Updates mute, message count, last message and sticky time on every row that is already
     * listed, then re-sorts because sticky or last-message times may have moved; conversations not
     * yet listed are not added here.
     */
    private void reloadConversationLocalState() {
        for (ConversationListBean bean : conversations) {
            String convId = bean.getConversation().getConversationId();
            bean.setIsMute(ConversationHelper.isMuted(convId));
            bean.setMsgCount(MessageHelper.groupConvMsgCount(convId));
            bean.setLastMsg(MessageHelper.findLastMsg(convId));
            bean.setStickyTime(ConversationHelper.getStickyTime(bean.getConversation()));
        }
        Collections.sort(conversations, conversationComparator);
        adapter.notifyDataSetChanged();
    }

    @Override public void onHeaderRefresh(SlideViewForListView view) {
        //下拉刷新调用
        refreshConversations();
    }


    /**
     * Asks for up to 500 conversations, from the network first and from the local cache if that
     * fails.
     */
    private void refreshConversations() {
        notifyEmptyView(true);
        final AVIMConversationQuery q = ChatManager.getInstance().getConversationQuery();
        q.setLimit(500);
        q.setQueryPolicy(AVQuery.CachePolicy.NETWORK_ELSE_CACHE);
        q.findInBackground(new AVIMConversationQueryCallback() {
            @Override public void done(final List<AVIMConversation> list, final AVIMException e) {
                // Posting through the list view runs the handling on the UI thread, 200 ms after
                // the callback, where the adapter and views may be touched.
                listview.postDelayed(new Runnable() {
                    @Override public void run() {
                        handleConversationDone(list, e);
                    }
                }, 200);
            }
        });
    }

    /**
     * On success, keeps only conversations that are not transient, not marked deleted in their
     * stored state, and have a last message; the rest are skipped.
     */
    private void handleConversationDone(List<AVIMConversation> list, AVIMException e) {
        if (e == null) {
            ArrayList<ConversationListBean> filtered = new ArrayList<ConversationListBean>();
            for (int i = 0; i < list.size(); i++) {
                AVIMConversation conv = list.get(i);
                if (conv.isTransient()) continue;// 不加载聊天室类型 (transient) 会话

                ConversationStateBean state = ConversationHelper.findConvState(conv.getConversationId());
                // A conversation with no stored state gets a new ConversationStateBean so the
                // checks below never dereference null.
                if (state == null) state = new ConversationStateBean();
                if (state.isDeleted()) continue;

                // 没有最后一条消息的会话不显示
                LastMsgBean lastMsgBean = MessageHelper.findLastMsg(conv.getConversationId());
                if (lastMsgBean == null) continue;

                ConversationListBean bean = new ConversationListBean();
                bean.setConversation(conv);
                bean.setIsMute(state.isMuted());
                bean.setMsgCount(MessageHelper.groupConvMsgCount(conv.getConversationId()));
                bean.setLastMsg(lastMsgBean);
                // Here the sticky time comes from the stored state, while the comparator reads it
                // again from ConversationHelper.
                bean.setStickyTime(state.getSticyTime());
                bean.isGroup = ConversationHelper.isGroupConv(conv);
                filtered.add(bean);
            }
            // Results are built in a separate list and copied in so the adapter's list is replaced
            // in one step.
            conversations.clear();
            conversations.addAll(filtered);

            Collections.sort(conversations, conversationComparator);
            adapter.notifyDataSetChanged();

            slideview.onRefreshComplete();
            notifyEmptyView(false);
        } else {
            e.printStackTrace();
            slideview.onRefreshComplete();
            notifyEmptyView(false);
        }

    }


    /**
     * User info changed, so only a redraw is needed; order and contents stay.
     */
    public void onEventMainThread(EventRefreshUserInfo userInfo) {
        adapter.notifyDataSetChanged();
    }

    public void onEventMainThread(ChatConnectEvent event) {
    }


    //收到新信息后会话刷新
    public void onEventMainThread(EventOnMessage eventOnMessage) {
        resortConversations(eventOnMessage.conversation, eventOnMessage.msg, eventOnMessage.lastMsgBean);
    }

    /**
     * Finds the row by conversation id, compared case-insensitively; an unknown conversation is
     * appended as a new bean, a known one gets its last message, mute flag and count updated, and
     * then the list is re-sorted so the active conversation moves into place.
     */
    private void resortConversations(AVIMConversation conv, AVIMMessage msg, LastMsgBean lastMsgBean) {
        ConversationListBean existing = null;
        for (ConversationListBean bean : conversations) {
            if (bean.getConversation().getConversationId().equalsIgnoreCase(conv.getConversationId())) {
                existing = bean;
                break;
            }
        }

        String convId = conv.getConversationId();
        // New beans get no sticky time set; ordering still works because the comparator asks
        // ConversationHelper directly.
        if (existing == null) {
            ConversationListBean newConv = new ConversationListBean();
            newConv.setConversation(conv);
            newConv.setLastMsg(lastMsgBean);
            newConv.setIsMute(ConversationHelper.isMuted(convId));
            newConv.setMsgCount(MessageHelper.groupConvMsgCount(convId));
            newConv.isGroup = ConversationHelper.isGroupConv(conv);
            conversations.add(newConv);
        } else {
            existing.setLastMsg(lastMsgBean);
            existing.setIsMute(ConversationHelper.isMuted(convId));
            existing.setMsgCount(MessageHelper.groupConvMsgCount(convId));
        }
        Collections.sort(conversations, conversationComparator);
        adapter.notifyDataSetChanged();
    }


    /**
     * Tapping the empty view runs the same query as the first load.
     */
    @OnClick(R.id.linearLayout1)
    void onEmptyViewClick(View view) {
        refreshConversations();
    }

    /**
     * Sticky conversations come first, ordered by larger sticky time, then the rest by newer
     * last-message time. Example: sticky times 500 and 300 give compare(300, 500) = -1, so the 500
     * row leads; with no sticky times and message times 1000 and 2000, compare(2000, 1000) = 1, so
     * the 2000 row leads.
     */
    private Comparator<ConversationListBean> conversationComparator = new Comparator<ConversationListBean>() {
        @Override public int compare(ConversationListBean lhs, ConversationListBean rhs) {
            AVIMConversation lconv = lhs.getConversation();
            AVIMConversation rconv = rhs.getConversation();
            final long lstickTime = ConversationHelper.getStickyTime(lconv);// Left-Sticky
            final long rstickTime = ConversationHelper.getStickyTime(rconv);// Right-Sticky
            int result = 0;
            if (lstickTime != 0 && rstickTime != 0) {
                result = Long.compare(rstickTime, lstickTime);
            } else if (lstickTime == 0 && rstickTime == 0) {
                final LastMsgBean lmsg = lhs.getLastMsg();
                final LastMsgBean rmsg = rhs.getLastMsg();
                // If either side has no last message, the result stays 0 and the pair counts as
                // equal.
                if (lmsg != null && rmsg != null) {
                    final long ltime = lmsg.getLastMsgTime();
                    long rtime = rmsg.getLastMsgTime();
                    result = Long.compare(rtime, ltime);
                }
            } else {
                // Exactly one side is sticky: a left side with zero sticky time returns 1 and
                // sorts after the right.
                result = (lstickTime == 0) ? 1 : -1;
            }

            return result;
        }
    };

    /**
     * Removes the row from the list only; the cell drives this callback.
     */
    @Override public void onDeleteConv(ConversationListBean bean) {
        conversations.remove(bean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Pinning or unpinning only changes order, so a re-sort and redraw are enough.
     */
    @Override public void onStickyChange(ConversationListBean bean) {
        Collections.sort(conversations, conversationComparator);
        adapter.notifyDataSetChanged();
    }
}
