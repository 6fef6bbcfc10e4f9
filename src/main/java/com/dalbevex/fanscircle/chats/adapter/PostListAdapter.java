/*
 * Lists the user's posts from a list it keeps by reference, in cell_post_list rows reused through
 * a ViewHolder kept in the row's tag. Each bind fills the title, description and a line of date
 * and reads, loads the cover through Glide, and sets a click listener that opens the bound post
 * with its url, title and description.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;

import java.util.List;

/**
 * My posts, one row each: cover, title, description, date and reads. A tap opens the post's page
 * as a chat's post row does (preview, not for sending).
 */
public class PostListAdapter extends BaseAdapter {

    private Context context;
    private List<UserWeiBoBean> datas;

    public PostListAdapter(Context context, List<UserWeiBoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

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
        // The row id is the post's own id rather than its position.
        return datas.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated and its views found only once; recycled rows take the holder back
        // from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_post_list, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final UserWeiBoBean bean = datas.get(position);
        holder.title.setText(bean.title);
        holder.desc.setText(bean.description);
        // The read count is always shown, e.g. 12 reads give "12阅读"; a positive createTime puts
        // the date, in the yyyy-MM-dd pattern, and two spaces in front of it.
        String info = bean.clickCount + "阅读";
        if (bean.createTime > 0) {
            info = StringUtil.formatDate(bean.createTime, "yyyy-MM-dd") + "  " + info;
        }
        holder.info.setText(info);
        // The grey colour shows while loading and when the cover fails or is missing, so a
        // recycled row never keeps the previous post's cover.
        Glide.with(context).load(bean.thumbnail)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .centerCrop()
                .into(holder.image);
        // The listener is set again on each bind and captures this row's post, so a recycled row
        // opens the post it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackTrace.gotoPreViewPost(context, bean.url, bean.title, bean.description, false);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so that findViewById runs only when the row is inflated.
     */
    private static class ViewHolder {
        ImageView image;
        TextView title;
        TextView desc;
        TextView info;

        ViewHolder(View view) {
            image = (ImageView) view.findViewById(R.id.cell_post_list_image);
            title = (TextView) view.findViewById(R.id.cell_post_list_title);
            desc = (TextView) view.findViewById(R.id.cell_post_list_desc);
            info = (TextView) view.findViewById(R.id.cell_post_list_info);
        }
    }
}
