/*
 * Shows each ConversationListBean as a ConversationListCell, reusing the view the list passes back
 * and building a new cell only when there is none.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbevex.fanscircle.bean.im.ConversationListBean;
import com.dalbevex.fanscircle.chats.cell.ConversationListCell;

import java.util.ArrayList;

public class ConversationListAdapter extends BaseAdapter {

    private ArrayList<ConversationListBean> conversationListBeans;
    private Context context;

    public ConversationListAdapter(Context context, ArrayList<ConversationListBean> conversationListBeans) {
        this.context = context;
        this.conversationListBeans = conversationListBeans;
    }

    @Override
    public int getCount() {
        return conversationListBeans.size();
    }

    /**
     * getItem returns null and getItemId 0, so click handlers get neither from this adapter and
     * must look the bean up by position.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ConversationListCell cell;
        if(view == null) {
            cell = new ConversationListCell(context);
        } else {
            cell = (ConversationListCell) view;
        }
        cell.setData(conversationListBeans.get(position));
        return cell;
    }
    
}
