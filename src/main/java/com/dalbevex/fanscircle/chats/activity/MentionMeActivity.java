/*
 * Finds recent messages that mention the logged-in user across group chats and lists them newest
 * first. refresh fetches up to 500 of the IM client's conversations, and pickGroupConversations
 * narrows them to group chats, or to one group. searchConversations then pulls each one's last
 * HISTORY_LIMIT messages in parallel and filters them with mentions. Once every conversation has
 * answered, showResult sorts and shows the list. queryToken ties each of these stages to the
 * reload that started it, so a pull-down during a running search makes the older results be
 * dropped.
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

import com.alibaba.fastjson.JSON;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.ExpressionUtil;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The messages that @-mention me ("提到我的"), newest first. A message mentions me when its attr
 * "mentions" (the ids MessageHelper.addMentionedUser writes) holds my user id. They are read from
 * the recent history of my group conversations; "group_id" -1 means all groups, another id that
 * group only. A tap opens the message's group chat.
 */
public class MentionMeActivity extends BaseActivity implements SlideViewForListView.OnHeaderRefreshListener {

    /**
     * How far back each conversation's history is searched.
     */
    private static final int HISTORY_LIMIT = 100;

    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.slideview)
    SlideViewForListView slideview;

    /**
     * -1 searches all my groups; any other value keeps only the conversation whose group id equals
     * it as text.
     */
    private long groupId;
    private final ArrayList<MentionItem> datas = new ArrayList<>();
    private MentionAdapter adapter;
    /**
     * Bumped by each reload; answers of an older reload are dropped.
     */
    private int queryToken;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mention_me;
    }

    @Override
    protected void initViews() {
        // Read here, before initDatas starts the first refresh, so pickGroupConversations already
        // sees it.
        groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);
        titleBar.title.setText("提到我的");
        setEmptyView(listview);
        slideview.setOnHeaderRefreshListener(this);
        slideview.setLoadmoreEnable(false);
    }

    @Override
    protected void initDatas() {
        adapter = new MentionAdapter();
        listview.setAdapter(adapter);
        refresh();
    }

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    private void refresh() {
        // Suppose a second pull arrives while the first runs: the token becomes 2, and every
        // callback still holding 1 returns early.
        final int token = ++queryToken;
        AVIMClient client = ChatManager.getInstance().getClient();
        if (client == null) {
            // The IM client opens with the login; without it there is no history to read.
            showToast("当前网络状态不太好哦");
            // Goes through showResult so the list empties and the pull header stops, as on every
            // other outcome.
            showResult(token, new ArrayList<MentionItem>());
            return;
        }
        notifyEmptyView(true);
        AVIMConversationQuery query = client.getQuery();
        // At most 500 conversations are returned, and only those are searched.
        query.setLimit(500);
        query.findInBackground(new AVIMConversationQueryCallback() {
            @Override
            public void done(List<AVIMConversation> conversations, AVIMException e) {
                // A reload started while this query ran makes its answer stale.
                if (token != queryToken) {
                    return;
                }
                // Either an error or a null list ends the reload with an empty list and a hint to
                // pull again.
                if (e != null || conversations == null) {
                    showToast("加载失败，请下拉重试");
                    showResult(token, new ArrayList<MentionItem>());
                    return;
                }
                searchConversations(token, pickGroupConversations(conversations));
            }
        });
    }

    /**
     * My group conversations, or only the one of groupId when it is set.
     */
    private List<AVIMConversation> pickGroupConversations(List<AVIMConversation> conversations) {
        List<AVIMConversation> result = new ArrayList<>();
        for (AVIMConversation conversation : conversations) {
            // Null, transient and non-group conversations are skipped.
            if (conversation == null || conversation.isTransient() || !ConversationHelper.isGroupConv(conversation)) {
                continue;
            }
            // Compared as text; for example, groupId 42 keeps a conversation whose group id reads
            // "42".
            if (groupId != -1 && !String.valueOf(groupId).equals(ConversationHelper.getGroupIdFromConv(conversation))) {
                continue;
            }
            result.add(conversation);
        }
        return result;
    }

    /**
     * Reads each conversation's recent history and keeps the messages that mention me. The list is
     * shown once every conversation has answered.
     */
    private void searchConversations(final int token, List<AVIMConversation> conversations) {
        final ArrayList<MentionItem> found = new ArrayList<>();
        // With no conversations no callback would ever fire, so the empty result is shown here
        // directly.
        if (conversations.isEmpty()) {
            showResult(token, found);
            return;
        }
        // An array, so the anonymous callbacks can count down a shared value; it starts at one per
        // conversation.
        final int[] pending = {conversations.size()};
        final long myUid = UserManager.getInstance().getLoginUid();
        for (final AVIMConversation conversation : conversations) {
            conversation.queryMessages(HISTORY_LIMIT, new AVIMMessagesQueryCallback() {
                @Override
                public void done(List<AVIMMessage> messages, AVIMException e) {
                    if (e == null && messages != null) {
                        for (AVIMMessage message : messages) {
                            if (mentions(message, myUid)) {
                                found.add(new MentionItem(message, conversation));
                            }
                        }
                    }
                    // Counts down on errors too, so a failed conversation adds no items but does
                    // not hold back the list. With three conversations, the third answer to arrive
                    // shows the result.
                    pending[0]--;
                    if (pending[0] == 0) {
                        // Stale tokens are filtered inside showResult, not here.
                        showResult(token, found);
                    }
                }
            });
        }
    }

    /**
     * True when the message's "mentions" attr lists uid. The ids may come back as any number type
     * (or text) after the message went through JSON.
     */
    static boolean mentions(AVIMMessage message, long uid) {
        Map<String, Object> attrs = MessageHelper.retriveAttrsFromMsg(message);
        if (attrs == null) {
            return false;
        }
        // Only a Collection or a JSON string is read; any other value, or none, means no mention.
        Object value = attrs.get("mentions");
        Collection<?> ids = null;
        if (value instanceof Collection) {
            ids = (Collection<?>) value;
        } else if (value instanceof String) {
            try {
                // A string that does not parse counts as no mention instead of failing the whole
                // search.
                ids = JSON.parseArray((String) value);
            } catch (Exception e) {
                return false;
            }
        }
        if (ids == null) {
            return false;
        }
        // For uid 1001: [1001] matches as a Number, ["1001"] matches as text, and 1001.0 as a
        // Double matches through longValue.
        for (Object id : ids) {
            if (id instanceof Number && ((Number) id).longValue() == uid) {
                return true;
            }
            if (id != null && String.valueOf(uid).equals(id.toString())) {
                return true;
            }
        }
        return false;
    }

    private void showResult(int token, List<MentionItem> found) {
        // Skips stale reloads and a closing screen, so an older search cannot overwrite a newer
        // list.
        if (token != queryToken || isFinishing()) {
            return;
        }
        // Compares instead of subtracting, since the long difference would not fit the int result.
        // For example, timestamps 100, 300 and 200 sort to 300, 200, 100.
        Collections.sort(found, new Comparator<MentionItem>() {
            @Override
            public int compare(MentionItem a, MentionItem b) {
                long ta = a.message.getTimestamp();
                long tb = b.message.getTimestamp();
                return ta == tb ? 0 : (ta > tb ? -1 : 1);
            }
        });
        datas.clear();
        datas.addAll(found);
        adapter.notifyDataSetChanged();
        notifyEmptyView(false);
        slideview.onRefreshComplete();
    }

    /**
     * Opens the group chat the message was sent in, as a conversation row does.
     */
    private void gotoChat(AVIMConversation conversation) {
        Intent intent = new Intent(this, ChatActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(ChatActivity.KEY_GROUP, ConversationHelper.getGroupFromConv(conversation));
        intent.putExtra(ChatActivity.KEY_CONVERSATION_ID, conversation.getConversationId());
        // -1 is sent when the conversation's group id is missing or not a number.
        long id = -1;
        try {
            id = Long.valueOf(ConversationHelper.getGroupIdFromConv(conversation));
        } catch (Exception e) {
        }
        intent.putExtra(ChatActivity.KEY_GROUP_ID, id);
        startActivity(intent);
    }

    private static class MentionItem {
        final AVIMMessage message;
        final AVIMConversation conversation;

        MentionItem(AVIMMessage message, AVIMConversation conversation) {
            this.message = message;
            this.conversation = conversation;
        }
    }

    private class MentionAdapter extends BaseAdapter {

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
            // Positions serve as ids, since items have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(MentionMeActivity.this).inflate(R.layout.cell_mention_me, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final MentionItem item = datas.get(position);
            AVIMMessage message = item.message;
            String avatar = null;
            String name = "";
            // Only typed messages carry the sender's profile. Others show their from id and no
            // avatar.
            if (message instanceof AVIMTypedMessage) {
                User sender = MessageHelper.getUserAttrFromMsg((AVIMTypedMessage) message);
                avatar = sender.realmGet$avatar();
                name = sender.realmGet$nickName();
            }
            holder.name.setText(StringUtil.isEmpty(name) ? message.getFrom() : name);
            holder.time.setText(StringUtil.format2ChatTime(message.getTimestamp(), true));
            holder.group.setText(item.conversation.getName());
            holder.content.setText(ExpressionUtil.match2expressions(MentionMeActivity.this,
                    MessageHelper.getInstance().retriveTextFromMessage(message, false), holder.content.getLineHeight()));
            Glide.with(MentionMeActivity.this).load(avatar)
                    .placeholder(R.drawable.ic_default_header)
                    .error(R.drawable.ic_default_header)
                    .bitmapTransform(new CropCircleTransformation(MentionMeActivity.this))
                    .into(holder.icon);
            // Set again on each bind, because a recycled row otherwise keeps the listener of the
            // item it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gotoChat(item.conversation);
                }
            });
            return convertView;
        }
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView group;
        TextView content;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_mention_me_icon);
            name = (TextView) view.findViewById(R.id.cell_mention_me_name);
            time = (TextView) view.findViewById(R.id.cell_mention_me_time);
            group = (TextView) view.findViewById(R.id.cell_mention_me_group);
            content = (TextView) view.findViewById(R.id.cell_mention_me_content);
        }
    }
}
