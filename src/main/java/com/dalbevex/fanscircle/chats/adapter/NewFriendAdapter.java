/*
 * Feeds a ListView the friend requests from a list it keeps by reference, one NewFriendCell per
 * row, reusing a recycled cell and giving it the request at that position.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbevex.fanscircle.bean.im.NewFriendBean;
import com.dalbevex.fanscircle.chats.cell.NewFriendCell;

import java.util.ArrayList;

/**
 * Friend requests, one NewFriendCell each. The cells take their accept/ignore listener from the
 * context, so the context is the screen that handles them.
 */
public class NewFriendAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<NewFriendBean> users;

    public NewFriendAdapter(Context context, ArrayList<NewFriendBean> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Requests have no id here, so the row id is the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken to be a NewFriendCell from an earlier call and only gets the new
        // request.
        NewFriendCell cell = convertView == null ? new NewFriendCell(context) : (NewFriendCell) convertView;
        cell.setUser(users.get(position));
        return cell;
    }
}
