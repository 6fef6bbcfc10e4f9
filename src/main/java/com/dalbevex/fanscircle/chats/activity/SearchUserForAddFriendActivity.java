/*
 * Searches users by a typed keyword and lists them so that a friend can be added. Pressing the
 * keyboard's search action stores the text in key and calls refresh. Header and footer pulls call
 * refresh and loadmore. All three paths end in requestSearch, which only stops the spinner while
 * key is empty. Results come in pages of 20: the callback passes them to FriendsHelper, then
 * replaces or extends strangers depending on action, and the inner Adapter draws each entry as a
 * ContactsCell set up for adding friends.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.chats.cell.ContactsCell;
import com.dalbevex.fanscircle.chats.im.FriendsHelper;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchUserForAddFriendActivity extends BaseActivity implements SlideViewForListView.OnHeaderRefreshListener,SlideViewForListView.OnFooterRefreshListener {

    private Adapter adapter;
    /**
     * Backing list for Adapter; it is created in initDatas and refilled by the search callback.
     */
    private ArrayList<User> strangers;
    @BindView(R.id.listview)ListView mListView;
    @BindView(R.id.slideview)SlideViewForListView slidview;
    @BindView(R.id.activity_search_user_for_add_edittext)
    EditText mEdittext;
    /**
     * The last keyword searched. refresh and loadmore reuse it, so paging continues the same
     * search until a new keyword is submitted.
     */
    private String key;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_user_for_add_friend;
    }

    @Override
    protected void initViews() {
        titleBar.title.setText("添加朋友");
        slidview.setOnHeaderRefreshListener(this);
        slidview.setOnFooterRefreshListener(this);
        mListView.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
        mListView.setDividerHeight(0);
        setEmptyView(mListView);
        mEdittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; returning false for other actions lets the
                // editor handle them normally.
                if(actionId == EditorInfo.IME_ACTION_SEARCH){
                    key = v.getText().toString();
                    refresh();
                    handled = true;
                }
                return handled;
            }
        });
    }

    @Override
    protected void initDatas() {
        // No request is made here, so the list stays empty until a keyword is submitted.
        strangers = new ArrayList<>();
        adapter = new Adapter();
        mListView.setAdapter(adapter);
    }

    @Override
    public void onHeaderRefresh(SlideViewForListView view) {
        refresh();
    }

    @Override
    public void onFooterRefresh(SlideViewForListView view) {
        loadmore();
    }


    private void refresh(){
        action = 1;
        requestSearch(-1,key);
    }

    private void loadmore(){
        action = 2;
        // -1 means no start point, as in refresh. When users are shown, the id of the last one is
        // sent instead: 812 if the last entry has id 812.
        long startId = -1;
        if (strangers.size() > 0){
            startId = strangers.get(strangers.size()-1).realmGet$id();
        }
        requestSearch(startId, key);
    }
    private void requestSearch(long startId, String key){
        // The refresh indicator still has to be stopped here, or a pull made with no keyword would
        // leave it running.
        if (StringUtil.isEmpty(key)){
            slidview.onRefreshComplete();
            return;
        }
        this.key = key;
        notifyEmptyView(true);
        NetWorkService.getsInstance().apiList.searchUser(startId,20,key).enqueue(new AppCallBack<List<User>>() {
            @Override
            public void onSuccess(Call<List<User>> call, Response<List<User>> response) {
                List<User> users = response.body();
                // Results reach FriendsHelper before they are shown.
                FriendsHelper.getInstance().updateUserInfo(users);
                filterUsers(users);
                // Any action except 2 replaces the list, so a refresh or a new search starts from
                // scratch.
                if (action != 2){
                    strangers.clear();
                }
                strangers.addAll(users);
                adapter.notifyDataSetChanged();
                notifyEmptyView(false);
                slidview.onRefreshComplete();
            }

            @Override
            public void onFailure(Call<List<User>> call, Resp errorBean, int code) {
                // A failed search keeps the current results and shows no message, unlike the post
                // list.
                notifyEmptyView(false);
                slidview.onRefreshComplete();
            }
        });
    }

    private void filterUsers(List<User> users){
    }

    private class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return strangers.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactsCell cell;
            // A new cell is set up once for add-friend mode; a recycled cell keeps that setup and
            // only receives the new user.
            if (convertView == null){
                cell = new ContactsCell(SearchUserForAddFriendActivity.this);
                cell.setIsEdit(false);
                cell.setIsForAddFriends(true);
                cell.setContactTitleVisiblity(View.GONE);
                cell.setTitleText(null);
            } else {
                cell = (ContactsCell) convertView;
            }

            User user = strangers.get(position);
            cell.setUser(user);
            return cell;
        }
    }
}
