/*
 * Binds GroupFileActivity's segmented control, its two radio buttons and the view pager on top of
 * the base bindings, requiring each id to be present. Unbind calls the base unbind first and then
 * sets all four fields to null, so the activity keeps no references to those views afterwards.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.views.SegmentedGroup;

public class GroupFileActivity$$ViewBinder<T extends GroupFileActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, final T target, Object source) {
    return new InnerUnbinder<T>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GroupFileActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    protected InnerUnbinder(T target, Finder finder, Object source) {
      super(target, finder, source);

      // Each lookup fails with the quoted field name in its message if the view is missing or of
      // another type.
      target.segmentedGroup = finder.findRequiredViewAsType(source, R.id.activity_group_file_segmentgroup, "field 'segmentedGroup'", SegmentedGroup.class);
      target.segGroupFiles = finder.findRequiredViewAsType(source, R.id.activity_group_file_seg_group_file, "field 'segGroupFiles'", RadioButton.class);
      target.segMineFiles = finder.findRequiredViewAsType(source, R.id.activity_group_file_seg_mine_file, "field 'segMineFiles'", RadioButton.class);
      target.mViewPager = finder.findRequiredViewAsType(source, R.id.activity_group_file_viewpager, "field 'mViewPager'", ViewPager.class);
    }

    @Override public void unbind() {
      // The target is read into a local before super.unbind(), so the four fields can still be
      // cleared through it afterwards.
      T target = this.target;
      super.unbind();

      target.segmentedGroup = null;
      target.segGroupFiles = null;
      target.segMineFiles = null;
      target.mViewPager = null;

    }
  }
}
