/*
 * Gives every screen a fixed start-up and teardown plus shared helpers. The subclass's hooks run
 * only after state is restored, views are bound and events are registered. onDestroy undoes this
 * in turn: it cancels tracked calls, closes the loading dialog, unregisters and drops the screen
 * from ActivityStackTrace. Between the two, safeEnqueue gathers calls to cancel, the
 * loading-dialog methods share one dialog, and the empty-view helpers switch a list's placeholder.
 */
package com.dalbevex.fanscircle.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.event.LogoutEvent;
import com.dalbevex.fanscircle.network.calladapter.AppCall;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.ToastUtil;
import com.dalbevex.fanscircle.utils.UserManager;
import com.dalbevex.fanscircle.views.TitleBar;

import de.greenrobot.event.EventBus;
import icepick.Icepick;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Base of every screen. onCreate sets the content from getLayoutId, binds the views (the title bar,
 * when the layout has one, is bound as titleBar), wires the title bar's back and right buttons, and
 * then calls initViews followed by initDatas. The activity is tracked in ActivityStackTrace and
 * registered with EventBus from onCreate to onDestroy.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * The layout's TitleBar (id titlebar), or null when the layout has none.
     */
    protected TitleBar titleBar;

    /**
     * 1 while a list is being refreshed, 2 while more items are being loaded.
     */
    protected int action;

    /**
     * At most one dialog is kept; a new one dismisses and replaces the old.
     */
    private MaterialDialog loadingDialog;
    /**
     * Calls to cancel in onDestroy; before then, only calls already cancelled are dropped, by
     * safeEnqueue.
     */
    private final List<AppCall<?>> calls = new ArrayList<>();

    protected abstract int getLayoutId();

    /**
     * Called once the views are bound and the title bar is wired, so a listener set here replaces
     * the base one.
     */
    protected abstract void initViews();

    /**
     * Called right after initViews, with any saved state already restored.
     */
    protected abstract void initDatas();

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored first, so fields saved by onSaveInstanceState are set before any subclass hook
        // reads them.
        Icepick.restoreInstanceState(this, savedInstanceState);
        // Pushed before the layout is set, and removed only in onDestroy.
        ActivityStackTrace.getInstance().push(this);
        setContentView(getLayoutId());
        // Binding must follow setContentView, since the views are looked up in the content;
        // initTitleBar then relies on titleBar being set.
        ButterKnife.bind(this);
        initTitleBar();
        // The check avoids registering the same object twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews();
        initDatas();
    }

    /**
     * Back closes the screen and the right button forwards to onRightBtnClick; either button may
     * be absent from a given title bar, and then it is skipped.
     */
    private void initTitleBar() {
        if (titleBar == null) {
            return;
        }
        if (titleBar.leftBtn != null) {
            titleBar.leftBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        if (titleBar.rightBtn != null) {
            titleBar.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRightBtnClick();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    /**
     * The views stay bound after this, since subclasses still use them once super.onDestroy()
     * returns (the web screens destroy their WebView then) and cancelled calls still report to
     * their callbacks.
     */
    @Override
    protected void onDestroy() {
        // Calls are cancelled and the dialog is dismissed after the framework's own teardown,
        // while the views are still bound.
        super.onDestroy();
        cancelCalls();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Unregistered so the destroyed screen gets no further LogoutEvent.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        ActivityStackTrace.getInstance().remove(this);
    }

    /**
     * EventBus finds this method by its onEventMainThread name, so onUserLogout overrides may
     * touch views directly.
     */
    public void onEventMainThread(LogoutEvent event) {
        onUserLogout();
    }

    public void showToast(String msg) {
        ToastUtil.showToast(msg, this);
    }

    /**
     * Shows an indeterminate progress dialog with msg. cancelable lets Back close it.
     */
    public void showLoadingDialog(boolean cancelable, String msg) {
        // No dialog is built for a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The previous dialog is dismissed before the field is overwritten; otherwise it would
        // stay up with no reference left to close it.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = new MaterialDialog.Builder(this)
                .content(msg)
                .progress(true, 0)
                .cancelable(cancelable)
                .build();
        // Touches outside never close it, even when cancelable lets Back do so.
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.show();
    }

    public void hideLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Makes the layout's empty view (id emptyview) the list's empty view.
     */
    protected void setEmptyView(ListView listView) {
        View emptyView = findViewById(R.id.emptyview);
        if (listView != null && emptyView != null) {
            listView.setEmptyView(emptyView);
        }
    }

    /**
     * Switches the empty view between loading (forRefresh: icon hidden, "正在努力加载...", not
     * clickable) and empty (icon shown, "是空的", clickable).
     */
    public void notifyEmptyView(boolean forRefresh) {
        updateEmptyView(findViewById(R.id.emptyview), forRefresh);
    }

    /**
     * Static and package-level so BaseFragment can reuse it with its own root view; a layout
     * without an empty view is ignored, and a missing text or icon is skipped.
     */
    static void updateEmptyView(View emptyView, boolean forRefresh) {
        if (emptyView == null) {
            return;
        }
        TextView text = (TextView) emptyView.findViewById(R.id.empty_view_text);
        ImageView icon = (ImageView) emptyView.findViewById(R.id.empty_view_icon);
        if (icon != null) {
            icon.setVisibility(forRefresh ? View.GONE : View.VISIBLE);
        }
        if (text != null) {
            text.setText(forRefresh ? "正在努力加载..." : "是空的");
        }
        // Clickable only in the empty state, so a click listener on it fires only once loading is
        // over.
        emptyView.setClickable(!forRefresh);
    }

    /**
     * Records a call so that it is cancelled when this screen is destroyed. The caller enqueues it.
     */
    public void safeEnqueue(AppCall<?> call) {
        if (call == null) {
            return;
        }
        // Cancelled calls are pruned first, so the list does not keep growing with calls that no
        // longer need cancelling; a null call is ignored.
        Iterator<AppCall<?>> it = calls.iterator();
        while (it.hasNext()) {
            if (it.next().isCanceled()) {
                it.remove();
            }
        }
        calls.add(call);
    }

    /**
     * Cancels every tracked call and empties the list, so a second run does nothing.
     */
    private void cancelCalls() {
        for (AppCall<?> call : calls) {
            call.cancel();
        }
        calls.clear();
    }

    /**
     * True when a user is logged in. Otherwise the login entry screen is opened and false returned.
     */
    public boolean isLogin() {
        if (UserManager.getInstance().isLogin()) {
            return true;
        }
        ActivityStackTrace.gotoLoginEnterActivity(this);
        return false;
    }
}
