/*
 * Lets the user build a post from a title and an ordered list of images, each with a description,
 * and then preview it on the server. Adding, inserting and replacing images all go through
 * gotoPickPic, with currentEditIndex and replaceImage telling onPhotoSelect what to do with the
 * picked file. Preview first validates the inputs in groupParams, then uploads the images one at a
 * time and writes each returned value into the matching content entry. After the last upload it
 * sends the whole PostBean as JSON. When the preview screen returns OK, the preview result goes
 * back to the caller and the activity finishes.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.SelectPicActivity;
import com.dalbevex.fanscircle.bean.LocalPostBean;
import com.dalbevex.fanscircle.bean.UserWeiBoBean;
import com.dalbevex.fanscircle.bean.netentity.PostBean;
import com.dalbevex.fanscircle.bean.netentity.PostContent;
import com.dalbevex.fanscircle.chats.adapter.EditPostAdapter;
import com.dalbevex.fanscircle.chats.interfaces.EditPostCellDelegate;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class EditPostActivity extends SelectPicActivity implements
		EditPostCellDelegate {

	@BindView(R.id.activity_edit_post_edittext)
	EditText edittext;
	@BindView(R.id.activity_edit_post_add)
	TextView addBtn;
	@BindView(R.id.activity_edit_post_listview)
	ListView listview;

	private EditPostAdapter adapter;
	private ArrayList<LocalPostBean> datas;
	private ImageView footerAddBtn;
	/**
	 * Index the next picker or description result applies to: -1 means append at the end, any
	 * other value is a position in datas.
	 */
	private int currentEditIndex;
	/**
	 * True when the picked image replaces the one at currentEditIndex, false when a new item is
	 * inserted there.
	 */
	private boolean replaceImage;
	/**
	 * Latest preview result; its id goes with the next preview request, and it is returned to the
	 * caller once the preview is confirmed.
	 */
	private UserWeiBoBean weiBoBean;
	private AppCall<UserWeiBoBean> previewCall;
	private AppCall<String> uploadImageCall;
	/**
	 * Built by groupParams with one content per item in datas, in the same order; uploadImage
	 * fills in img for each.
	 */
	private PostBean postParams;
	private long groupId;
	private MaterialDialog progressDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_edit_post;
	}

	@Override
	protected void initViews() {
		// The footer button below the list passes -1, so onPhotoSelect appends the picked image.
		footerAddBtn = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.view_edit_post_footer, null);
		footerAddBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onAdd(-1);
			}
		});

		titleBar.rightBtn.setText("预览");
		titleBar.rightBtn.setVisibility(View.VISIBLE);
		titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoPreview();
			}
		});
	}

	@Override
	protected void initDatas() {
		// -1 when the starting intent has no group id; the value is passed unchanged to
		// previewPost.
		groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);
		datas = new ArrayList<LocalPostBean>();
		adapter = new EditPostAdapter(this, datas);
		listview.setAdapter(adapter);
		listview.addFooterView(footerAddBtn);
	}

	@OnClick(R.id.activity_edit_post_add)
	public void onClick() {
		// The empty-state button inserts at position 0; on an empty list this is the same as
		// appending.
		onAdd(0);
	}

	@Override
	public void onDelete(int index) {
		// Once the last item is removed, the list is hidden and the empty-state add button shown
		// again, the reverse of onPhotoSelect.
		datas.remove(index);
		adapter.notifyDataSetChanged();
		if (datas.size() == 0) {
			listview.setVisibility(View.GONE);
			addBtn.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onEditImage(int index) {
		currentEditIndex = index;
		replaceImage = true;
		gotoPickPic();
	}

	@Override
	public void onAdd(int index) {
		currentEditIndex = index;
		replaceImage = false;
		gotoPickPic();
	}

	@Override
	public void onEditDesc(int index) {
		currentEditIndex = index;
		ActivityStackTrace.gotoEditPostDesc(this);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK)
			return;
		// result of the description editor
		if (requestCode == ActivityStackTrace.REQUEST_CODE_EDIT_POST_DEST) {
			// Uses the index saved by onEditDesc, so the returned description lands on the item
			// whose editor was opened.
			LocalPostBean bean = datas.get(currentEditIndex);
			bean.desc = data.getStringExtra(ActivityStackTrace.KEY_POST_DESC);
			adapter.notifyDataSetChanged();
		}
		// result of the preview page
		if (requestCode == ActivityStackTrace.REQUEST_CODE_PREVIEW_POST) {
			Intent intent = new Intent();
			intent.putExtra(ActivityStackTrace.KEY_USER_WEIBO, weiBoBean);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	protected boolean needCropPhoto() {
		return false;
	}

	@Override
	protected void onPhotoSelect(Uri uri, File file) {
		// Append case: with 2 items the new one becomes index 2.
		if (currentEditIndex == -1) {
			LocalPostBean data = new LocalPostBean();
			data.imageFile = file;
			datas.add(data);
			adapter.notifyDataSetChanged();
			listview.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
		} else {
			if (replaceImage) {
				LocalPostBean oldBean = datas.get(currentEditIndex);
				// The old image file is deleted from disk before the new file takes its place.
				if (oldBean.imageFile != null)
					oldBean.imageFile.delete();

				oldBean.imageFile = file;
			} else {
				LocalPostBean data = new LocalPostBean();
				data.imageFile = file;
				// Insert case: the new item takes the index, and the item there and all later ones
				// shift down by one.
				datas.add(currentEditIndex, data);
			}

			adapter.notifyDataSetChanged();
			listview.setVisibility(View.VISIBLE);
			addBtn.setVisibility(View.GONE);
		}
	}

	private void gotoPreview() {
		postParams = groupParams();
		if (postParams != null) {
			uploadImage(0);
		}
	}

	/**
	 * Returns null after a toast when the title is empty, the list is empty, or any item has no
	 * description; in the last case the list scrolls to the first such item. Only p is set on each
	 * content here; img is added during upload.
	 */
	private PostBean groupParams() {
		PostBean params = null;
		String titleStr = edittext.getText().toString();
		if (StringUtil.isEmpty(titleStr)) {
			showToast("标题不能为空");
		} else if (datas.size() == 0) {
			showToast("请至少添加一张图片");
		} else {
			params = new PostBean();
			params.title = titleStr;

			List<PostContent> contents = new ArrayList<PostContent>();
			for (int i = 0; i < datas.size(); i++) {
				LocalPostBean bean = datas.get(i);
				if (bean.desc == null) {
					showToast("请填写描述");
					listview.setSelection(i);
					return null;
				}
				PostContent content = new PostContent();
				content.p = bean.desc;
				contents.add(content);
			}
			params.contents = contents;
		}
		return params;
	}

	// uploads the images one after another, then requests the preview
	private void uploadImage(final int position) {
		// The dialog is built once and reused; cancelling it cancels whichever upload or preview
		// call is still stored.
		if (progressDialog == null) {
			progressDialog = new MaterialDialog.Builder(this).progress(true,
					100).content("正在生成预览...")
					.cancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							if (uploadImageCall != null)
								uploadImageCall.cancel();
							if (previewCall != null)
								previewCall.cancel();
						}
					}).build();
		}
		progressDialog.show();

		// Uploads the image at position; with 3 items this runs for 0, 1 and 2, and the success
		// for 2 calls requestPreview.
		LocalPostBean data = datas.get(position);
		RequestBody fileBody = RequestBody.create(
				MediaType.parse("image/*"), data.imageFile);
		uploadImageCall = NetWorkService.getsInstance().apiList
				.uploadImage(fileBody);
		uploadImageCall.enqueue(new AppCallBack<String>() {

			@Override
			public void onSuccess(Call<String> call, Response<String> response) {
				// Stores the body as img of the content at the same position, which relies on
				// contents matching datas in order and size.
				postParams.contents.get(position).img = response.body();
				int nextPos = position + 1;
				if (nextPos == datas.size()) {
					requestPreview();
				} else {
					uploadImage(nextPos);
				}
			}

			@Override
			public void onFailure(Call<String> call, Resp resp, int httpCode) {
				progressDialog.dismiss();
				uploadImageCall = null;
				// A cancelled call also arrives here; the toast is shown only when the call was
				// not cancelled.
				if (!call.isCanceled())
					showToast(resp.message);
			}

		});
	}

	private void requestPreview() {
		// The id of a previous preview is sent when there is one, otherwise null.
		previewCall = NetWorkService
				.getsInstance()
				.apiList
				.previewPost(
						groupId,
						JSON.toJSONString(postParams),
						weiBoBean == null ? null
								: Long.valueOf(weiBoBean.id));
		previewCall.enqueue(new AppCallBack<UserWeiBoBean>() {

			@Override
			public void onSuccess(Call<UserWeiBoBean> call,
					Response<UserWeiBoBean> response) {
				previewCall = null;
				weiBoBean = response.body();
				progressDialog.dismiss();
				// Opens the preview page with the url and title from the returned bean.
				ActivityStackTrace.gotoPreViewPost(EditPostActivity.this,
						weiBoBean.url, weiBoBean.title, "", true);
			}

			@Override
			public void onFailure(Call<UserWeiBoBean> call, Resp resp,
					int httpCode) {
				previewCall = null;
				progressDialog.dismiss();
				if (!call.isCanceled())
					showToast(resp.message);
			}

		});
	}
}
