/*
 * Runs one chat screen on top of the photo-picking base activity: a group conversation opened by
 * its id, or a one-to-one chat opened by a user id. initViews resolves the conversation or starts
 * creating it, then wires the list, title bar, side menu and bottom input bar. initDatas then
 * loads the newest history page and the group details. The shared messages list backs the adapter.
 * History pages are put at its front, while sent and received messages go at its end and are
 * either scrolled to or counted into the unread bubble. Event-bus handlers, cell callbacks and
 * network callbacks update that list, the bottom bar and the sticky message container.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.SelectPicActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.bean.im.StickyMessageBean;
import com.dalbevex.fanscircle.chats.adapter.ChatItemAdapter;
import com.dalbevex.fanscircle.chats.cell.ChatAudioCell;
import com.dalbevex.fanscircle.chats.cell.ChatItemCell;
import com.dalbevex.fanscircle.chats.cell.ContactsCell;
import com.dalbevex.fanscircle.chats.im.AudioHelper;
import com.dalbevex.fanscircle.chats.im.ChatErrorInfo;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.RcNotificaitonManager;
import com.dalbevex.fanscircle.chats.interfaces.ChatBottomBarDelegate;
import com.dalbevex.fanscircle.chats.views.ChatBottomBar;
import com.dalbevex.fanscircle.chats.views.ChatSlideContent;
import com.dalbevex.fanscircle.chats.views.KeyBoardFrameLayout;
import com.dalbevex.fanscircle.chats.views.StickyMessageContainer;
import com.dalbevex.fanscircle.event.ChatConnectEvent;
import com.dalbevex.fanscircle.event.EventOnMessage;
import com.dalbevex.fanscircle.event.EventRefreshUserInfo;
import com.dalbevex.fanscircle.event.OnChatNotification;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.ListViewTools;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class ChatActivity extends SelectPicActivity implements
    SlideViewForListView.OnHeaderRefreshListener,
    KeyBoardFrameLayout.OnKeyboardVisibilityListener,
    ChatItemCell.OnRetryListener,
    ContactsCell.OnMentionUser,
    ChatItemCell.OnReplyListener,
    ChatItemCell.UserRoleDelegate,
    ChatItemCell.OnStickMessageListener,
    StickyMessageContainer.OnStickyShowListener,
    ChatAudioCell.OnAudioCompleteListener {

  /**
   * Intent extra keys. A conversation id selects group mode; otherwise the user id extra must
   * parse as a number. The group bean and group id extras are optional.
   */
  public static final String KEY_CONVERSATION_ID = "conv_id";
  public static final String KEY_GROUP = "group";
  public static final String KEY_GROUP_ID = "group_id";
  public static final String KEY_USER_ID = "user_id";
  @BindView(R.id.activity_chat_keyboard_layout) KeyBoardFrameLayout keyboardLayout;
  @BindView(R.id.listview) ListView listView;
  @BindView(R.id.slideview) SlideViewForListView slideview;
  @BindView(R.id.activity_chat_unread_count) TextView unreadTextView;
  @BindView(R.id.activity_chat_bottom_bar) ChatBottomBar bottomBar;
  @BindView(R.id.activity_chat_content) View contentView;
  @BindView(R.id.activity_chat_sticky_message) StickyMessageContainer stickyMessageContainer;
  /**
   * Stays null until it is resolved. In one-to-one mode it is set only when createConvWithUser
   * succeeds, and while it is null getChatHistory creates it instead of querying.
   */
  private AVIMConversation conversation;
  private ChatItemAdapter adapter;
  /**
   * Oldest message first. This is the same list instance the adapter holds, so each change is
   * followed by notifyDataSetChanged.
   */
  private ArrayList<AVIMMessage> messages;
  /**
   * Messages that arrived while the user was scrolled away from the bottom. resetBubble caps it at
   * the number of rows still below the visible window.
   */
  private int unReadCount;
  /**
   * Set to true on the first pull-down and never reset, so every later page keeps the scroll
   * position instead of jumping to the end.
   */
  private boolean fromUserLoadmore;
  private String cid;
  private long uid=-1;
  /**
   * -1 means unknown; sticking a message and fetching group details are skipped while it stays -1.
   */
  private long groupId=-1;
  private SlidingMenu menu;
  private ChatSlideContent slideContent;
  private User user;
  private GroupBean group;
  /**
   * Only the latest stick request is kept; starting a new one cancels the pending one.
   */
  private AppCall<String> stickMessageCall;
  /**
   * Non-null while a group-detail request is in flight, which blocks duplicate requests; both
   * callbacks reset it.
   */
  private AppCall groupInfoCall;
  /**
   * Fills the title from the server query result. In group mode it also adopts the fetched
   * conversation when that carries a group id, and passes it to the adapter.
   */
  private AVIMConversationQueryCallback convInfoCb = new AVIMConversationQueryCallback() {
    @Override public void done(List<AVIMConversation> list, AVIMException e) {
      if(e==null){
        if(user!=null){
          titleBar.title.setText(user.realmGet$nickName());
        }else if(list!=null&&list.size()>0){
          titleBar.title.setText(list.get(0)==null?"":list.get(0).getName());
          String netGroupId = ConversationHelper.getGroupIdFromConv(list.get(0));
          if(!StringUtil.isEmpty(netGroupId)){
            stickyMessageContainer.setGroupId(netGroupId);
            conversation = list.get(0);
            if(adapter!=null){
              adapter.updateConversation(conversation);
            }
          }
        }
      }
    }
  };

  @Override protected int getLayoutId() {
    return R.layout.activity_chat;
  }

  @Override protected void initViews() {
    // Group mode: the conversation comes from the client's local cache by id, then a server query
    // by objectId refreshes the title and conversation through convInfoCb.
    cid = getIntent().getStringExtra(KEY_CONVERSATION_ID);
    if(cid!=null){
      conversation = ChatManager.getInstance().getClient().getConversation(cid);
      groupId = getIntent().getLongExtra(KEY_GROUP_ID,-1);
      group = (GroupBean) getIntent().getSerializableExtra(KEY_GROUP);
      // A missing group bean only raises a toast; the screen still opens, and getGroupDetail fills
      // it in later when a group id is known.
      if(group==null)
        showToast("群组属性为空");
      // Without a group id extra, the id is parsed from the conversation; any failure while
      // parsing leaves it at -1.
      if(groupId==-1) {
        try{
          groupId = Long.valueOf(ConversationHelper.getGroupIdFromConv(conversation));
        }catch (Exception e){}
      }
      ChatManager.getInstance().getConversationQuery().whereEqualTo("objectId", cid).findInBackground(convInfoCb);
    }else{
      // One-to-one mode: a missing or non-numeric user id leaves uid at -1, which closes the
      // screen before any view is wired.
      String uidStr = getIntent().getStringExtra(KEY_USER_ID);
      try {
        uid = Long.valueOf(uidStr);
      }catch (Exception e){}
      if(uid==-1){
        showToast("会话参数非法");
        finish();
        return;
      }
      // The user comes from local friends data, and the conversation with them is created
      // asynchronously, so conversation is still null below.
      user = FriendsHelper.getInstance().getUserById(uid);
      createConvWithUser(user);
    }
    keyboardLayout.setKeyboardListener(this);
    messages = new ArrayList<>();
    // The adapter shares the messages list; in one-to-one mode conversation may still be null here
    // and is passed in later through updateConversation.
    adapter = new ChatItemAdapter(this, messages,conversation);
    if(user!=null){
      titleBar.title.setText(user.realmGet$nickName());
      bottomBar.hideGroupOp();
    }else{
      // Group mode only: this button shows or hides the sticky message container, and its selected
      // state mirrors whether the container is shown.
      titleBar.rightFirstImage.setVisibility(View.VISIBLE);
      titleBar.rightFirstImage.setImageResource(R.drawable.btn_sticky);
      titleBar.rightFirstImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View view) {
          titleBar.rightFirstImage.setSelected(!titleBar.rightFirstImage.isSelected());
          if(titleBar.rightFirstImage.isSelected()){
            stickyMessageContainer.show();
          }else{
            stickyMessageContainer.hide();
          }
        }
      });
      // Must run before slideContent is used further down and before the menu button can toggle
      // the menu.
      initSideMenu();
      stickyMessageContainer.setGroupId(""+groupId);
      titleBar.title.setText(conversation==null?"":conversation.getName());
      titleBar.rightImage.getLayoutParams().width = UiUtils.dipToPX(this,48);
      titleBar.rightImage.setVisibility(View.VISIBLE);
      titleBar.rightImage.setImageResource(R.drawable.ic_chat_post_menu);
      titleBar.rightImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          menu.toggle();
        }
      });
    }
    // Pulling the header down loads older messages; load-more at the bottom is turned off.
    slideview.setLoadmoreEnable(false);
    slideview.setOnHeaderRefreshListener(this);
    slideview.refreshCompleteText="下拉加载...";
    slideview.refreshingText="正在加载...";
    slideview.releserefreshText="松开加载";
    slideview.pullDownrefreshText="下拉加载";
    // Adds a zero-height header row and footer row with their dividers off. These rows shift list
    // positions, so the scroll targets below add getHeaderViewsCount().
    View footerDivider = new View(this);
    AbsListView.LayoutParams footerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
    footerDivider.setLayoutParams(footerParams);
    View headerDivider = new View(this);
    AbsListView.LayoutParams headerParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,0);
    headerDivider.setLayoutParams(headerParams);
    listView.addHeaderView(headerDivider);
    listView.addFooterView(footerDivider);
    listView.setHeaderDividersEnabled(false);
    listView.setFooterDividersEnabled(false);
    listView.setAdapter(adapter);
    listView.setDividerHeight(UiUtils.dipToPX(this,10f));
    listView.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
    // An audio cell moved to the scrap heap has its playback paused.
    listView.setRecyclerListener(new AbsListView.RecyclerListener() {
      @Override public void onMovedToScrapHeap(View view) {
        if(view instanceof ChatAudioCell){
          ((ChatAudioCell)view).pauseAudio();
        }
      }
    });
    listView.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        if(scrollState==SCROLL_STATE_TOUCH_SCROLL){
          bottomBar.hideWhenScroll();
        }
      }

      @Override public void onScroll(AbsListView absListView, int first, int visible, int total) {
        // Recomputed on every scroll so the unread bubble shrinks as hidden rows come into view.
        resetBubble(first,visible,total);
      }
    });
    // slideContent exists only in group mode, where initSideMenu created it.
    if(slideContent!=null){
      slideContent.setGroup(groupId,group);
    }
    bottomBar.setContentView(contentView);
    bottomBar.setConversation(conversation);
    bottomBar.groupId = groupId;
    bottomBar.groupBean = group;
    bottomBar.setDelegate(new ChatBottomBarDelegate() {
      // The bottom bar reports a message before sending it, so it is added at once and the list
      // jumps to the bottom.
      @Override public void beforeMessageSend(AVIMTypedMessage msg) {
        addNewMessage(msg,true);
      }

      @Override public void onMessageSended(AVIMTypedMessage msg, AVIMException e) {
        // The on-screen cell holding this message refreshes its status. The conversation cache is
        // refreshed either way; only on success is the last message stored and the deleted state
        // cleared.
        updateSendStatus(msg,e);
        ConversationHelper.refreshConversationCache(conversation.getConversationId());
        if (e == null) {
          MessageHelper.insertOrUpdateLastMsg(conversation,msg);
          ConversationHelper.resetDeleteState(conversation.getConversationId(), false);
        }
        // A toast appears only when getErrorInfo returns text.
        String errorInfo = ChatErrorInfo.getErrorInfo(e);
        if(errorInfo!=null)
          ChatActivity.this.showToast(errorInfo);
      }

      @Override public void onPictureClick() {
        ChatActivity.this.gotoPickPic();
      }

      @Override public void onPostClick() {
        ActivityStackTrace.gotoPublishPost(ChatActivity.this,groupId);
      }

      @Override public void onQuestionClick() {
        ActivityStackTrace.gotoPublishQuestionMsg(ChatActivity.this);
      }
    });
  }

  @Override protected void initDatas() {
    // With no conversation yet (one-to-one mode), this starts creating one instead of querying.
    getChatHistory(null);
    getGroupDetail();
  }

  @Override public void onResume() {
    super.onResume();
    // Closes an open side menu without animation, clears normal message notifications and checks
    // the chat connection.
    if (menu != null && menu.isMenuShowing()) {
      menu.showContent(false);
    }
    RcNotificaitonManager.getInstance().clearNormalMsg();
    ChatManager.getInstance().checkConnectStatus();
  }

  @Override public void onPause() {
    super.onPause();
    // Audio stops whenever the screen leaves the foreground. The conversation's message count is
    // cleared only when the activity is finishing and a user is logged in.
    AudioHelper.getInstance().pausePlayer();
    if(isFinishing()&&conversation!=null&& UserManager.getInstance().isLogin()){
      MessageHelper.clearMsgCount(conversation.getConversationId());
    }
  }

  /**
   * Checks only the cells now on screen and matches by reference, so it relies on the bottom bar
   * returning the same message object it passed to beforeMessageSend.
   */
  private void updateSendStatus(AVIMTypedMessage msg, AVIMException e) {
    for(int i=0;i<listView.getChildCount();i++){
      View child = listView.getChildAt(i);
      if(child instanceof ChatItemCell){
        ChatItemCell cell = (ChatItemCell) child;
        if(msg==cell.getCellMessage()){
          cell.resetMsgStatus();
        }
      }
    }
  }

  /**
   * Right-side sliding menu opened by dragging from the screen edge, leaving a third of the screen
   * width uncovered; opening it hides the soft keyboard. The group bean starts as null and is
   * filled in later by initViews or getGroupDetail.
   */
  private void initSideMenu() {
    menu = new SlidingMenu(this);
    menu.setMode(SlidingMenu.RIGHT);
    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
    menu.setBehindOffset(UiUtils.getScreenWidth()/3);
    menu.attachToActivity(this,SlidingMenu.SLIDING_CONTENT);
    menu.setFadeDegree(0.5f);
    slideContent = new ChatSlideContent(this);
    slideContent.setGroup(groupId,null);
    slideContent.setSlideMenu(menu);
    menu.setMenu(slideContent);
    menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
      @Override public void onOpened() {
        UiUtils.hideKeyboard(ChatActivity.this);
      }
    });
  }


  /**
   * 和一个用户开始聊天，创建会话
   * @param user
   */
  private void createConvWithUser(User user) {
    // Passes the user's id as the only member, with an empty name and no attributes.
    ChatManager.getInstance().getClient().createConversation(Arrays.asList(""+user.realmGet$id()),"", null, false, true,
        new AVIMConversationCreatedCallback() {
          @Override
          public void done(AVIMConversation avimConversation, AVIMException e) {
            // Stops the pull-down spinner, since a header refresh can reach this through
            // getChatHistory.
            slideview.onRefreshComplete();
            if (e == null) {
              // The new conversation goes to the bottom bar and the adapter before the first
              // history page is loaded.
              conversation = avimConversation;
              bottomBar.setConversation(conversation);
              adapter.updateConversation(conversation);
              getChatHistory(null);
            }else{
              e.printStackTrace();
              String errorInfo = ChatErrorInfo.getErrorInfo(e);
              if(errorInfo!=null)
                ChatActivity.this.showToast(errorInfo);
            }
          }
        });
  }

  /**
   * 获取聊天记录
   * @param oldest
   */
  private void getChatHistory(final AVIMMessage oldest) {
    // Without a conversation, one is created instead; its callback then loads the history.
    if(conversation==null){
      createConvWithUser(user);
    }else{
      AVIMClient.setMessageQueryCacheEnable(true);
      // The query runs 300 ms later through the list view's message queue.
      listView.postDelayed(new Runnable() {
        @Override
        public void run() {
          if(oldest==null){
            // A null oldest fetches the newest 20 messages, which replace the list. Otherwise up
            // to 20 messages older than the given message's id and timestamp are put at the front.
            conversation.queryMessages(20, new AVIMMessagesQueryCallback() {
              @Override
              public void done(List<AVIMMessage> list, AVIMException e) {
                queryMessageDone(true,list,e);
              }
            });
          }else {
            conversation.queryMessages(oldest.getMessageId(), oldest.getTimestamp(), 20, new AVIMMessagesQueryCallback() {
              @Override
              public void done(List<AVIMMessage> list, AVIMException e) {
                queryMessageDone(false,list,e);
              }
            });
          }
        }
      },300);
    }
  }

  /**
   * lastSelection is the page size. Example: with 20 older messages put at the front,
   * setSelection(20) lands on list position 20, which after the zero-height header row is the
   * newest of the fetched messages, just above the one that was first before.
   */
  private void queryMessageDone(boolean refresh, List<AVIMMessage> list, AVIMException e) {
    slideview.onRefreshComplete();
    if (e == null) {
      if(refresh)
        messages.clear();
      int lastSelection = list.size();
      messages.addAll(0, list);
      adapter.notifyDataSetChanged();
      // Until the user has pulled for older pages, each load jumps to the end of the list.
      if(!fromUserLoadmore) {
        listView.setSelection(messages.size() - 1);
      }else{
        listView.setSelection(lastSelection);
      }
    } else {
      String errorInfo = ChatErrorInfo.getErrorInfo(e);
      if(errorInfo!=null)
        ChatActivity.this.showToast(errorInfo);
    }
  }

  @Override
  public void onHeaderRefresh(SlideViewForListView slideViewForListView) {
    fromUserLoadmore = true;
    // The oldest loaded message anchors the next page; an empty list falls back to loading the
    // newest page.
    getChatHistory(messages.size()==0?null:messages.get(0));
  }

  @Override public void onKeyBoardVisibilityChanged(boolean visible) {
    // Only the keyboard appearing is handled. After 20 ms the list moves to the last message so it
    // stays visible above the keyboard.
    if(visible){
      listView.postDelayed(new Runnable() {
        @Override public void run() {
          listView.setSelectionFromTop(messages.size()-1, -UiUtils.getScreenHeight()); // 设置选中项, 此选中项显示在top位置, offset是偏移
        }
      },20);
      bottomBar.onKeyBoardShow();
    }
  }

  @Override public void onRetry(AVIMTypedMessage msg) {
    bottomBar.retrySendMessage(msg);
  }

  @Override public void onMentionUser(User user) {
    bottomBar.appendMentionUser(user,true);
  }

  protected void onReceivedMessage(AVIMMessage msg, AVIMConversation conversation) {
    // Messages from other conversations, or before this chat's conversation is made, are ignored.
    // Ids compare case-insensitively.
    if (this.conversation != null && conversation.getConversationId().equalsIgnoreCase(this.conversation.getConversationId())) {
      addNewMessage(msg,false);
    }
  }

  /**
   * Adds a message at the end of the list and either scrolls to it or counts it as unread.
   */
  private void addNewMessage(AVIMMessage msg,boolean forceScroll) {
    boolean canScrollBottom=false;
    // Tested before the add: the user counts as at the bottom when the last visible position is at
    // least size-2. Example: with 10 messages, a last visible position of 8 or more allows the
    // scroll.
    if(listView.getLastVisiblePosition()>=messages.size()-2)
      canScrollBottom = true;
    messages.add(msg);
    adapter.notifyDataSetChanged();
    // A received message while the user reads older rows only raises the unread count; own sends
    // always jump.
    if(!canScrollBottom&&!forceScroll){
      unReadCount++;
    }else{
      if(forceScroll){
        // With one header and one footer, size-1+2 equals size+1, the footer row just past the new
        // message.
        listView.setSelection(messages.size()-1+listView.getHeaderViewsCount()+listView.getFooterViewsCount());
      }else{
        listView.smoothScrollToPosition(messages.size() - 1 + listView.getHeaderViewsCount()+listView.getFooterViewsCount());
      }
    }
  }

  /**
   * unVisibleCount is the number of rows below the window, and the count can only shrink here.
   * Example: total 32, first 20, visible 10 leaves 2 rows below, so an unread count of 5 drops to
   * 2.
   */
  private void resetBubble(int first, int visible, int total) {
    int unVisibleCount = total-first-visible;
    if(unVisibleCount<unReadCount)
      unReadCount = unVisibleCount;
    unreadTextView.setText(""+unReadCount);
    unreadTextView.setVisibility(unReadCount>0?View.VISIBLE:View.GONE);
  }

  @Override protected void onPhotoSelect(Uri uri, File dst) {
    // The picked file is sent as a picture message.
    bottomBar.gotoSendPictureMessage(dst);
  }

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only OK results are handled. Each request code hands its returned extra to the bottom bar:
    // question text, a user to mention, or a post.
    if(resultCode==RESULT_OK){
      if(requestCode==ActivityStackTrace.REQUEST_CODE_EDIT_QUESTION){
        String content = data.getStringExtra(ChatQuestionActivity.KEY_QUESTION_CONTENT);
        bottomBar.gotoSendQuestion(content);
      }
      if(requestCode==ActivityStackTrace.REQUEST_CODE_MENTION_USER){
        bottomBar.appendMentionUser((User) data.getSerializableExtra(GroupMembersActivity.KEY_USER),false);
      }
      if(requestCode==ActivityStackTrace.REQUEST_CODE_EDIT_POST){
        bottomBar.sendPostMessage((UserWeiBoBean) data.getSerializableExtra(ActivityStackTrace.KEY_USER_WEIBO));
      }
    }
  }

  @Override protected boolean needCropPhoto() {
    // Picked photos are sent without cropping.
    return false;
  }

  /**
   * Normal messages and notification events go through the same conversation filter.
   */
  public void onEventMainThread(EventOnMessage event) {
    onReceivedMessage(event.msg, event.conversation);
  }

  public void onEventMainThread(OnChatNotification event) {
    onReceivedMessage(event.msg, event.conversation);
  }

  public void onEventMainThread(ChatConnectEvent event){
  }

  public void onEventMainThread(EventRefreshUserInfo userInfo){
    // The title changes only when the event carries the same User object, compared by reference.
    // Each visible cell is passed the event's user.
    if(userInfo.getUser() == user){
      titleBar.title.setText(user.realmGet$nickName());
    }
    for(int i=0;i<listView.getChildCount();i++){
      View child = listView.getChildAt(i);
      if(child instanceof ChatItemCell){
        ChatItemCell cell = (ChatItemCell) child;
        cell.updateUserInfo(userInfo.getUser());
      }
    }
  }

  public void onEventMainThread(StickyMessageBean event){
    // Group ids are compared as strings. Only a sticky message newer than the one shown replaces
    // it.
    if(("" + event.groupId).equalsIgnoreCase("" + groupId)&&event.stickTime>stickyMessageContainer.stickyTime) {
      AVIMMessage msg = MessageHelper.initMsgWithContent(event.content);
      showStickyMessage(msg);
    }
  }

  @Override public void onBackPressed() {
    // Back first closes the side menu, then lets the bottom bar consume it, and only then leaves
    // the screen.
    if(menu!=null&&menu.isMenuShowing()){
      menu.toggle();
    }else {
      if(!bottomBar.interceptBackPress())
        super.onBackPressed();
    }
  }

  @Override public void onReply(AVIMMessage msg) {
    bottomBar.showReplyWithMessage(msg);
  }

  /**
   * While the group bean is missing, this starts a detail fetch and answers false. The owner also
   * counts as a manager.
   */
  @Override public boolean isManager(long uid) {
    boolean result = false;
    if(group==null){
      getGroupDetail();
    }else{
      if(group.isAdmin(uid)||group.getOwnerId()==uid)
        result=true;
    }
    return result;
  }

  /**
   * While the group bean is missing, this answers false and starts a detail fetch.
   */
  @Override public boolean isOwner(long uid) {
    boolean result = false;
    if(group==null){
      getGroupDetail();
    }else{
      if(group.getOwnerId()==uid)
        result=true;
    }
    return result;
  }

  @Override public void onStickMessage(final AVIMTypedMessage msg) {
    // Without a group id the request is skipped. A pending request is cancelled, and the
    // isCanceled checks drop the result of a call that was replaced.
    if(groupId==-1)
      return;
    if(stickMessageCall!=null&&!stickMessageCall.isCanceled()){
      stickMessageCall.cancel();
    }
    stickMessageCall = NetWorkService.getsInstance().apiList
        .stickyMessage(groupId,msg.getContent(),msg.getMessageId());
    stickMessageCall.enqueue(new AppCallBack<String>() {
      @Override public void onSuccess(Call<String> call, Response<String> response) {
        if(!call.isCanceled()){
          showStickyMessage(msg);
        }
      }

      @Override public void onFailure(Call<String> call, Resp resp, int httpCode) {
        if(!call.isCanceled())
          showToast(resp.message);
      }
    });
  }

  private void showStickyMessage(AVIMMessage msg) {
    if(stickyMessageContainer!=null){
      stickyMessageContainer.setData(msg);
      stickyMessageContainer.show();
      // Marks the title toggle selected so it matches the shown container.
      titleBar.rightFirstImage.setSelected(true);
    }
  }

  private void getGroupDetail(){
    if(groupId == -1)
      return;
    // At most one request runs at a time. On success the bean goes to the bottom bar, the side
    // menu and the adapter.
    if(groupInfoCall!=null){
      return;
    }
    groupInfoCall = NetWorkService.getsInstance().apiList.getGroupDetail(groupId);
    groupInfoCall.enqueue(new AppCallBack<GroupBean>() {
      @Override public void onSuccess(Call<GroupBean> call, Response<GroupBean> response) {
        groupInfoCall =null;
        group = response.body();
        bottomBar.groupBean = group;
        if(slideContent!=null){
          slideContent.setGroup(groupId,group);
        }
        if(adapter!=null){
          adapter.notifyDataSetChanged();
        }
      }

      @Override public void onFailure(Call<GroupBean> call, Resp resp, int httpCode) {
        groupInfoCall =null;
      }
    });
  }

  @Override public void onShow() {
    // Keeps the title toggle in sync when the sticky container shows itself.
    if(titleBar.rightFirstImage!=null){
      titleBar.rightFirstImage.setSelected(true);
    }
  }

  /**
   * Auto-plays the next message when it is audio too. Example: finishing data index 4 targets
   * index 5 and list position 6. The list scrolls if the last visible position is 6 or less, and
   * after 300 ms the cell at position 6 plays if it is an audio cell.
   */
  @Override public void onAudioComplete(int dataPos) {
    int nextDataPos = dataPos+1;
    if(nextDataPos<messages.size()){
      AVIMMessage msg = messages.get(nextDataPos);
      if(msg instanceof AVIMAudioMessage){
        final int nextViewPos = nextDataPos+listView.getHeaderViewsCount();
        int viewMaxPos = listView.getLastVisiblePosition();
        if(viewMaxPos<=nextViewPos)
          listView.smoothScrollToPosition(nextViewPos);
        listView.postDelayed(new Runnable() {
          @Override public void run() {
            View audioCell = ListViewTools.getViewByPosition(nextViewPos,listView);
            if(audioCell instanceof ChatAudioCell){
              ((ChatAudioCell) audioCell).playOrPauseAudio(null);
            }
          }
        },300);
      }
    }
  }
}
