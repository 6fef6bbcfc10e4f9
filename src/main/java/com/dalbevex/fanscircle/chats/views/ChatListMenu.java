/*
 * Builds a popup from the view_chat_list_menu layout and wires its four entries to this class's
 * onClick. show() then drops it below an anchor. onClick always dismisses the popup first, then
 * maps the tapped view's id to one ActivityStackTrace navigation call, using the Context kept from
 * the constructor.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;

/**
 * The chat list's "more" popup: add a friend, contacts, my groups and group invites. An entry
 * closes the popup and opens its screen; a tap outside only closes it.
 */
public class ChatListMenu extends PopupWindow implements View.OnClickListener {

    private final Context context;

    public ChatListMenu(Context context) {
        super(context);
        this.context = context;
        // Inflated with no parent, so the layout root's own size params are not applied; the
        // popup's size comes from setWidth and setHeight below.
        View view = LayoutInflater.from(context).inflate(R.layout.view_chat_list_menu, null);
        view.findViewById(R.id.view_chat_list_menu_add_friend).setOnClickListener(this);
        view.findViewById(R.id.view_chat_list_menu_contacts).setOnClickListener(this);
        view.findViewById(R.id.view_chat_list_menu_my_group).setOnClickListener(this);
        view.findViewById(R.id.view_chat_list_menu_group_invite).setOnClickListener(this);
        setContentView(view);
        setWidth(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background is what lets a touch outside dismiss the popup.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Drops the menu below the anchor, its right edge lined up with the anchor's.
     */
    public void show(View anchor) {
        View content = getContentView();
        // Before the first show the content has never been laid out, so it is measured here
        // without limits to learn its natural width.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // An anchor 120 px wide and a menu 400 px wide give -280, which moves the menu left until
        // both right edges meet.
        int xOffset = anchor.getWidth() - content.getMeasuredWidth();
        showAsDropDown(anchor, xOffset, 0);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before navigating, so the popup is already gone when the new screen opens.
        dismiss();
        int id = v.getId();
        if (id == R.id.view_chat_list_menu_add_friend) {
            ActivityStackTrace.gotoSearchUser(context);
        } else if (id == R.id.view_chat_list_menu_contacts) {
            ActivityStackTrace.gotoContacts(context);
        } else if (id == R.id.view_chat_list_menu_my_group) {
            ActivityStackTrace.gotoMyGroup(context);
        } else if (id == R.id.view_chat_list_menu_group_invite) {
            ActivityStackTrace.gotoGroupInviteMsg(context);
        }
    }
}
