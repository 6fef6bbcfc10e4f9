/*
 * Connects GroupFuncActivity to its layout. The constructor looks up each view by id, stores the
 * ones the activity reads in its fields, and gives the header, the tip and the six rows a click
 * listener that hands the tapped view to target.onClick. There, the view id picks the action.
 * Views that only take clicks are kept in this binder's own fields. unbind undoes both halves: it
 * first nulls the activity's fields and then detaches every listener. It dereferences each stored
 * view, so it relies on the constructor having set all of them.
 */
package com.dalbevex.fanscircle.chats.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;

/**
 * Binds GroupFuncActivity's views; the header, the tip and every row call onClick.
 */
public class GroupFuncActivity$$ViewBinder<T extends GroupFuncActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * The returned Unbinder owns the listeners set below, and its unbind is the only place they are
   * removed.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GroupFuncActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * The views given a click listener, kept so unbind can detach them.
     */
    private View headerView;
    private View tipView;
    private View detailCellView;
    private View membersCellView;
    private View inviteCellView;
    private View filesCellView;
    private View mentionCellView;
    private View collectCellView;

    /**
     * Each required lookup throws when the id is missing from source, and the quoted text names
     * the field or method in that error. A layout lacking any of these ids therefore fails here,
     * before the activity can meet a null field.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      View view;
      // The header has no field in the activity, only the click, so its view is kept in headerView
      // just so unbind can detach it.
      view = finder.findRequiredView(source, R.id.activity_group_func_header, "method 'onClick'");
      headerView = view;
      // DebouncingOnClickListener drops a click that arrives before the previous one has been
      // handled, so a quick double tap opens one screen, not two.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The icon, name and desc views take no clicks, so only the activity keeps a reference to
      // them.
      target.icon = finder.findRequiredViewAsType(source, R.id.activity_group_func_icon, "field 'icon'", ImageView.class);
      target.name = finder.findRequiredViewAsType(source, R.id.activity_group_func_name, "field 'name'", TextView.class);
      target.desc = finder.findRequiredViewAsType(source, R.id.activity_group_func_desc, "field 'desc'", TextView.class);
      // This view is both the tip field and a click source, so it is found once and then cast;
      // castView throws if it is not a TextView.
      view = finder.findRequiredView(source, R.id.activity_group_func_tip, "field 'tip' and method 'onClick'");
      target.tip = (TextView) finder.castView(view, R.id.activity_group_func_tip, "field 'tip'");
      tipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_func_detail, "field 'detailCell' and method 'onClick'");
      // The rows are cast to ProfileDetailCell because the activity writes their title and
      // subTitle children.
      target.detailCell = (ProfileDetailCell) finder.castView(view, R.id.activity_group_func_detail, "field 'detailCell'");
      detailCellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_func_members, "field 'membersCell' and method 'onClick'");
      target.membersCell = (ProfileDetailCell) finder.castView(view, R.id.activity_group_func_members, "field 'membersCell'");
      membersCellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_func_invite, "field 'inviteCell' and method 'onClick'");
      target.inviteCell = (ProfileDetailCell) finder.castView(view, R.id.activity_group_func_invite, "field 'inviteCell'");
      inviteCellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_func_files, "field 'filesCell' and method 'onClick'");
      target.filesCell = (ProfileDetailCell) finder.castView(view, R.id.activity_group_func_files, "field 'filesCell'");
      filesCellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_func_mention, "field 'mentionCell' and method 'onClick'");
      target.mentionCell = (ProfileDetailCell) finder.castView(view, R.id.activity_group_func_mention, "field 'mentionCell'");
      mentionCellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_func_collect, "field 'collectCell' and method 'onClick'");
      target.collectCell = (ProfileDetailCell) finder.castView(view, R.id.activity_group_func_collect, "field 'collectCell'");
      collectCellView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // Read into a local before super.unbind(), so the fields below are cleared on this activity
      // whatever the base does with its own reference.
      T target = this.target;

      super.unbind();

      // After this, code in the activity that touches these fields gets a NullPointerException
      // instead of a detached view.
      target.icon = null;
      target.name = null;
      target.desc = null;
      target.tip = null;
      target.detailCell = null;
      target.membersCell = null;
      target.inviteCell = null;
      target.filesCell = null;
      target.mentionCell = null;
      target.collectCell = null;

      // Clearing each listener ends the anonymous classes' hold on target. Every stored view is
      // non-null here because the constructor set all eight or threw.
      headerView.setOnClickListener(null);
      headerView = null;
      tipView.setOnClickListener(null);
      tipView = null;
      detailCellView.setOnClickListener(null);
      detailCellView = null;
      membersCellView.setOnClickListener(null);
      membersCellView = null;
      inviteCellView.setOnClickListener(null);
      inviteCellView = null;
      filesCellView.setOnClickListener(null);
      filesCellView = null;
      mentionCellView.setOnClickListener(null);
      mentionCellView = null;
      collectCellView.setOnClickListener(null);
      collectCellView = null;
    }
  }
}
