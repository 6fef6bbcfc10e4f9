/*
 * getCount adds one cell after the members when isMember is set, and isInviteCell finds that cell
 * as the position equal to the member count; getItem and getView both branch on this test.
 * isMember and groupId are fixed at construction, so a change of membership needs a new adapter.
 * Each bind sets the cell's text, image and listener again, since a recycled cell may have shown
 * the other kind of cell.
 */
package com.dalbevex.fanscircle.stars.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * The member grid of a group's detail page: each member's avatar and nickname, opening the
 * member's home on a tap. A member of the group also gets a last cell, "邀请", to invite friends.
 */
public class GroupMemberAdapter extends BaseAdapter {

    private Context context;
    private List<User> members;
    private boolean isMember;
    private long groupId;

    public GroupMemberAdapter(Context context, List<User> members, boolean isMember, long groupId) {
        this.context = context;
        this.members = members;
        this.isMember = isMember;
        this.groupId = groupId;
    }

    @Override
    public int getCount() {
        // With 4 members and isMember true this gives 5, and position 4 is the invite cell; for a
        // non-member it stays 4.
        return members.size() + (isMember ? 1 : 0);
    }

    /**
     * The member, or null for the invite cell.
     */
    @Override
    public Object getItem(int position) {
        return isInviteCell(position) ? null : members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private boolean isInviteCell(int position) {
        return isMember && position == members.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_group_member, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isInviteCell(position)) {
            // A recycled cell may still have an avatar load running; clearing it stops that image
            // from replacing the add icon.
            Glide.clear(holder.icon);
            holder.icon.setImageResource(android.R.drawable.ic_input_add);
            holder.name.setText("邀请");
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStackTrace.gotoInviteGroupMembers(context, groupId);
                }
            });
        } else {
            // Final so that the listener below keeps this cell's user.
            final User user = members.get(position);
            holder.name.setText(user.realmGet$nickName());
            // Avatars are cropped to a circle, and ic_default_header shows while loading and when
            // the load fails.
            Glide.with(context).load(user.realmGet$avatar())
                    .placeholder(R.drawable.ic_default_header)
                    .error(R.drawable.ic_default_header)
                    .bitmapTransform(new CropCircleTransformation(context))
                    .into(holder.icon);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityStackTrace.gotoUserHome(context, user.realmGet$id());
                }
            });
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView name;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_group_member_icon);
            name = (TextView) view.findViewById(R.id.cell_group_member_name);
        }
    }
}
