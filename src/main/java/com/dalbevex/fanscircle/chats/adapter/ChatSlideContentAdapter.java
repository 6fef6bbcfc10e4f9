/*
 * Feeds a ListView the star articles of a list it keeps by reference, and gives each row a
 * StarWeiboCell filled with the article at that position.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbevex.fanscircle.bean.StarWeiboBean;
import com.dalbevex.fanscircle.chats.cell.StarWeiboCell;

import java.util.List;

/**
 * The star articles in a group chat's side panel, one StarWeiboCell each. It shows the caller's
 * list itself, so the caller refills that list and calls notifyDataSetChanged.
 */
public class ChatSlideContentAdapter extends BaseAdapter {

    private Context context;
    private List<StarWeiboBean> datas;

    public ChatSlideContentAdapter(Context context, List<StarWeiboBean> datas) {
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
        // The row id is the article's own id rather than its position.
        return datas.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is taken to be a StarWeiboCell from an earlier call, so it is only
        // refilled through setData and not built again.
        StarWeiboCell cell = convertView == null ? new StarWeiboCell(context) : (StarWeiboCell) convertView;
        cell.setData(datas.get(position));
        return cell;
    }
}
