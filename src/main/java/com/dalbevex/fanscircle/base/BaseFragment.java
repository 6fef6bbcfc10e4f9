/*
 * Gives every fragment the same view set-up and teardown plus shared helpers, in the same way as
 * BaseActivity. Event registration lives in onCreate and onDestroy. The view, its bindings and the
 * subclass hooks are redone each time onCreateView runs, after the previous bindings are released
 * through the kept Unbinder. Network calls handed to safeEnqueue are cancelled in onDestroy. The
 * empty-view helpers look the placeholder up in rootView, so they do nothing before the first
 * onCreateView.
 */
package com.dalbevex.fanscircle.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.event.LogoutEvent;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.views.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the app's fragments. onCreateView inflates getLayoutId into rootView, binds the views
 * (the title bar, when the layout has one, is bound as titleBar) and then calls initViews followed
 * by initData. The fragment is registered with EventBus from onCreate to onDestroy.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * The view inflated from getLayoutId.
     */
    protected View rootView;

    /**
     * The layout's TitleBar (id titlebar), or null when the layout has none.
     */
    protected TitleBar titleBar;

    /**
     * 1 while a list is being refreshed, 2 while more items are being loaded.
     */
    protected int action;

    /**
     * Kept so the next onCreateView can release the previous bindings before binding a new view.
     */
    private Unbinder unbinder;
    private final List<AppCall<?>> calls = new ArrayList<>();

    protected abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract void initData();

    /**
     * Called when the title bar's right button is tapped.
     */
    protected void onRightBtnClick() {
    }

    /**
     * Called on the main thread when the logged-in user logs out (LogoutEvent).
     */
    public void onUserLogout() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered once per object, since EventBus rejects a duplicate registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A view made again (e.g. after the fragment was detached) drops the old bindings first.
        if (unbinder != null) {
            unbinder.unbind();
        }
        // attachToRoot is false: container only supplies layout parameters, and the fragment
        // manager adds the returned view itself.
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binds into rootView rather than the activity, so only this fragment's views are found.
        unbinder = ButterKnife.bind(this, rootView);
        // Runs after binding, since binding sets titleBar, and before initViews, so a subclass can
        // still replace the right button's listener.
        initTitleBar();
        initViews();
        initData();
        return rootView;
    }

    private void initTitleBar() {
        if (titleBar == null) {
            return;
        }
        // A fragment's page has nothing to go back to; its host handles the Back key.
        if (titleBar.leftBtn != null) {
            titleBar.leftBtn.setVisibility(View.GONE);
        }
        if (titleBar.rightBtn != null) {
            // The right button forwards to onRightBtnClick, which does nothing unless overridden.
            titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightBtnClick();
                }
            });
        }
    }

    /**
     * The bindings are kept until the view is made again or the fragment is destroyed, since
     * pending callbacks may still touch the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Every tracked call is cancelled and the list emptied before the fragment unregisters.
        for (AppCall<?> call : calls) {
            call.cancel();
        }
        calls.clear();
        // Unregistered so a destroyed fragment receives no more LogoutEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * EventBus delivers this on the main thread and finds the method by its name.
     */
    public void onEventMainThread(LogoutEvent event) {
        onUserLogout();
    }

    /**
     * Makes the layout's empty view (id emptyview) the list's empty view.
     */
    protected void setEmptyView(ListView listView) {
        // Before onCreateView there is no root view to search, so nothing happens.
        if (rootView == null || listView == null) {
            return;
        }
        View emptyView = rootView.findViewById(R.id.emptyview);
        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Switches the empty view between loading (forRefresh: icon hidden, "正在努力加载...", not
     * clickable) and empty (icon shown, "是空的", clickable).
     */
    public void notifyEmptyView(boolean forRefresh) {
        if (rootView != null) {
            // Shares the activity's static helper, searching only this fragment's view.
            BaseActivity.updateEmptyView(rootView.findViewById(R.id.emptyview), forRefresh);
        }
    }

    /**
     * Records a call so that it is cancelled when this fragment is destroyed. The caller enqueues
     * it.
     */
    public void safeEnqueue(AppCall<?> call) {
        if (call == null) {
            return;
        }
        // Cancelled calls are dropped before the new one is added, so only calls that may still
        // need cancelling are kept.
        Iterator<AppCall<?>> it = calls.iterator();
        while (it.hasNext()) {
            if (it.next().isCanceled()) {
                it.remove();
            }
        }
        calls.add(call);
    }
}
