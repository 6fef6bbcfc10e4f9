/*
 * Extends the base fragment binder for ProfileFragment. After the superclass binding runs, it
 * looks up the list, slide view, header image, avatar, name and three counters. It attaches
 * debounced click listeners to seven views, and each listener forwards to target.onClick. The
 * clickable views are kept in private fields so unbind can detach their listeners. The setting and
 * contact buttons are bound only for clicks and have no field on the target. unbind clears the
 * base bindings first, then this class's fields and listeners.
 */
package com.dalbevex.fanscircle.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class ProfileFragment$$ViewBinder<T extends ProfileFragment> extends BaseFragment$$ViewBinder<T> {
  @Override public Unbinder bind(Finder finder, T target, Object source) {
    return new InnerUnbinder<>(target, finder, source);
  }

  protected static class InnerUnbinder<T extends ProfileFragment> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {

    /**
     * These references exist only so unbind can remove the click listeners; the fragment never
     * sees them.
     */
    private View bgView;
    private View headView;
    private View mentionMeView;
    private View collectView;
    private View postView;
    private View settingView;
    private View contactView;

    protected InnerUnbinder(T target, Finder finder, Object source) {
      // The superclass binds the base fragment's views and holds the target that unbind later
      // reads.
      super(target, finder, source);

      target.mListView = finder.findRequiredViewAsType(source, R.id.listview, "field 'mListView'", ListView.class);
      target.slideView = finder.findRequiredViewAsType(source, R.id.slideview, "field 'slideView'", SlideViewForListView.class);

      View view;
      // One lookup serves both the field and the click listener; the description names both so a
      // missing view reports which binding failed.
      view = finder.findRequiredView(source, R.id.fragment_profile_bg, "field 'bgImageView' and method 'onClick'");
      target.bgImageView = finder.castView(view, R.id.fragment_profile_bg, "field 'bgImageView'");
      bgView = view;
      // The debouncing listener drops clicks that arrive before the previous click has been reset,
      // so a fast double tap reaches onClick once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      target.name = finder.findRequiredViewAsType(source, R.id.fragment_profile_name, "field 'name'", TextView.class);

      view = finder.findRequiredView(source, R.id.fragment_profile_head, "field 'head' and method 'onClick'");
      target.head = finder.castView(view, R.id.fragment_profile_head, "field 'head'");
      headView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.fragment_profile_mention_me, "field 'metionMeCount' and method 'onClick'");
      target.metionMeCount = finder.castView(view, R.id.fragment_profile_mention_me, "field 'metionMeCount'");
      mentionMeView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });

      view = finder.findRequiredView(source, R.id.fragment_profile_collect, "field 'collectCount' and method 'onClick'");
      target.collectCount = finder.castView(view, R.id.fragment_profile_collect, "field 'collectCount'");
      collectView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.fragment_profile_post, "field 'postCount' and method 'onClick'");
      target.postCount = finder.castView(view, R.id.fragment_profile_post, "field 'postCount'");
      postView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      // Settings and contacts have no field, so only the click binding is made and only the view
      // reference is kept.
      view = finder.findRequiredView(source, R.id.fragment_profile_setting_btn, "method 'onClick'");
      settingView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
      view = finder.findRequiredView(source, R.id.fragment_profile_contact_btn, "method 'onClick'");
      contactView = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.onClick(v);
        }
      });
    }

    @Override public void unbind() {
      // The target is held in a local before super.unbind runs, so the clearing below does not
      // depend on the field after the superclass has finished.
      T target = this.target;

      super.unbind();

      target.mListView = null;
      target.slideView = null;
      target.bgImageView = null;
      target.name = null;
      target.head = null;
      target.metionMeCount = null;
      target.collectCount = null;
      target.postCount = null;

      // Detaching each listener stops the views from keeping the anonymous listeners, and through
      // them the fragment, alive after unbinding.
      bgView.setOnClickListener(null);
      bgView = null;
      headView.setOnClickListener(null);
      headView = null;
      mentionMeView.setOnClickListener(null);
      mentionMeView = null;
      collectView.setOnClickListener(null);
      collectView = null;
      postView.setOnClickListener(null);
      postView = null;
      settingView.setOnClickListener(null);
      settingView = null;
      contactView.setOnClickListener(null);
      contactView = null;
    }
  }
}
