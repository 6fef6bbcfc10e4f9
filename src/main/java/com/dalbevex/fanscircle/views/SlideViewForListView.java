/*
 * Wraps a list in a pull-to-refresh and pull-to-load container. init adds a header and footer
 * layout as child 0, and onFinishInflate then finds the second child, the rl_my view inside it,
 * and the first AdapterView. onInterceptTouchEvent uses the drag direction and the list's scroll
 * position to decide whether to take a gesture, and records the kind of pull in mPullState.
 * onTouchEvent then moves the content by scrolling rl_my's parent and, on release, either starts a
 * refresh or springs back. That parent's scrollY is the one position every margin helper reads and
 * writes, and a started refresh lasts until a complete method is called.
 */
package com.dalbevex.fanscircle.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalbevex.fanscircle.R;

/**
 * 自定义下拉刷新, 上拉加载的ListView
 */
public class SlideViewForListView extends FrameLayout {
    /**
     * When false, onInterceptTouchEvent never takes a gesture, so every drag goes to the list.
     */
    private boolean isCanSlide = true;

    /**
     * Checked only when a pull up starts; setLoadmoreEnable also hides the footer text.
     */
    public boolean loadmoreEnable = true;

    /**
     * Checked only when a pull down starts; setFreshEnable also removes the header text from
     * layout.
     */
    public boolean freshEnable = true;

    /**
     * Header label; its measured height becomes mTopHeight.
     */
    private TextView tv1;

    /**
     * Footer label whose text follows mFooterState.
     */
    private TextView tv2;

    /**
     * View inside the second child; its parent is the view whose scroll offset serves as the
     * margin in every helper below.
     */
    MyRelativeLayout rl_my;

    /**
     * Natural height of rl_my, measured before layout and used as the resting scroll offset.
     */
    private int rl_my_top_Height;

    private OnHeaderRefreshListener mOnHeaderRefreshListener;

    private OnFooterRefreshListener mOnFooterRefreshListener;

    /**
     * Header height, the pull distance past which a release starts a header refresh.
     */
    private int mTopHeight;

    /**
     * mHeaderState and mFooterState take PULL_TO_REFRESH, RELEASE_TO_REFRESH or REFRESHING.
     * mPullState takes one of the first three constants; it is set while intercepting and read in
     * onTouchEvent.
     */
    private int mHeaderState;
    private int mFooterState;
    private int mPullState;

    /**
     * Raw screen Y of the last handled point. The interceptor sets it only on down, so the first
     * move delta in onTouchEvent spans the whole drag so far.
     */
    private int mLastMotionY;

    private static final int PULL_UP_STATE = 0;
    private static final int PULL_DOWN_STATE = 1;

    private static final int TOP_VIEW_SHOW_TO_UP = 2;

    private static final int PULL_TO_REFRESH = 3;
    private static final int RELEASE_TO_REFRESH = 4;
    private static final int REFRESHING = 5;
    private Context context;
    private AdapterView<?> mAdapterView;

    /**
     * Public header texts that callers may replace; refreshCompleteText is shown when a header
     * refresh completes.
     */
    public String releserefreshText = "松开刷新";
    public String pullDownrefreshText = "下拉刷新";
    public String refreshingText = "正在刷新...";
    public String refreshCompleteText = "下拉刷新";

    public SlideViewForListView(Context context) {
        super(context);
        init(context);
    }

    public SlideViewForListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setCanSlide(boolean canSlide) {
        isCanSlide = canSlide;
    }

    @SuppressLint("InflateParams")
    private void init(Context context) {
        this.context = context;
        // Inflated without a root and then added as child 0, so any children declared in XML end
        // up at index 1 and later.
        View view = LayoutInflater.from(context).inflate(R.layout.slide_view_for_listview, null);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        addView(view, layoutParams);

        tv1 = (TextView) view.findViewById(R.id.tv1);
        tv2 = (TextView) view.findViewById(R.id.tv2);

        // Measured by hand because layout has not run yet, and the measured height would otherwise
        // be 0.
        measureView(tv1);
        mTopHeight = tv1.getMeasuredHeight();
    }

    /**
     * Measures a view that has not been laid out. The width comes from an unbounded parent spec.
     * The height is exact when the params give a positive pixel height and unbounded otherwise,
     * which yields the view's natural height. A view without params is treated as match-parent
     * wide and wrap-content high.
     */
    private void measureView(View child) {
        ViewGroup.LayoutParams p = child.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initContentAdapterView();
    }

    private void initContentAdapterView() {
        int count = getChildCount();
        // Child 0 is always the inflated header and footer layout, so fewer than two children
        // means no content was declared.
        if (count < 2) {
            throw new IllegalArgumentException("this layout must contain 2 child views,and ScrollView must in the second position!");
        }

        rl_my = (MyRelativeLayout) getChildAt(1).findViewById(R.id.rl_my);
        if (rl_my != null) {
            rl_my.setNestedpParent((ViewGroup) rl_my.getParent());
            measureView(rl_my);
            rl_my_top_Height = rl_my.getMeasuredHeight();
            // setTopMargin scrolls the parent to the negative of its argument, so scrollY becomes
            // -rl_my_top_Height here.
            setTopMargin(rl_my_top_Height);
        }

        View view = getChildAt(1);
        // The list may be the content child itself or one of its direct children. Deeper levels
        // are not searched, and the first match wins.
        if (view instanceof AdapterView) {
            mAdapterView = (AdapterView<?>) view;
        } else if (view instanceof ViewGroup) {
            int childcount = ((ViewGroup) view).getChildCount();
            for (int i = 0; i < childcount; i++) {
                View subView = ((ViewGroup) view).getChildAt(i);
                if (subView instanceof AdapterView) {
                    mAdapterView = (AdapterView<?>) subView;
                    break;
                }
            }
        }

        if (mAdapterView == null) {
            throw new IllegalArgumentException("must contain a ScrollView in this layout!");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;
        // Raw coordinates are used because this view scrolls its own content, so view-local Y
        // would shift as the content moves.
        int y = (int) ev.getRawY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (Math.abs(deltaY) >= 10) {
                }
                if (isCanSlide) {
                    int topMargin = getTopMargin();
                    // While scrollY is in (-rl_my_top_Height, 0], an upward drag is taken at once,
                    // without the 10 px threshold, to scroll rl_my away. For example, with a
                    // height of 120 and scrollY -30, any negative delta matches.
                    if (topMargin <= 0 && topMargin > -rl_my_top_Height && deltaY < 0) {
                        mPullState = TOP_VIEW_SHOW_TO_UP;
                        intercept = true;
                    } else if (Math.abs(deltaY) >= 10) {
                        intercept = isRefreshViewScroll(deltaY);
                    }
                }


                break;

            default:
                break;
        }

        return intercept;
    }

    /**
     * Refuses every drag while either side is refreshing. A downward drag is taken only when the
     * list is empty or its first item sits at the top, either exactly or within 8 px of the list's
     * top padding. An upward drag is taken only when the list is empty or its last item is shown
     * with its bottom inside this view. Both checks need more than 10 px, so a delta of exactly 10
     * passes the caller's threshold but returns false. mPullState is set whenever it returns true.
     */
    private boolean isRefreshViewScroll(int deltaY) {
        if (mHeaderState == REFRESHING || mFooterState == REFRESHING) {
            return false;
        }
        if (mAdapterView == null) {
            return false;
        }
        if (deltaY > 10) {//向下拖动
            if (freshEnable) {
                View child = mAdapterView.getChildAt(0);
                if (child == null) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
                if (mAdapterView.getFirstVisiblePosition() == 0 && child.getTop() == 0) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
                int top = child.getTop();
                int padding = mAdapterView.getPaddingTop();

                if (mAdapterView.getFirstVisiblePosition() == 0 && Math.abs(top - padding) <= 8) {
                    mPullState = PULL_DOWN_STATE;
                    return true;
                }
            }
        } else if (deltaY < -10) {//上拉
            if (loadmoreEnable) {
                View lastChild = mAdapterView.getChildAt(mAdapterView.getChildCount() - 1);
                if (lastChild == null) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
                // getCount() - 1 is the last adapter position; for a 20-item list, the last
                // visible position must be 19.
                if (lastChild.getBottom() <= getHeight() && mAdapterView.getLastVisiblePosition() == mAdapterView.getCount() - 1) {
                    mPullState = PULL_UP_STATE;
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int y = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // Ends the hide-top gesture by scrolling the parent to scrollY rl_my_top_Height.
                if (mPullState == TOP_VIEW_SHOW_TO_UP) {
                    setTopMargin(-rl_my_top_Height);
                }

                int topMargin = getTopMargin();
                if (mPullState == PULL_DOWN_STATE) {
                    // scrollY is negative when pulled down. With mTopHeight 60, a release at
                    // scrollY -75 gives 75 >= 60 and starts a refresh, while -40 returns to
                    // scrollY 0.
                    if (-topMargin >= mTopHeight) {
                        headerRefreshing();
                    } else {
                        setTopMargin(0);
                    }
                } else if (mPullState == PULL_UP_STATE) {
                    // A pull up also has to cover rl_my's height. With a header of 60 and rl_my of
                    // 120, a release needs |scrollY| of at least 180; otherwise scrollY goes back
                    // to 120.
                    if (Math.abs(topMargin) >= mTopHeight + rl_my_top_Height) {
                        footerRefreshing();
                    } else {
                        setTopMargin(-rl_my_top_Height);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaY = y - mLastMotionY;
                if (mPullState == TOP_VIEW_SHOW_TO_UP) {
                    changingTopMargin(deltaY);
                }

                if (mPullState == PULL_DOWN_STATE) {
                    headerPrepareToRefresh(deltaY);
                } else if (mPullState == PULL_UP_STATE) {
                    footerPrepareToRefresh(deltaY);
                }
                // Updated after every handled move so that each later delta is incremental.
                mLastMotionY = y;

                break;
        }
        return super.onTouchEvent(event);
    }

    private void headerPrepareToRefresh(int deltaY) {
        // Applies the damped move, then switches the label at the mTopHeight boundary; the RELEASE
        // check keeps the text from being reset on every move past it.
        int newTopMargin = changingTopMargin(deltaY);

        if (-newTopMargin >= mTopHeight
                && mHeaderState != RELEASE_TO_REFRESH) {
            tv1.setText(releserefreshText);
            mHeaderState = RELEASE_TO_REFRESH;
        } else if (-newTopMargin < mTopHeight) {
            tv1.setText(pullDownrefreshText);
            mHeaderState = PULL_TO_REFRESH;
        }

    }

    private void footerPrepareToRefresh(int deltaY) {
        // Same pattern as the header, with the boundary moved out by rl_my's height.
        int newTopMargin = changingTopMargin(deltaY);
        if (Math.abs(newTopMargin) >= mTopHeight + rl_my_top_Height
                && mFooterState != RELEASE_TO_REFRESH) {
            tv2.setText("松开加载");
            mFooterState = RELEASE_TO_REFRESH;
        } else if (Math.abs(newTopMargin) < mTopHeight + rl_my_top_Height) {
            tv2.setText("上拉加载");
            mFooterState = PULL_TO_REFRESH;
        }

    }

    /**
     * Scrolls rl_my's parent by 40% of the finger delta in the opposite sense. Dragging down 50 px
     * from scrollY 0 gives 0 - 20 = -20, which is also returned. The cast truncates toward zero,
     * so a 2 px drag from scrollY 0 (0.8) leaves the scroll unchanged.
     */
    private int changingTopMargin(int deltaY) {
        float newTopMargin = deltaY * 0.4f;
        View pView = (View) rl_my.getParent();
        newTopMargin = pView.getScrollY() - newTopMargin;
        pView.scrollTo(0, (int) newTopMargin);
        return (int) newTopMargin;
    }

    private int getTopMargin() {
        View pView = (View) rl_my.getParent();
        // Returns the parent's scrollY directly, so its sign is the reverse of the argument
        // setTopMargin takes.
        return pView.getScrollY();

    }

    private void setTopMargin(int topMargin) {
        View pView = (View) rl_my.getParent();

        pView.scrollTo(0, -topMargin);
    }

    private void headerRefreshing() {
        // Holds scrollY at -mTopHeight so the header stays shown, then notifies the listener.
        // REFRESHING makes isRefreshViewScroll refuse new pulls until completion.
        mHeaderState = REFRESHING;
        setTopMargin(mTopHeight);
        tv1.setText(refreshingText);
        if (mOnHeaderRefreshListener != null) {
            mOnHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    private void footerRefreshing() {
        // Holds scrollY at mTopHeight + rl_my_top_Height so the footer stays shown, then notifies
        // the listener.
        mFooterState = REFRESHING;
        setTopMargin(-(mTopHeight + rl_my_top_Height));
        tv2.setText("正在加载...");
        if (mOnFooterRefreshListener != null) {
            mOnFooterRefreshListener.onFooterRefresh(this);
        }
    }

    /**
     * 设置头部刷新监听
     *
     * @param headerRefreshListener
     */
    public void setOnHeaderRefreshListener(
            OnHeaderRefreshListener headerRefreshListener) {
        mOnHeaderRefreshListener = headerRefreshListener;
    }

    /**
     * 设置底部刷新监听
     *
     * @param footerRefreshListener
     */
    public void setOnFooterRefreshListener(
            OnFooterRefreshListener footerRefreshListener) {
        mOnFooterRefreshListener = footerRefreshListener;
    }

    public void onRefreshComplete() {
        // Resets both sides, for callers that do not track which refresh is running.
        onHeaderRefreshComplete();
        onFooterRefreshComplete();
    }

    @SuppressLint("SimpleDateFormat")
    public void onHeaderRefreshComplete() {
        // Completion returns the parent to scrollY rl_my_top_Height and the state to
        // PULL_TO_REFRESH.
        setTopMargin(-rl_my_top_Height);
        tv1.setText(refreshCompleteText);
        mHeaderState = PULL_TO_REFRESH;
    }

    public void onFooterRefreshComplete() {
        setTopMargin(-rl_my_top_Height);
        mFooterState = PULL_TO_REFRESH;
        tv2.setText("上拉加载");
    }

    public void setTitle(String title) {
    }

    public void beginRefresh() {
        // Shows the header as refreshing without calling the header listener, so the caller starts
        // the load itself and later calls onHeaderRefreshComplete.
        mHeaderState = REFRESHING;
        setTopMargin(mTopHeight);
        tv1.setText("正在刷新...");
    }

    public void setLoadmoreEnable(boolean enable) {
        loadmoreEnable = enable;
        // INVISIBLE keeps the footer's space, while setFreshEnable uses GONE, which removes the
        // header from layout.
        tv2.setVisibility(enable ? VISIBLE : INVISIBLE);
    }

    public void setFreshEnable(boolean enable) {
        freshEnable = enable;
        tv1.setVisibility(enable ? VISIBLE : GONE);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Delegates to the list, so code asking whether this view can scroll gets the list's
        // answer rather than the container's.
        return mAdapterView != null ? mAdapterView.canScrollVertically(direction) : super.canScrollVertically(direction);
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(SlideViewForListView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(SlideViewForListView view);
    }
}
