/*
 * getCount turns the post count into rows, and getView derives a row's first post index from
 * COLUMNS. getView fills both halves through bindItem, which also attaches the tap. The caller's
 * list is shown as given, and getItem and getItemId work per row, not per post.
 */
package com.dalbevex.fanscircle.profile;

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

import java.util.List;

/**
 * My posts on the profile tab as a two-column grid inside a ListView: each row holds posts 2n and
 * 2n+1, the second half left empty when the count is odd. A tap opens the post's page.
 */
public class PostGridAdapter extends BaseAdapter {

    /**
     * Used only for the row arithmetic. getView still binds exactly two cells, so a larger value
     * would need a layout and holder with more cells.
     */
    private static final int COLUMNS = 2;

    private Context context;
    private List<UserWeiBoBean> datas;

    public PostGridAdapter(Context context, List<UserWeiBoBean> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        // Ceiling division: 5 posts give (5 + 1) / 2 = 3 rows, 4 posts give 2, and an empty list
        // gives 0.
        return (datas.size() + COLUMNS - 1) / COLUMNS;
    }

    /**
     * The row's first post.
     */
    @Override
    public Object getItem(int position) {
        return datas.get(position * COLUMNS);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_post_grid, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Row 2 starts at post 4; with 5 posts, index 5 does not exist, so that row's right half
        // is hidden.
        int first = position * COLUMNS;
        bindItem(holder.left, holder.leftImage, holder.leftTitle, datas.get(first));
        if (first + 1 < datas.size()) {
            // Set back to VISIBLE because a recycled row may have been the short last row.
            holder.right.setVisibility(View.VISIBLE);
            bindItem(holder.right, holder.rightImage, holder.rightTitle, datas.get(first + 1));
        } else {
            // INVISIBLE keeps the left post at half width.
            holder.right.setVisibility(View.INVISIBLE);
            // Drops the listener that a recycled row kept from the post it showed before.
            holder.right.setOnClickListener(null);
        }
        return convertView;
    }

    /**
     * Runs on every bind, so each call replaces the container's listener with one holding the bean
     * the cell now shows. Glide's into cancels any earlier load on the same ImageView, so a
     * recycled cell does not end up with a previous post's thumbnail.
     */
    private void bindItem(View container, ImageView image, TextView title, final UserWeiBoBean bean) {
        title.setText(bean.title);
        Glide.with(context).load(bean.thumbnail)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .centerCrop()
                .into(image);
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityStackTrace.gotoPreViewPost(context, bean.url, bean.title, bean.description, false);
            }
        });
    }

    private static class ViewHolder {
        View left;
        ImageView leftImage;
        TextView leftTitle;
        View right;
        ImageView rightImage;
        TextView rightTitle;

        ViewHolder(View view) {
            left = view.findViewById(R.id.cell_post_grid_left);
            leftImage = (ImageView) view.findViewById(R.id.cell_post_grid_left_image);
            leftTitle = (TextView) view.findViewById(R.id.cell_post_grid_left_title);
            right = view.findViewById(R.id.cell_post_grid_right);
            rightImage = (ImageView) view.findViewById(R.id.cell_post_grid_right_image);
            rightTitle = (TextView) view.findViewById(R.id.cell_post_grid_right_title);
        }
    }
}
