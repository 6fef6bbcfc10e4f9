/*
 * Lists the image-and-description items of a post being edited, from an ArrayList the editing
 * screen owns, in cell_edit_post rows that are reused through a ViewHolder kept in the row's tag.
 * The adapter never changes the list itself: each button only passes its row's position to the
 * delegate, so any insert, delete or edit, and the notifyDataSetChanged after it, belong to the
 * delegate. If the context does not implement EditPostCellDelegate, the rows still show but every
 * tap is ignored.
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
import com.dalbevex.fanscircle.bean.LocalPostBean;
import com.dalbevex.fanscircle.chats.interfaces.EditPostCellDelegate;

import java.util.ArrayList;

/**
 * The items of a post being written: each an image with its description. The row's controls
 * report to the EditPostCellDelegate, which is the context (the edit screen): insert before
 * (onAdd), change image (onEditImage), delete (onDelete) and edit the description (onEditDesc),
 * each with the row's position.
 */
public class EditPostAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<LocalPostBean> datas;
    /**
     * Stays null when the context is not an EditPostCellDelegate; every click handler checks for
     * that.
     */
    private EditPostCellDelegate delegate;

    public EditPostAdapter(Context context, ArrayList<LocalPostBean> datas) {
        this.context = context;
        this.datas = datas;
        if (context instanceof EditPostCellDelegate) {
            delegate = (EditPostCellDelegate) context;
        }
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
        // Rows have no id of their own, so the position stands in; the id of an item changes when
        // items are inserted or deleted before it.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The row is inflated only once and its views are looked up once; later binds take them
        // back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.cell_edit_post, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LocalPostBean bean = datas.get(position);
        holder.desc.setText(bean.desc);
        // With no image yet, the image view is cleared so that a recycled row does not keep
        // showing another item's picture.
        if (bean.imageFile != null) {
            Glide.with(context).load(bean.imageFile).centerCrop().into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }

        // The listeners are set again on every bind, so a recycled row reports its new position.
        holder.insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is the one captured when this row was last bound, not read again at
                // click time.
                if (delegate != null) delegate.onAdd(position);
            }
        });
        holder.changeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) delegate.onEditImage(position);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) delegate.onDelete(position);
            }
        });
        holder.desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) delegate.onEditDesc(position);
            }
        });
        return convertView;
    }

    /**
     * Holds the row's views so that findViewById runs only when the row is inflated.
     */
    private static class ViewHolder {
        TextView insert;
        ImageView image;
        TextView changeImage;
        TextView delete;
        TextView desc;

        ViewHolder(View view) {
            insert = (TextView) view.findViewById(R.id.cell_edit_post_insert);
            image = (ImageView) view.findViewById(R.id.cell_edit_post_image);
            changeImage = (TextView) view.findViewById(R.id.cell_edit_post_change_image);
            delete = (TextView) view.findViewById(R.id.cell_edit_post_delete);
            desc = (TextView) view.findViewById(R.id.cell_edit_post_desc);
        }
    }
}
