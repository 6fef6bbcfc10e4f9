/*
 * Lists the messages the user has collected, with pull to refresh, paging and a search done on the
 * server. Two lists live side by side: datas with adapter holds the plain list, and searchDatas
 * with searchAdapter holds search results. The search box's text decides which adapter the list
 * view shows and which request fresh and loadmore send. Each request copies the shared action
 * value (1 for refresh, 2 for load more) so its callback knows whether to clear before appending.
 * Rows are typed by parsing each message's content, and audio playback pauses when the screen
 * pauses.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.avos.avoscloud.im.v2.AVIMTypedMessage;
import com.avos.avoscloud.im.v2.messages.AVIMAudioMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.bean.im.CollectMsgBean;
import com.dalbevex.fanscircle.chats.cell.CollectMsgCell;
import com.dalbevex.fanscircle.chats.im.AudioHelper;
import com.dalbevex.fanscircle.chats.im.MessageHelper;
import com.dalbevex.fanscircle.chats.im.MsgPost;
import com.dalbevex.fanscircle.chats.im.MsgQuestion;
import com.dalbevex.fanscircle.chats.im.MsgReply;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.views.SlideViewForListView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class CollectedMsgActivity extends BaseActivity implements SlideViewForListView.OnFooterRefreshListener, SlideViewForListView.OnHeaderRefreshListener, CollectMsgCell.OnDeleteMsgListener, TextView.OnEditorActionListener {

	@BindView(R.id.slideview)
	SlideViewForListView slideview;
	@BindView(R.id.listview)
	ListView listview;
	@BindView(R.id.activity_collected_msg_edittext)
	EditText mEditText;

	private ArrayList<CollectMsgBean> datas;
	private CollectMsgAdapter adapter;
	private long groupId;

	@Override
	public void onPause() {
		super.onPause();
		// Stops any collected voice message that is still playing once the screen is paused.
		AudioHelper.getInstance().pausePlayer();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_collected_msg;
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
		slideview.setOnHeaderRefreshListener(this);
		slideview.setOnFooterRefreshListener(this);

		mEditText.setOnEditorActionListener(this);

		listview.setBackgroundColor(getResources().getColor(R.color.colorLightGreyBg));
		// The gap between items is 10dp converted to pixels for the screen's density.
		listview.setDividerHeight(UiUtils.dipToPX(this, 10));

		// 设置空视图
		setEmptyView(listview);
	}

	@Override
	protected void initDatas() {
		groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);

		datas = new ArrayList<>();
		adapter = new CollectMsgAdapter(datas);
		listview.setAdapter(adapter);

		// The search list is built here too, so loadmore and gotoSearch can use it before any
		// search has run.
		searchDatas = new ArrayList<>();
		searchAdapter = new CollectMsgAdapter(searchDatas);

		// The first load chooses the plain list or a search from the box's current text.
		fresh();

		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the adapter is switched. Clearing the box shows the last plain list without
				// a new request, and typed text shows the old search results until the user runs a
				// search.
				if (s.toString().trim().isEmpty()) {
					listview.setAdapter(adapter);
				} else {
					listview.setAdapter(searchAdapter);
				}
			}
		});
	}

	@Override
	public void onFooterRefresh(SlideViewForListView view) {
		loadmore();
	}

	@Override
	public void onHeaderRefresh(SlideViewForListView view) {
		fresh();
	}

	/**
	 * 下拉刷新
	 */
	private void fresh() {
		// Action 1 means refresh, so the answer replaces the list instead of being appended to it.
		action = 1;
		if (mEditText.getText().toString().trim().isEmpty()) {
			requestCollections(null);
		} else {
			gotoSearch(0);
		}
	}


	/**
	 * 上拉加载
	 */
	private void loadmore() {
		// Action 2 means append. Paging differs per list: the plain list passes its last item's id
		// as the start point, and the search list passes how many results it already holds as the
		// skip count.
		action = 2;
		if (mEditText.getText().toString().trim().isEmpty()) {
			// The start id stays null when nothing is loaded yet; after one full page it is the id
			// of the 20th item.
			Long startId = null;
			if (datas.size() > 0)
				startId = datas.get(datas.size() - 1).id;
			requestCollections(startId);
		} else {
			gotoSearch(searchDatas.size());
		}
	}

	private void requestCollections(Long startId) {
		// Copied now because a later refresh or load more may change action before this answer
		// arrives.
		final int requestAction = action;
		notifyEmptyView(true);
		// Pages hold 20 items.
		NetWorkService.getsInstance().apiList.getCollectedMsgs(startId, 20).enqueue(new AppCallBack<List<CollectMsgBean>>() {
			@Override
			public void onSuccess(Call<List<CollectMsgBean>> call, Response<List<CollectMsgBean>> response) {
				// A refresh clears the list only when its answer arrives, so the old rows stay on
				// screen until then.
				if (requestAction == 1) datas.clear();
				datas.addAll(response.body());

				adapter.notifyDataSetChanged();
				slideview.onRefreshComplete();
				notifyEmptyView(false);
			}

			@Override
			public void onFailure(Call<List<CollectMsgBean>> call, Resp resp, int httpCode) {
				showToast(resp.message);
				// The refresh indicator and the empty view are reset on both outcomes.
				slideview.onRefreshComplete();
				notifyEmptyView(false);
			}
		});
	}


	@Override
	public void onDelete(CollectMsgBean msgBean) {
		// Removes the message from the collected list only (by id, so a bean from the search
		// answer matches too). The search list is left as it is.
		datas.remove(msgBean);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the keyboard's search action is handled, by running a refresh that sends the
		// search; other actions return false so the default handling still runs.
		boolean handled = false;
		switch (actionId) {
			case EditorInfo.IME_ACTION_SEARCH:
				fresh();
				handled = true;
				break;
		}
		return handled;
	}

	private class CollectMsgAdapter extends BaseAdapter {
		ArrayList<CollectMsgBean> msgs;

		public CollectMsgAdapter(ArrayList<CollectMsgBean> msgs) {
			this.msgs = msgs;
		}

		@Override
		public int getViewTypeCount() {
			// There are six row kinds, matching the values 0 to 5 that getItemViewType returns.
			return 6;
		}

		@Override
		public int getItemViewType(int position) {
			// The stored content is parsed again on each call to find the message class.
			AVIMTypedMessage message = MessageHelper.initMsgWithContent(msgs.get(position).content);
			// Content that parses to none of the listed classes falls back to type 0, the text
			// row.
			int type = 0;
			if (message instanceof AVIMTextMessage) {
				type = 0;
			} else if (message instanceof AVIMImageMessage) {
				type = 1;
			} else if (message instanceof AVIMAudioMessage) {
				type = 2;
			} else if (message instanceof MsgQuestion) {
				type = 3;
			} else if (message instanceof MsgReply) {
				type = 4;
			} else if (message instanceof MsgPost) {
				type = 5;
			}
			return type;
		}

		@Override
		public int getCount() {
			return msgs.size();
		}

		@Override
		public Object getItem(int position) {
			return msgs.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids are not stable across refreshes.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CollectMsgBean data = msgs.get(position);
			CollectMsgCell cell;
			// ListView only offers a recycled view of the same view type, so the cast below gets a
			// cell made for this message kind.
			if (convertView == null) {
				cell = CollectMsgCell.getWithType(MessageHelper.initMsgWithContent(data.content), CollectedMsgActivity.this);
			} else {
				cell = (CollectMsgCell) convertView;
			}
			// setData runs for new and reused cells alike, so a recycled cell always shows this
			// row's data.
			cell.setData(data);
			return cell;
		}
	}

	private CollectMsgAdapter searchAdapter;
	private ArrayList<CollectMsgBean> searchDatas;

	/**
	 * Asks the server for the collected messages whose text holds the search box's text, skipping
	 * the ones already in the search list when loading more.
	 */
	private void gotoSearch(final int skip) {
		// Copied for the same reason as in requestCollections: the callback must use the action
		// that was in force when the request was sent.
		final int requestAction = action;
		notifyEmptyView(true);
		// The query is the trimmed box text, skip is the number of results to jump over, and 20 is
		// the page size.
		NetWorkService.getsInstance().apiList.searchCollectedMsgs(mEditText.getText().toString().trim(), skip, 20).enqueue(new AppCallBack<List<CollectMsgBean>>() {
			@Override
			public void onSuccess(Call<List<CollectMsgBean>> call, Response<List<CollectMsgBean>> response) {
				// Results land in searchDatas, but they are on screen only while the box holds
				// text, because that is when afterTextChanged chose searchAdapter.
				if (requestAction == 1) searchDatas.clear();
				searchDatas.addAll(response.body());

				searchAdapter.notifyDataSetChanged();
				slideview.onRefreshComplete();
				notifyEmptyView(false);
			}

			@Override
			public void onFailure(Call<List<CollectMsgBean>> call, Resp resp, int httpCode) {
				showToast(resp.message);
				slideview.onRefreshComplete();
				notifyEmptyView(false);
			}
		});
	}
}
