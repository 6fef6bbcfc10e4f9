/*
 * Binds GroupDetailActivity's header, member and action views after the base activity bindings.
 * Clicks on seven of them go to the activity's onClick, and clicks on the loading tip go to
 * requestGroupDetail. Each clickable view is also kept in a field of this unbinder so unbind can
 * detach its listener, and the activity's view fields are nulled in the same pass. Binding fails
 * at once if any required view is missing or has the wrong type.
 */
package com.dalbevex.fanscircle.stars.activity;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;

public class GroupDetailActivity$$ViewBinder<T extends GroupDetailActivity> extends BaseActivity$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends GroupDetailActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Views that carry click listeners; back and right-arrow have no field on the activity, so
     * these are the only handles for removing their listeners later.
     */
    private View joinBtnView;
    private View ownerIconView;
    private View memberCountView;
    private View reportView;
    private View chatBtnView;
    private View tipView;
    private View backView;
    private View rightArrowView;

    /**
     * Target is final so the anonymous click listeners below can call back into it.
     */
    protected InnerUnbinder(final T target, Finder finder, Object source) {
      super(target, finder, source);

      target.banner = finder.findRequiredViewAsType(source, R.id.activity_group_detail_banner, "field 'banner'", ImageView.class);
      target.title = finder.findRequiredViewAsType(source, R.id.activity_group_detail_title, "field 'title'", TextView.class);
      View view;
      // Clickable fields use findRequiredView then castView: the raw view receives the listener
      // and the cast result fills the field, with the description naming both for error messages.
      view = finder.findRequiredView(source, R.id.activity_group_detail_join_btn, "field 'joinBtn' and method 'onClick'");
      target.joinBtn = (TextView) finder.castView(view, R.id.activity_group_detail_join_btn, "field 'joinBtn'");
      joinBtnView = view;
      // Debounced listener, so rapid repeat taps collapse into a single call to onClick.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.smallIcon = finder.findRequiredViewAsType(source, R.id.activity_group_detail_small_icon, "field 'smallIcon'", ImageView.class);
      target.desc = finder.findRequiredViewAsType(source, R.id.activity_group_detail_desc, "field 'desc'", TextView.class);
      view = finder.findRequiredView(source, R.id.activity_group_detail_owner_icon, "field 'ownerIcon' and method 'onClick'");
      target.ownerIcon = (ImageView) finder.castView(view, R.id.activity_group_detail_owner_icon, "field 'ownerIcon'");
      ownerIconView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.ownerName = finder.findRequiredViewAsType(source, R.id.activity_group_detail_owner_name, "field 'ownerName'", TextView.class);
      view = finder.findRequiredView(source, R.id.activity_group_detail_member_count, "field 'memberCount' and method 'onClick'");
      target.memberCount = (TextView) finder.castView(view, R.id.activity_group_detail_member_count, "field 'memberCount'");
      memberCountView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.membersGridView = finder.findRequiredViewAsType(source, R.id.activity_group_detail_members, "field 'membersGridView'", GridView.class);
      target.notification = finder.findRequiredViewAsType(source, R.id.activity_group_detail_notification, "field 'notification'", ProfileDetailCell.class);
      view = finder.findRequiredView(source, R.id.activity_group_detail_report, "field 'report' and method 'onClick'");
      target.report = (ProfileDetailCell) finder.castView(view, R.id.activity_group_detail_report, "field 'report'");
      reportView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_group_detail_chat_btn, "field 'chatBtn' and method 'onClick'");
      target.chatBtn = (TextView) finder.castView(view, R.id.activity_group_detail_chat_btn, "field 'chatBtn'");
      chatBtnView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The loading tip doubles as a retry button: tapping it calls requestGroupDetail directly
      // instead of going through onClick.
      view = finder.findRequiredView(source, R.id.activity_group_loading_tip, "field 'tip' and method 'requestGroupDetail'");
      target.tip = (TextView) finder.castView(view, R.id.activity_group_loading_tip, "field 'tip'");
      tipView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.requestGroupDetail();
        }
      });
      // Back has only a click handler and no field on the activity, so only its listener is bound
      // and tracked.
      view = finder.findRequiredView(source, R.id.activity_group_detail_back, "method 'onClick'");
      backView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      // The right arrow, like back, is click-only; onClick sends it to the same member list as the
      // member count.
      view = finder.findRequiredView(source, R.id.activity_group_detail_right_arrow, "method 'onClick'");
      rightArrowView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // Target is copied to a local first, so its fields can still be cleared after the base class
      // has finished its own unbinding.
      T target = this.target;
      super.unbind();

      // Nulls every view field this binder set, so the activity holds no views after unbinding.
      target.banner = null;
      target.title = null;
      target.joinBtn = null;
      target.smallIcon = null;
      target.desc = null;
      target.ownerIcon = null;
      target.ownerName = null;
      target.memberCount = null;
      target.membersGridView = null;
      target.notification = null;
      target.report = null;
      target.chatBtn = null;
      target.tip = null;

      // Listeners are removed before the references are dropped, so the views no longer hold the
      // anonymous listeners that reference the activity.
      joinBtnView.setOnClickListener(null);
      joinBtnView = null;
      ownerIconView.setOnClickListener(null);
      ownerIconView = null;
      memberCountView.setOnClickListener(null);
      memberCountView = null;
      reportView.setOnClickListener(null);
      reportView = null;
      chatBtnView.setOnClickListener(null);
      chatBtnView = null;
      tipView.setOnClickListener(null);
      tipView = null;
      backView.setOnClickListener(null);
      backView = null;
      rightArrowView.setOnClickListener(null);
      rightArrowView = null;
    }
  }
}
