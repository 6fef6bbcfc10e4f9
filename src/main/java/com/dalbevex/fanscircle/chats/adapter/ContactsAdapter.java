/*
 * Lists users as ContactsCell rows grouped by the first character of each pinyin name, and that
 * character's code serves as the section number. The first row of each section gets a heading
 * text: the whole pinyin name when it starts with "搜索", otherwise its first character. Every other
 * row gets a null heading. updateListView replaces the list and redraws.
 */
package com.dalbevex.fanscircle.chats.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.cell.ContactsCell;

import java.util.ArrayList;

public class ContactsAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private ArrayList<User> users;
    private boolean isEditing;

    public ContactsAdapter(Context context, ArrayList<User> friends, boolean isEditing) {
        this.context = context;
        this.users = friends;
        this.isEditing = isEditing;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns null and getItemId returns 0, so click handlers must read users by position.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ContactsCell cell;
        if (convertView == null) {
            cell = new ContactsCell(context);
        } else {
            cell = (ContactsCell) convertView;
        }
        cell.setUser(users.get(i));
        cell.setIsEdit(isEditing);
        int section = getSectionForPosition(i);
        // A row is a section start when the scan finds no earlier row with the same leading
        // character.
        if (i == getPositionForSection(section)) {
            String catalog = users.get(i).getPinyinName();
            if (catalog.startsWith("搜索")) {
                cell.setTitleText(catalog);
            } else {
                cell.setTitleText(catalog.substring(0, 1));
            }
        } else {
            cell.setTitleText(null);
        }
        // The heading is visible only when the row above has a pinyin name starting with "搜索"; row
        // 0 keeps it GONE even though it gets title text.
        cell.setContactTitleVisiblity(needShowContactTitle(i) ? View.VISIBLE : View.GONE);
        return cell;
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every pinyin name must be non-empty, or charAt(0) throws here and in
        // getPositionForSection.
        return users.get(position).getPinyinName().charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // Linear scan that returns the first row with this leading character, or -1 when none
        // matches.
        for (int i = 0; i < getCount(); i++) {
            char sortStr = users.get(i).getPinyinName().charAt(0);
            if (sortStr == section) {
                return i;
            }
        }
        return -1;
    }

    public void updateListView(ArrayList<User> list) {
        users = list;
        notifyDataSetChanged();
    }

    //判断是否需要显示首字母
    private boolean needShowContactTitle(int position) {
        if (position != 0) {
            User user = users.get(position - 1);
            if (user.getPinyinName().startsWith("搜索")) {
                return true;
            } else {
                return false;
            }

        } else {
            return false;
        }
    }

}
