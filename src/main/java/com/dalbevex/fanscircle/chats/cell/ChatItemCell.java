/*
 * Base view for one chat message row, holding the shared state and long-press menu logic for every
 * message type. A subclass inflates its layout in initViews, fills supportedMenus, and renders a
 * message in setData, which must call through so that message is stored. A long press builds the
 * context menu from supportedMenus, and the chosen item is dispatched by id to the collect, copy,
 * reply, call, contact, save and stick actions. Through the nested interfaces, the hosting context
 * handles role checks and retry, reply, stick and mention requests.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.CallSuper;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.im.RoundedBackgroundSpan;
import com.dalbevex.fanscircle.chats.views.SpanTextView;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.utils.UserManager;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Response;

public abstract class ChatItemCell extends FrameLayout {
    /**
     * Each MENU_ constant is an index into this array, and ChatMenu reads its title from it, so
     * ids must stay within 0 to 6 and in the same order as the titles.
     */
    protected static final String[] MENU_TITLES = {"收藏", "复制", "回复", "呼叫", "添加联系人", "保存到本地", "置顶"};
    protected static final int MENU_COLLECT = 0;
    protected static final int MENU_COPY = 1;
    protected static final int MENU_REPLY = 2;
    protected static final int MENU_CALL = 3;
    protected static final int MENU_ADD_CONTACTS = 4;
    protected static final int MENU_SAVE_TO_GALLERY = 5;
    protected static final int MENU_STICK = 6;
    protected Context context;
    protected AVIMMessage message;
    public void setPosition(int position) {
        this.position = position;
    }

    protected int position;
    protected boolean isLeft;
    protected boolean isGroup;
    protected User user;
    protected ArrayList<ChatMenu> supportedMenus = new ArrayList<>();
    protected boolean canShowTime;
    /**
     * -1 means no group was set; collecting is refused until setGroupId supplies one.
     */
    private long groupId = -1;

    public ChatItemCell(Context context) {
        super(context);
        this.context = context;
        // Consumes long presses on the cell itself; subclasses show the menu by calling
        // showContextMenu from their own handlers.
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
    }

    /**
     * When false, the context menu is built empty even if menus are supported.
     */
    public boolean canShowLongClickMenu = true;
    /**
     * Rebuilds the menu each time it opens. Each entry uses its menu id as both group and item id,
     * which menuItemClickListener switches on.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        menu.clear();
        if(!canShowLongClickMenu||supportedMenus == null || supportedMenus.size() == 0) return;
        for (int i = 0; i < supportedMenus.size(); i++) {
            ChatMenu chatMenu = supportedMenus.get(i);
            menu.add(chatMenu.id, chatMenu.id, Menu.NONE, chatMenu.title).setOnMenuItemClickListener(menuItemClickListener);
        }
    }

    private MenuItem.OnMenuItemClickListener menuItemClickListener = new MenuItem.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            switch (item.getItemId()) {
                case MENU_COLLECT:
                    gotoCollectMessage();
                    break;
                case MENU_COPY:
                    copyContent();
                    break;
                case MENU_REPLY:
                    gotoReplyMessage();
                    break;
                case MENU_CALL:
                    // Both phone actions pass phoneNumber as it currently stands on the cell.
                    SpanTextView.gotoCallPhone(context,phoneNumber);
                    break;
                case MENU_ADD_CONTACTS:
                    SpanTextView.gotoAddContacts(context,phoneNumber);
                    break;
                case MENU_SAVE_TO_GALLERY:
                    gotoSaveImage();
                    break;
                case MENU_STICK:
                    gotoStickMessage();
                    break;
                default:
                    break;
            }
            // Returns true for every item, unknown ids included, so the menu treats the click as
            // handled.
            return true;
        }
    };
    public abstract AVIMMessage getCellMessage();
    protected abstract void initViews();
    public abstract void resetMsgStatus();
    /**
     * Subclasses must call this first so gotoCollectMessage and gotoStickMessage see the current
     * message.
     */
    @CallSuper
    public void setData(AVIMMessage msg) {
        message = msg;
    }
    /**
     * Both role checks return false unless the hosting context implements UserRoleDelegate.
     */
    protected boolean isManager(long uid){
        return (context instanceof UserRoleDelegate) && ((UserRoleDelegate) context).isManager(uid);
    }
    protected boolean isOwner(long uid){
        return (context instanceof UserRoleDelegate) && ((UserRoleDelegate) context).isOwner(uid);
    }
    /**
     * Puts the role tag before the name on left-side cells and after it on right-side ones, then
     * marks the tag with a rounded background span. For a right-side manager named Amy with a
     * three-character tag, roleInfo is Amy, a space and the tag, length 7, so start is 4 and end
     * is 7. The owner check runs second and overrides a manager tag. With no role, start equals
     * end and no span is added.
     */
    protected  SpannableString generateUserNameWithRole(String name,long uid){
        String tag = "";
        int start = 0;
        int end = 0;
        int color = 0;
        if(StringUtil.isEmpty(name)) name = "";
        String roleInfo = name;


        if(isManager(uid)){
            tag = "管理员";
            if(isLeft) {
                roleInfo = tag +" "+name;
            } else {
                roleInfo = name + " " + tag;
            }
            if(isLeft){
                start = 0;
            } else {
                start = roleInfo.length()-tag.length();
            }
            end = start+tag.length();
            color = Color.parseColor("#78c325");
        }
        if(isOwner(uid)){
            tag = "群主";
            if(isLeft) {
                roleInfo = tag +" "+name;
            } else {
                roleInfo = name + " " + tag;
            }
            if(isLeft){
                start = 0;
            } else {
                start = roleInfo.length()-tag.length();
            }
            end = start+tag.length();
            color = getResources().getColor(R.color.normal_yellow);
        }

        SpannableString ss = new SpannableString(roleInfo);

        if(start!=end) {
            RoundedBackgroundSpan rbs = new RoundedBackgroundSpan(context, color, Color.WHITE, UiUtils.dipToPX(context, 2));
            ss.setSpan(rbs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
    /**
     * Adds the stick entry at the front for a logged-in manager; ChatMenu.equals compares ids, so
     * repeated calls from setData do not add it twice.
     */
    protected void checkStickPermission(){
        ChatMenu stickMenu = new ChatMenu(MENU_STICK);
        if(isManager(UserManager.getInstance().getLoginUid())
                && !supportedMenus.contains(stickMenu)) {
            supportedMenus.add(0,stickMenu);
        }
    }
    /**
     * Re-renders only when given the same User instance this cell holds, compared by reference, by
     * feeding the current message back through setData.
     */
    public void updateUserInfo(User user){
        if(user == this.user) {
            setData(getCellMessage());
        }
    }

    /**
     * Menu entry whose title comes from MENU_TITLES by id; equality is by id alone, which the
     * contains check in checkStickPermission relies on.
     */
    protected class ChatMenu {
        public ChatMenu(int id) {
            this.id = id;
            this.title = MENU_TITLES[id];
        }

        public int id;
        public String title;

        @Override
        public boolean equals(Object menu) {
            return menu instanceof ChatMenu && ((ChatMenu) menu).id == id;
        }
    }

    protected void gotoTaHome(long uid){
        ActivityStackTrace.gotoUserHome(context, uid);
    }
    /**
     * INVISIBLE alone would keep the space, so the height is also set to 0; the visible case
     * resets it to wrap content.
     */
    protected void resetTimeVisible(View view){
        if(canShowTime) {
            view.setVisibility(VISIBLE);
            view.getLayoutParams().height = LayoutParams.WRAP_CONTENT;
        } else {
            view.setVisibility(INVISIBLE);
            view.getLayoutParams().height = 0;
        }
    }
    protected abstract void copyContent();

    /**
     * Needs a user with a non-empty nickname and a context implementing
     * ContactsCell.OnMentionUser; otherwise it does nothing.
     */
    protected void gotoMentionUser(){
        if(user!=null && !StringUtil.isEmpty(user.realmGet$nickName()) && context instanceof ContactsCell.OnMentionUser) {
            ((ContactsCell.OnMentionUser) context).onMentionUser(user);
        }
    }
    public void setCanShowTime(boolean canShowTime) {
        this.canShowTime = canShowTime;
    }
    /**
     * Replaces any long-click listener already on the view, so a long press there mentions the
     * user.
     */
    protected void enableMentionUser(View toggleView){
        toggleView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                gotoMentionUser();
                return true;
            }
        });
    }
    protected String phoneNumber;

    /**
     * Refuses sending and failed messages with a toast, and reports failure when groupId is unset.
     * Otherwise it posts the message content and id to the server asynchronously and shows the
     * outcome as a toast.
     */
    protected void gotoCollectMessage(){
        if(message != null) {
            if(message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusSending)
                Toast.makeText(context, "消息正在发送中，请稍后尝试", Toast.LENGTH_SHORT).show();
            else if(message.getMessageStatus() == AVIMMessage.AVIMMessageStatus.AVIMMessageStatusFailed)
                Toast.makeText(context, "无法收藏该消息", Toast.LENGTH_SHORT).show();
            else {
                if(groupId == -1) {
                    ToastUtil.showToast("收藏失败", context);
                    return;
                }
                NetWorkService.getsInstance().apiList.collectMessage(groupId, message.getContent(),message.getMessageId())
                        .enqueue(new AppCallBack<String>() {
                            @Override
                            public void onSuccess(Call<String> call, Response<String> response) {
                                ToastUtil.showToast("收藏成功",context);
                            }

                            @Override
                            public void onFailure(Call<String> call, Resp resp, int httpCode) {
                                ToastUtil.showToast(resp.message,context);
                            }
                        });
            }
        }
    }
    protected void gotoReplyMessage(){
        if(context instanceof OnReplyListener) {
            ((OnReplyListener) context).onReply(getCellMessage());
        }
    }
    /**
     * Only typed messages can be stuck, and only when the host implements OnStickMessageListener.
     */
    protected void gotoStickMessage(){
        if(message instanceof AVIMTypedMessage && context instanceof OnStickMessageListener) {
            ((OnStickMessageListener) context).onStickMessage((AVIMTypedMessage) message);
        }
    }

    /**
     * Empty by default; cells that offer save-to-gallery override it.
     */
    protected void gotoSaveImage(){

    }

    /**
     * Unlike the single-argument constructor, this one calls initViews itself, so isLeft and
     * isGroup are still false when it runs.
     */
    public ChatItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }


    /**
     * Implemented by the hosting context; each cell checks with instanceof before calling.
     */
    public interface OnRetryListener {
        void onRetry(AVIMTypedMessage msg);
    }

    public interface OnReplyListener {
        void onReply(AVIMMessage msg);
    }

    public interface OnStickMessageListener {
        void onStickMessage(AVIMTypedMessage msg);
    }

    public interface UserRoleDelegate{
        boolean isManager(long uid);
        boolean isOwner(long uid);
    }

}
