/*
 * Wires ChatListFragment's views and its empty-view click handler, then undoes that wiring on
 * unbind. bind creates an InnerUnbinder whose constructor lets the base binder handle
 * BaseFragment's views first, then looks up listview, slideview and linearLayout1 in the given
 * source. unbind clears the same references so the fragment no longer holds the views.
 */
package com.dalbevex.fanscircle.chats;

import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment$$ViewBinder;
import com.dalbevex.fanscircle.views.SlideViewForListView;

public class ChatListFragment$$ViewBinder<T extends ChatListFragment> extends BaseFragment$$ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder<>(target, finder, source);
    }

    protected static class InnerUnbinder<T extends ChatListFragment> extends BaseFragment$$ViewBinder.InnerUnbinder<T> {
        private View emptyView;

        protected InnerUnbinder(final T target, Finder finder, Object object) {
            super(target, finder, object);

            // Required lookups fail when the id is missing from the layout instead of leaving the
            // field null.
            target.listview = finder.findRequiredViewAsType(object, R.id.listview, "field 'listview'", ListView.class);
            target.slideview = finder.findRequiredViewAsType(object, R.id.slideview, "field 'slideview'", SlideViewForListView.class);

            emptyView = finder.findRequiredView(object, R.id.linearLayout1, "method 'onEmptyViewClick'");
            // The debouncing listener drops repeat taps that arrive before the previous one has
            // been handled, then forwards to onEmptyViewClick.
            emptyView.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onEmptyViewClick(p0);
                }
            });
        }

        @Override
        public void unbind() {
            // Read into a local before super.unbind so the fields below are cleared on the same
            // target whatever the base does with its own reference.
            final T target = this.target;

            super.unbind();
            target.listview = null;
            target.slideview = null;

            // Removing the listener releases the anonymous class, which captures the fragment.
            emptyView.setOnClickListener(null);
            emptyView = null;
        }
    }
}
