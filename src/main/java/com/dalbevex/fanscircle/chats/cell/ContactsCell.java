/*
 * A contact list row that serves two roles: a fixed header entry chosen by index, or a row showing
 * one User. init inflates the layout, binds the views and installs the click and long-click
 * handlers. setupWithIndex then swaps the click handler for header navigation, while setUser fills
 * the avatar, name, checkbox and role badge. Flags set by the host decide what a tap does, and
 * events reach the hosting Context only when it implements the matching listener interface. A long
 * tap on a plain user row opens a one-entry menu that deletes the friend through the IM client and
 * the server.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.im.ChatManager;
import com.dalbevex.fanscircle.chats.im.ConversationHelper;
import com.dalbevex.fanscircle.chats.im.DbHelper;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.views.ChatMenuDialog;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.util.Arrays;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class ContactsCell extends LinearLayout implements AdapterView.OnItemClickListener {

    /**
     * The three header tables are read in parallel by HEAD_NEW_FRIEND, HEAD_GROUP_INVITE and
     * HEAD_GROUP, so entry i of each table belongs to the same header row.
     */
    private static final String[] headNames = {"新的朋友", "入群邀请", "我的群"};
    private static final int[] headIcons = {R.drawable.ic_contact_new_friends, R.drawable.ic_contact_sys_msg, R.drawable.ic_contacts_group};
    private static final String[] headBgColors = {"#EEAA3D", "#5BC72B", "#4FB7FC"};
    public static final int HEAD_NEW_FRIEND = 0;
    public static final int HEAD_GROUP_INVITE = 1;
    public static final int HEAD_GROUP = 2;
    @BindView(R.id.cell_contacts_title_contact)
    TextView titleContact;
    @BindView(R.id.cell_contacts_title)
    TextView title;
    @BindView(R.id.cell_contacts_title_container)
    LinearLayout titleContainer;
    @BindView(R.id.cell_contacts_check_box)
    ImageView checkbox;
    @BindView(R.id.cell_contacts_head)
    ImageView head;
    @BindView(R.id.cell_contacts_name)
    TextView name;
    @BindView(R.id.cell_contacts_bottom_divider)
    View bottomDivider;
    @BindView(R.id.cell_contacts_bubble)
    TextView bubble;
    @BindView(R.id.cell_contacts_role)
    TextView role;
    private User user;
    private Context context;
    /**
     * -1 marks a user row, and setupWithIndex stores 0..2 to mark a header row; the long-click
     * guard and reloadBubble both test this sign.
     */
    private int index = -1;
    /**
     * Mode flags set by the host. handleItemClick tests isEdit first, so edit mode wins over the
     * other two.
     */
    private boolean isEdit;
    private boolean isForAddFriends;
    private boolean isForMentionUser;

    public ContactsCell(Context context) {
        super(context);
        init(context);
    }

    public ContactsCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Header factory: index must be 0, 1 or 2, because it indexes the header tables directly.
     */
    public static ContactsCell getInstance(Context context, int index) {
        ContactsCell cell = new ContactsCell(context);
        cell.setupWithIndex(index);
        return cell;
    }

    public static ContactsCell getInstance(Context context, User user) {
        ContactsCell cell = new ContactsCell(context);
        cell.setUser(user);
        return cell;
    }

    private void init(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the row layout under the cell and returns the
        // cell itself, so the binding below fills this object's fields.
        View view = LinearLayout.inflate(context, R.layout.cell_contacts, this);
        ButterKnife.bind(view);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // This is the default tap for user rows; setupWithIndex replaces it on header
                // rows.
                handleItemClick();
            }
        });
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                handleItemLongClick();
                // Returning true consumes the long tap, so no plain click follows it.
                return true;
            }
        });
    }

    private void handleItemLongClick() {
        // The menu is offered only on an ordinary user row: not in edit mode, not on a header row,
        // not in add-friend or mention mode, and not before a user is set.
        if (isEdit) {
            return;
        }
        if (index >= 0) {
            return;
        }
        if (isForAddFriends || isForMentionUser) {
            return;
        }
        if (user == null) {
            return;
        }
        // The dialog is built once per cell and reused. This cell is its item listener, so
        // onItemClick below runs when the menu entry is chosen.
        if(dialog==null){
            dialog = new ChatMenuDialog(context);
            dialog.setMenuTitles(new String[]{"删除好友"});
            dialog.setonMenuClickListener(this);
        }
        dialog.show();
    }

    private ChatMenuDialog dialog;

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The menu has one entry, so the position is not checked and any click starts the delete.
        dialog.dismiss();
        // The current user is captured now, so the callbacks act on this friend even if setUser
        // rebinds the cell in the meantime.
        final User netUser = user;
        // The one-to-one conversation with the friend is obtained first only to get its id, which
        // the server reply handler needs to reset that conversation. If this step fails, a toast
        // reports it and no delete request is sent.
        ChatManager.getInstance().getClient().createConversation(Arrays.asList("" + netUser.realmGet$id()), null, null, false, true,
                new AVIMConversationCreatedCallback() {
                    @Override
                    public void done(AVIMConversation avimConversation, AVIMException e) {
                        if (e == null) {
                            gotoDeleteFriend(avimConversation.getConversationId(), netUser);
                        } else {
                            e.printStackTrace();
                            Toast.makeText(context, "删除失败，请稍后尝试", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * The user is the one the menu was opened for, so the server reply acts on that friend even if
     * setUser changes this cell before the conversation or the reply arrives.
     */
    private void gotoDeleteFriend(final String convId, final User netUser) {
        NetWorkService.getsInstance().apiList.requestDeleteFriend(netUser.realmGet$id()).enqueue(new AppCallBack<String>() {
            @Override
            public void onSuccess(Call<String> call, Response<String> response) {
                FriendsHelper.getInstance().removeFriend(netUser);
                // Local cleanup follows a successful server delete. The friend leaves the cached
                // list, and the unread count is cleared only when the conversation's delete state
                // was actually reset.
                boolean success = ConversationHelper.resetDeleteState(convId, true);
                if (success) {
                    MessageHelper.clearMsgCount(convId);
                }
                // The host is told so it can drop the row from its list.
                if (context instanceof OnDeleteFriendListener) {
                    ((OnDeleteFriendListener) context).onDeleteFriendListener(netUser);
                }
            }

            @Override
            public void onFailure(Call<String> call, Resp resp, int httCode) {
                // On failure, the server's own message is shown to the user.
                ToastUtil.showToast(resp.message, context);
            }
        });
    }

    private void handleItemClick() {
        // Checks run in order: edit mode toggles selection, add-friend mode opens the profile,
        // mention mode hands the user to the host, and an ordinary row also opens the profile.
        if (isEdit) {
            changeSelected();
            return;
        }
        if (isForAddFriends) {
            gotoTaHome();
            return;
        }
        if (isForMentionUser) {
            if (context instanceof OnMentionUser) {
                ((OnMentionUser) context).onMentionUser(user);
            }
            return;
        }
        gotoTaHome();
    }

    private void gotoTaHome() {
        // A cell without a user ignores the tap.
        if (user != null) {
            ActivityStackTrace.gotoUserHome(context, user.realmGet$id());
        }
    }

    private void gotoChat() {
        if (user == null) {
            return;
        }
    }

    private void changeSelected() {
        if (user != null) {
            // The flag lives on the User object itself, so the choice persists and setUser
            // restores the checkbox state when the cell is rebound.
            user.isSelected = !user.isSelected;
            checkbox.setSelected(user.isSelected);
            checkbox.setImageResource(user.isSelected ? R.drawable.ic_category_checked : R.drawable.ic_category_uncheck);
            if (context instanceof OnUserSelectChangListener) {
                ((OnUserSelectChangListener) context).onUserSelectChanged(user, user.isSelected);
            }
        }
    }

    public void setUser(User user) {
        this.user = user;
        // A null user leaves the previous avatar, name and badge in place.
        if (this.user != null) {
            Glide.with(context)
                    .load(user.realmGet$avatar())
                    .placeholder(R.drawable.ic_default_header)
                    .error(R.drawable.ic_default_header)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(head);
            name.setText(user.realmGet$nickName());
            checkbox.setSelected(user.isSelected);
            checkbox.setImageResource(user.isSelected ? R.drawable.ic_category_checked : R.drawable.ic_category_uncheck);
            // Example: an owner gets a visible badge with the owner label on the app's yellow. A
            // manager only gets a visible badge with the other label on #78c325. A user who is
            // neither gets a hidden badge, though its text and background are still set.
            if(user.isOwner()||user.isManager()){
                role.setVisibility(VISIBLE);
            }else{
                role.setVisibility(GONE);
            }
            role.setText(user.isOwner()?"群主":"管理员");
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(user.isOwner()?getResources().getColor(R.color.normal_yellow):Color.parseColor("#78c325"));
            // The 2dp radius is converted to pixels for the device's density.
            gradientDrawable.setCornerRadius(UiUtils.dipToPX(context,2.0F));
            role.setBackgroundDrawable(gradientDrawable);
        }
    }

    public void setTitleText(String titleText) {
        // null hides the whole section header; any other string, even an empty one, shows it.
        if (titleText == null) {
            titleContainer.setVisibility(GONE);
        } else {
            titleContainer.setVisibility(VISIBLE);
            title.setText(titleText);
        }
    }

    public void setContactTitleVisiblity(int visiblity) {
        titleContact.setVisibility(visiblity);
    }

    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        // The checkbox is visible only in edit mode, the same mode in which handleItemClick
        // toggles it.
        checkbox.setVisibility(this.isEdit ? VISIBLE : GONE);
    }

    public void setIsForAddFriends(boolean isForAddFriends) {
        this.isForAddFriends = isForAddFriends;
    }

    public void setIsForMentionUser(boolean isForMentionUser) {
        this.isForMentionUser = isForMentionUser;
    }

    public void setupWithIndex(int position) {
        index = position;
        // For index 1 this picks the second color, icon and name. An index outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        head.setBackgroundColor(Color.parseColor(headBgColors[index]));
        head.setImageResource(headIcons[index]);
        head.setScaleType(ImageView.ScaleType.CENTER);
        name.setText(headNames[index]);
        titleContainer.setVisibility(GONE);
        // Replacing init's listener sends header taps to navigation instead of handleItemClick.
        // The long-click handler stays, but it returns early because index is non-negative.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleIndexClick(index);
            }
        });
        // Counts above 99 show as an ellipsis and zero hides the bubble, the same formatting that
        // reloadBubble uses.
        if (index == HEAD_NEW_FRIEND) {
            int num = 0;
            bubble.setText(num > 99 ? "..." : (num + ""));
            bubble.setVisibility(num == 0 ? GONE : VISIBLE);
        } else if (index == HEAD_GROUP_INVITE) {
            int num = 0;
            bubble.setText(num > 99 ? "..." : (num + ""));
            bubble.setVisibility(num == 0 ? GONE : VISIBLE);
        } else {
            bubble.setVisibility(GONE);
        }
    }

    public void reloadBubble() {
        // Only header rows have a bubble. Counts come from the friends helper for new friends and
        // from the database helper for invites, while the groups row keeps 0 and stays hidden.
        // Example: 5 shows "5", 120 shows "...", and 0 hides the bubble.
        if (index >= 0) {
            int num = 0;
            if (index == HEAD_NEW_FRIEND) {
                num = FriendsHelper.getInstance().groupNewFriendCount();
            }
            if (index == HEAD_GROUP_INVITE) {
                num = DbHelper.groupInviteCount();
            }
            bubble.setText(num > 99 ? "..." : (num + ""));
            bubble.setVisibility(num == 0 ? GONE : VISIBLE);
        }
    }

    private void handleIndexClick(int position) {
        // Any position other than the three header constants does nothing.
        switch (position) {
            case HEAD_NEW_FRIEND:
                gotoNewFriend();
                return;
            case HEAD_GROUP_INVITE:
                gotoGroupInvite();
                return;
            case HEAD_GROUP:
                gotoMyGroup();
                return;
            default:
                break;
        }
    }

    private void gotoGroupInvite() {
        ActivityStackTrace.gotoGroupInviteMsg(context);
    }

    private void gotoNewFriend() {
        ActivityStackTrace.gotoNewFriend(context);
    }

    private void gotoMyGroup() {
        ActivityStackTrace.gotoMyGroup(context);
    }

    /**
     * Hosts implement these interfaces on their Context to receive selection, mention and delete
     * events; a host without them gets no callback.
     */
    public interface OnUserSelectChangListener {
        void onUserSelectChanged(User user, boolean selected);
    }

    public interface OnMentionUser {
        void onMentionUser(User user);
    }

    public interface OnDeleteFriendListener {
        void onDeleteFriendListener(User user);
    }
}
