/*
 * Shows a group's files in a two-page ViewPager kept in step with a two-button segmented control.
 * The group id from the intent goes to both GroupFileFragment instances, which are created once
 * and returned by position. Checking a button moves the pager, and selecting a page checks the
 * matching button, so either control drives the other.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.chats.GroupFileFragment;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.views.SegmentedGroup;

public class GroupFileActivity extends BaseActivity implements
		CompoundButton.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

	@BindView(R.id.activity_group_file_segmentgroup)
	SegmentedGroup segmentedGroup;
	@BindView(R.id.activity_group_file_seg_group_file)
	RadioButton segGroupFiles;
	@BindView(R.id.activity_group_file_seg_mine_file)
	RadioButton segMineFiles;
	@BindView(R.id.activity_group_file_viewpager)
	ViewPager mViewPager;

	private GroupFileAdapter adapter;
	private GroupFileFragment groupFileF;
	private GroupFileFragment mineFileF;
	private long groupId;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_file;
	}

	@Override
	protected void initViews() {
		ButterKnife.bind(this);
	}

	@Override
	protected void initDatas() {
		// -1 when the intent carries no group id; both fragments receive the same value.
		groupId = getIntent().getLongExtra(ActivityStackTrace.GROUP_ID, -1);
		groupFileF = GroupFileFragment.newInstance(GroupFileFragment.TYPE_ALL_FILE, groupId);
		mineFileF = GroupFileFragment.newInstance(GroupFileFragment.TYPE_MINE_FILE, groupId);
		adapter = new GroupFileAdapter(getSupportFragmentManager());
		mViewPager.setAdapter(adapter);
		// Checked before the listeners are attached, so this initial selection does not call
		// setCurrentItem.
		segGroupFiles.setChecked(true);
		segGroupFiles.setOnCheckedChangeListener(this);
		segMineFiles.setOnCheckedChangeListener(this);
		mViewPager.addOnPageChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only the newly checked button acts; the callback for the button being unchecked is
		// ignored.
		if (buttonView == segGroupFiles && isChecked) {
			mViewPager.setCurrentItem(0);
		}
		if (buttonView == segMineFiles && isChecked) {
			mViewPager.setCurrentItem(1);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// Sets both buttons explicitly; the onCheckedChanged this triggers calls setCurrentItem
		// with the page already selected.
		if (position == 0) {
			segGroupFiles.setChecked(true);
			segMineFiles.setChecked(false);
		}
		if (position == 1) {
			segGroupFiles.setChecked(false);
			segMineFiles.setChecked(true);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	private class GroupFileAdapter extends FragmentPagerAdapter {

		public GroupFileAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Any position other than 0 returns mineFileF; getCount limits positions to 0 and 1.
			return position == 0 ? groupFileF : mineFileF;
		}

		@Override
		public int getCount() {
			return 2;
		}

	}
}
