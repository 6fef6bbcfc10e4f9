/*
 * getView reads one GroupBean per row and fills the icon, title, description and count from it. It
 * then sets a listener that checks the login state at tap time, before opening the group. The list
 * is held as given, and getItemId returns the group's own id rather than the row position.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.GroupBean;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * A star's fan groups on its detail page, one row each: icon, title, description and how full the
 * group is ("已加入" for my groups). A tap opens the group's detail, or the login entry for a
 * logged-out user.
 */
public class StarDetailAdapter extends BaseAdapter {

    private Context context;
    private List<GroupBean> groups;

    public StarDetailAdapter(Context context, List<GroupBean> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ties each row's id to its group: a group with id 42 reports 42 wherever it sits in the
        // list.
        return groups.get(position).realmGet$id();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_star_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GroupBean group = groups.get(position);
        holder.title.setText(group.realmGet$title());
        holder.desc.setText(group.realmGet$description());
        holder.count.setText(group.member ? "已加入" : group.totalCount + "/" + group.limitCount);
        // CenterCrop runs before the corner transformation, so the 5 dp corners are cut from the
        // already cropped bitmap; the margin argument is 0.
        Glide.with(context).load(group.realmGet$avatar())
                .placeholder(R.color.colorDarkGreyBg)
                .error(R.color.colorDarkGreyBg)
                .bitmapTransform(new CenterCrop(context), new RoundedCornersTransformation(context, UiUtils.dipToPX(context, 5), 0))
                .into(holder.icon);
        // The listener is replaced on every bind and keeps the group it was made for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-out user gets the login entry instead (isLogin opens it).
                if (context instanceof BaseActivity && !((BaseActivity) context).isLogin()) {
                    // isLogin is asked only when the context is a BaseActivity; any other context
                    // goes straight to the group.
                    return;
                }
                ActivityStackTrace.gotoGroupDetail(context, group.realmGet$id());
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView desc;
        TextView count;

        ViewHolder(View view) {
            icon = (ImageView) view.findViewById(R.id.cell_star_group_icon);
            title = (TextView) view.findViewById(R.id.cell_star_group_title);
            desc = (TextView) view.findViewById(R.id.cell_star_group_desc);
            count = (TextView) view.findViewById(R.id.cell_star_group_count);
        }
    }
}
