/*
 * CardSlidePanel asks this adapter for cards by position. getView reuses a StarCard it is handed,
 * or makes a new one, and loads the entity into it. Because the list is the caller's own object,
 * the adapter learns of a refill only when it is notified of the change.
 */
package com.dalbevex.fanscircle.stars.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.stars.view.StarCard;

import java.util.ArrayList;

/**
 * The stars of the home tab as StarCards for CardSlidePanel. It shows the caller's list itself,
 * which the caller refills in place.
 */
public class StarsAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<HomeIndexEntity> datas;

    public StarsAdapter(Context context, ArrayList<HomeIndexEntity> datas) {
        this.context = context;
        this.datas = datas;
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    /**
     * The HomeIndexEntity at that position; the panel casts it when it fills a hidden card.
     */
    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * The panel also asks for position 0 to fill empty slots, even with no stars at all, so a
     * position outside the list gives an empty card.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Any other kind of recycled view is dropped and a fresh card is inflated.
        StarCard card = convertView instanceof StarCard ? (StarCard) convertView : new StarCard(context);
        // With an empty list, position 0 gives setData(null), which blanks the card.
        card.setData(position >= 0 && position < datas.size() ? datas.get(position) : null);
        return card;
    }
}
