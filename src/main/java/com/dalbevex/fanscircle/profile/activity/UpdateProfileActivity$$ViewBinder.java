/*
 * Binds the profile-editing activity's views with ButterKnife. The base binder runs first, then
 * the constructor looks up each required view in the source and stores it in the matching field on
 * the target. For the six detail cells and the avatar container, it also keeps the view in a
 * private field and attaches a debouncing click listener that forwards to target.onClick. unbind
 * reverses this: it clears the target's fields, then detaches and drops every listener it set.
 */
package com.dalbevex.fanscircle.profile.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseActivity$$ViewBinder;
import com.dalbevex.fanscircle.profile.ProfileDetailCell;
import com.dalbevex.fanscircle.views.BirthDayPicker;
import com.dalbevex.fanscircle.views.LocationPicker;

public class UpdateProfileActivity$$ViewBinder<T extends UpdateProfileActivity> extends BaseActivity$$ViewBinder<T> {
  /**
   * All lookups and listener wiring happen inside the InnerUnbinder constructor, so binding and
   * the returned unbinder are created together.
   */
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends UpdateProfileActivity> extends BaseActivity$$ViewBinder.InnerUnbinder<T> {
    /**
     * Each of these fields keeps one view that received a click listener, so unbind can detach the
     * listener from that same view later; the header and the two pickers get no listener and need
     * no field.
     */
    private View view2131493104;

    private View view2131493106;

    private View view2131493107;

    private View view2131493108;

    private View view2131493109;

    private View view2131493110;

    private View view2131493111;

    protected InnerUnbinder(final T target, Finder finder, Object source) {
      // Superclass bindings are made first; each lookup below fails with its quoted description if
      // a required view is missing or has the wrong type.
      super(target, finder, source);

      // The avatar image is found and cast to ImageView in one step because it needs no click
      // listener.
      target.header = finder.findRequiredViewAsType(source, R.id.activity_update_profile_icon, "field 'header'", ImageView.class);
      View view;
      view = finder.findRequiredView(source, R.id.activity_update_profile_nick, "field 'nick' and method 'onClick'");
      target.nick = (ProfileDetailCell) finder.castView(view, R.id.activity_update_profile_nick, "field 'nick'");
      view2131493106 = view;
      // The debouncing listener ignores rapid repeat clicks; all seven listeners call the same
      // target.onClick, which tells the views apart by id.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_update_profile_gender, "field 'gender' and method 'onClick'");
      target.gender = (ProfileDetailCell) finder.castView(view, R.id.activity_update_profile_gender, "field 'gender'");
      view2131493107 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_update_profile_age, "field 'age' and method 'onClick'");
      target.age = (ProfileDetailCell) finder.castView(view, R.id.activity_update_profile_age, "field 'age'");
      view2131493108 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_update_profile_bio, "field 'bio' and method 'onClick'");
      target.bio = (ProfileDetailCell) finder.castView(view, R.id.activity_update_profile_bio, "field 'bio'");
      view2131493109 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_update_profile_location, "field 'location' and method 'onClick'");
      target.location = (ProfileDetailCell) finder.castView(view, R.id.activity_update_profile_location, "field 'location'");
      view2131493110 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      view = finder.findRequiredView(source, R.id.activity_update_profile_job, "field 'job' and method 'onClick'");
      target.job = (ProfileDetailCell) finder.castView(view, R.id.activity_update_profile_job, "field 'job'");
      view2131493111 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
      target.birthDayPicker = finder.findRequiredViewAsType(source, R.id.activity_update_profile_birth_picker, "field 'birthDayPicker'", BirthDayPicker.class);
      target.locationPicker = finder.findRequiredViewAsType(source, R.id.activity_update_profile_location_picker, "field 'locationPicker'", LocationPicker.class);
      // The icon container is bound only for clicks, not to a field, so its view is kept solely so
      // unbind can clear its listener.
      view = finder.findRequiredView(source, R.id.activity_update_profile_icon_container, "method 'onClick'");
      view2131493104 = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.onClick(p0);
        }
      });
    }

    @Override public void unbind() {
      // Target is read into a local first, then the base class unbinds its own bindings before
      // this class clears the fields it set.
      T target = this.target;

      super.unbind();

      target.header = null;
      target.nick = null;
      target.gender = null;
      target.age = null;
      target.bio = null;
      target.location = null;
      target.job = null;
      target.birthDayPicker = null;
      target.locationPicker = null;

      // Listeners are detached before the references are dropped, so the views no longer hold
      // callbacks into the activity.
      view2131493106.setOnClickListener(null);
      view2131493106 = null;
      view2131493107.setOnClickListener(null);
      view2131493107 = null;
      view2131493108.setOnClickListener(null);
      view2131493108 = null;
      view2131493109.setOnClickListener(null);
      view2131493109 = null;
      view2131493110.setOnClickListener(null);
      view2131493110 = null;
      view2131493111.setOnClickListener(null);
      view2131493111 = null;
      view2131493104.setOnClickListener(null);
      view2131493104 = null;
    }
  }
}
