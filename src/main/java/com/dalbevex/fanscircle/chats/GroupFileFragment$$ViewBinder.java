/*
 * Binds GroupFileFragment's listview and slideview after the base binder has bound BaseFragment's
 * views. unbind clears both fields on the target.
 */
package com.dalbevex.fanscircle.chats;

import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class GroupFileFragment$$ViewBinder<T extends GroupFileFragment> extends BaseFragment$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends GroupFileFragment> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {

        protected InnerUnbinder(T target, Finder finder, Object object) {
            super(target, finder, object);
            target.listview = finder.findRequiredViewAsType(object, R.id.listview, "field 'listview'", ListView.class);
            target.slideview = finder.findRequiredViewAsType(object, R.id.slideview, "field 'slideview'", SlideViewForListView.class);
        }

        @Override
        public void unbind() {
            // Kept in a local before super.unbind so the two fields below are cleared on this same
            // target.
            final T target = this.target;
            super.unbind();
            target.listview = null;
            target.slideview = null;
        }
    }
}
