/*
 * Onboarding screen that pages through a fixed set of four images in a ViewPager and marks the
 * guide as shown during its data step. Each page is built on demand as a full-size, centered and
 * padded ImageView. Only the last page reacts to a tap, which moves on to the main screen.
 */
package com.dalbevex.fanscircle;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;

import com.dalbevex.fanscircle.base.BaseActivity;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.UiUtils;
import com.dalbevex.fanscircle.utils.UserManager;

public class GuideActivity extends BaseActivity {

	private static final int[] ICON_RES = {
			R.drawable.ic_guide_1, R.drawable.ic_guide_2, R.drawable.ic_guide_3, R.drawable.ic_guide_4
	};

	@BindView(R.id.activity_guide_viewpager)
	ViewPager mViewPager;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_guide;
	}

	@Override
	protected void initViews() {
		mViewPager.setAdapter(new GuideAdapter());
	}

	@Override
	protected void initDatas() {
		// The guide counts as shown as soon as it opens, even if the user leaves it early.
		UserManager.getInstance().setGuideShowed();
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return ICON_RES.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is identified by its view, the same object that instantiateItem returns.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
								Object object) {
			// Removes the view that instantiateItem added, so the container does not keep pages
			// the pager has dropped.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			ImageView imageView = new ImageView(GuideActivity.this);
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.CENTER);

			container.addView(imageView);
			// Converts 20 dp into pixels for the current screen density.
			int padding = UiUtils.dipToPX(GuideActivity.this, 20);
			imageView.setPadding(padding, padding, padding, padding);
			imageView.setImageResource(ICON_RES[position]);

			// With four images, only position 3 gets a click listener.
			if (position == ICON_RES.length - 1) {
				imageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ActivityStackTrace.gotoMainActivity(GuideActivity.this);
					}
				});
			}

			return imageView;
		}

	}


}
