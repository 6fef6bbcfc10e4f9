/*
 * Shows adapter items as a stack of up to four cards in a FrameLayout, where child 0 is the bottom
 * card and the last child is the top card the user drags. Horizontal drags are taken from the
 * children. A leftward drag tilts the top card through rotateView, and processRotate scales and
 * shifts the cards below in step. On release the card either slides off to the left and is
 * recycled to the bottom by sendTopCardToBack, or swings back upright. A rightward drag on an
 * upright top card instead rebinds the bottom child to the previous item and slides it in on top,
 * while isAnimation blocks new gestures until the move finishes.
 */
package com.dalbevex.fanscircle.stars.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.orhanobut.logger.Logger;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;

public class CardSlidePanel extends FrameLayout {

    private static final String TAG = "CardSlidePanel";

    //可见cardView数量
    private static final int MAX_SHOW_COUNT = 4;

    //缩放成都
    private static final float SCALE_STEP = 0.08f;

    //偏移系数
    private int yOffsetStep = 40;

    //触发临界角
    private static final float ROTATE_TRICGER = -8;

    //最大角度
    private static final float MAX_ROTATE = -20;

    //所有child宽高
    private int allWidth = 0, allHeight = 0;

    // child view 宽高
    private int childWith = 0, childHeight = 0;

    //最大旋转动画时间
    private static final float MAX_ANIMATE_DURAION = 180;

    //旋转动画
    private ObjectAnimator rotateAnimator;

    //水平移除动画
    private ObjectAnimator translateAnimator;

    //回退
    private ObjectAnimator translateBackAnimator;
    /**
     * The go-back pair: translateBackAnimator slides the returning card in and rotateBackAnimator
     * stands it upright. onLayout checks the first, and animatorListener tells all the animators
     * apart by identity.
     */
    private ObjectAnimator rotateBackAnimator;

    //是否正在动画中
    private boolean isAnimation = false;

    /**
     * Reference point for the next move. It is updated only on horizontal moves, so the tilt
     * follows the horizontal distance since the last accepted move.
     */
    private float lastX;
    private float lastY;

    /**
     * 手指按下去的X坐标，用于子View消费Touch事件使用
     */
    private float downX;

    private OnCardChangeListener listener;

    /**
     * Adapter position of the top (last) child. It grows by one after each removal slide and drops
     * by one when a previous card is brought back.
     */
    private int topCardIndex = 0;
    /**
     * Adapter position of the deepest real card. When fewer real cards than MAX_SHOW_COUNT remain,
     * the other children are invisible fillers and this stays at the last adapter position.
     */
    private int bottomCardIndex = 0;


    private BaseAdapter mAdapter;

    /**
     * 本次触摸是移除还是回退
     */
    private boolean removeTouch;
    /**
     * Set by a rightward drag on an upright top card. If the same gesture also tilted the card,
     * removeTouch wins and the release goes to handleSlideLeft.
     */
    private boolean gobackTouch;

    public void setOnCardChangeListener(OnCardChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Called with the new top position and the adapter count, either after a removed card finishes
     * sliding out or when a previous card is rebound before its slide-in starts.
     */
    public interface OnCardChangeListener {

        /**
         * 卡片切换监听事件
         *
         * @param index return current card index
         * @param count return all count
         */
        void onCardChange(int index, int count);
    }

    private Context context;

    public CardSlidePanel(Context context) {
        super(context);
        init(context);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CardSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Setting an adapter always rebuilds the stack starting from position 0.
     */
    public void setAdapter(BaseAdapter adapter) {
        mAdapter = adapter;
        initViews(0);
    }

    /**
     * Each view is inserted at index 0, so the first one added (the card at topCardIndex) ends up
     * as the last child and is drawn on top. Example: 2 items and top 0 give children [filler,
     * filler, item1, item0] with bottomCardIndex = 2 + 0 - 1 = 1.
     */
    private void initViews(int topCardIndex) {
        if (mAdapter == null)
            return;

        this.removeAllViews();

        this.topCardIndex = topCardIndex;
        for (int i = 0; i < MAX_SHOW_COUNT; i++) {
            // Positions past the end of data get an invisible view of item 0, so the loop always
            // adds MAX_SHOW_COUNT children.
            if (i >= mAdapter.getCount()) {
                View view = mAdapter.getView(0, null, CardSlidePanel.this);
                view.setVisibility(View.INVISIBLE);
                this.addView(view, 0);
                this.bottomCardIndex = mAdapter.getCount() + topCardIndex - 1;
                continue;
            }
            View view = mAdapter.getView(i + topCardIndex, null, this);
            this.addView(view, 0);
            this.bottomCardIndex = i + topCardIndex;
        }
    }

    public boolean canGoPreCard() {
        return topCardIndex > 0;
    }

    /**
     * 是否可以下一张可用
     *
     * @return true 可以
     */
    private boolean canRemoveTop() {
        // False when top and bottom are the same position, that is when only one real card is
        // left; a release then always resets instead of removing.
        return topCardIndex != bottomCardIndex;
    }

    /**
     * True while adapter items exist beyond the current bottom card, which decides whether a
     * removed top card is rebound or hidden.
     */
    private boolean canAddBottom() {
        return this.bottomCardIndex < mAdapter.getCount() - 1;
    }

    /**
     * Steps topCardIndex back by one, never below 0, notifies the listener and rebinds recycleView
     * to that position. The caller has already taken recycleView out of the panel.
     */
    private View getPreCardView(View recycleView) {
        topCardIndex--;
        if (topCardIndex < 0) {
            topCardIndex = 0;
        }
        if (listener != null)
            listener.onCardChange(topCardIndex, mAdapter.getCount());
        View view = mAdapter.getView(topCardIndex, recycleView, this);

        freshChild((ViewGroup) view);

        return view;
    }

    /**
     * Advances bottomCardIndex, capped at the last adapter position, and rebinds recycleView
     * there. The only caller checks canAddBottom first.
     */
    private View getNextCardView(View recycleView) {
        bottomCardIndex++;
        if (bottomCardIndex > mAdapter.getCount() - 1) {
            bottomCardIndex = mAdapter.getCount() - 1;
        }
        View view = mAdapter.getView(bottomCardIndex, recycleView, this);
        freshChild((ViewGroup) view);
        return view;
    }

    /**
     * 递归重新绘制子view
     *
     * @param viewGroup
     */
    private void freshChild(ViewGroup viewGroup) {
        if (viewGroup == null || !(viewGroup instanceof ViewGroup)) {
            return;
        }
        // Only nested ViewGroups are invalidated, each after its own descendants; leaf views are
        // left alone.
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            if (viewGroup.getChildAt(i) instanceof ViewGroup) {
                freshChild((ViewGroup) viewGroup.getChildAt(i));
                viewGroup.getChildAt(i).invalidate();
            }
        }
    }

    private void init(Context context) {
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        Logger.w(TAG, "onFinishInflate");
    }

    /**
     * Only logs; measuring is left to FrameLayout.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Logger.w(TAG, "onMeasure(" + widthMeasureSpec + "," + heightMeasureSpec + ")");
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        Logger.w(TAG, "onSizeChanged(" + w + "," + h + "," + oldw + "," + oldh + ")");
    }

    /**
     * Every child is laid out to fill the panel, and depth shows only through scale and
     * translationY. The top card is scaled 1 - SCALE_STEP and each lower card one step smaller.
     * Example with 4 children, bottom to top: scales 0.68, 0.76, 0.84, 0.92 and translationY 0, 0,
     * 40, 80, because the offset 40 * (i - 1) is clamped at 0.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        Logger.w(TAG, "onLayout(" + changed + "," + left + "," + top + "," + right + "," + bottom + ")");
        //布局所有的child

        allHeight = bottom - top;
        allWidth = right - left;

        int size = getChildCount();

        if (size == 0)
            return;
        childWith = getChildAt(0).getMeasuredWidth();
        childHeight = getChildAt(0).getMeasuredHeight();

        for (int i = 0; i < size; i++) {
            //layout每个child
            View viewItem = getChildAt(i);
            int offset = yOffsetStep * (i - 1);
            float scale = 1 - SCALE_STEP * (size - i);

            //回退动画中，非顶部的child多偏移、放大一级
            if (translateBackAnimator != null && translateBackAnimator.isRunning()) {
                // While a card slides back in, the cards below are drawn one level larger and
                // lower. This matches what processRotate produces at rotation MAX_ROTATE (rate
                // -1), so nothing jumps when rotateBackAnimator starts shrinking them.
                offset += i == size - 1 ? 0 : yOffsetStep;
                scale += i == size - 1 ? 0 : SCALE_STEP;
            }

            // Lower cards are set upright with no horizontal shift and pivot on their top centre,
            // so scaling pulls them toward the top edge.
            if (i != size - 1) {
                viewItem.setRotation(0);
                viewItem.setTranslationX(0);
                viewItem.setPivotX(childWith / 2);
                viewItem.setPivotY(0);
                viewItem.layout(0, 1 , right - left, bottom - top);
            } else {
                //topView 以右下角为旋转中心
                viewItem.setPivotX(childWith);
                // The top card's bounds move up by the height it loses to scaling and left by half
                // the width it loses. Example: scale 0.92 and child height 1000 give hDiff 80.
                viewItem.setPivotY(viewItem.getMeasuredHeight());
                int hDiff = (int) (childHeight * (1 - scale));
                int wDiff = (int) (viewItem.getMeasuredWidth() * (1 - scale));
                viewItem.layout(-wDiff/2, -hDiff, right - left, bottom - top +childHeight );

            }

            viewItem.setTranslationY(offset < 0 ? 0 : offset);
            viewItem.setScaleX(scale);
            viewItem.setScaleY(scale);
            // Children are invalidated only when the panel's own bounds changed.
            if (changed) {
                viewItem.invalidate();
            }
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Children keep taps and vertical drags. The panel takes the gesture once a move is at
        // least as horizontal as it is vertical and more than 20 px from the down point, and it
        // stores that point as the start for onTouchEvent.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                //过滤掉竖直方向拖动
                if (isHorizontalDrag(lastX - ev.getX(), lastY - ev.getY())) {
                    if (Math.abs(downX - ev.getX()) > 20) {
                        lastX = ev.getX();
                        lastY = ev.getY();
                        return true;
                    }
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null)
            return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:

                // A pure rightward drag on an upright card goes back one card. Anything else,
                // including a release with no drag, goes to handleSlideLeft. Releases during an
                // animation are ignored but still clear both flags.
                if (!isAnimation) {
                    if (gobackTouch && !removeTouch){
                        addTopCard();
                    } else {
                        handleSlideLeft();
                    }

                }
                gobackTouch = false;
                removeTouch = false;
                break;
            case MotionEvent.ACTION_MOVE:

                if (isHorizontalDrag(lastX - event.getX(), lastY - event.getY())) {
                    if (!isAnimation) {
                        // Moving right while the top card is upright means going back. Once the
                        // card is tilted, right moves go through rotateView and reduce the tilt
                        // toward 0.
                        if (getChildAt(getChildCount()-1).getRotation() == 0 && event.getX() > lastX) {
                            gobackTouch = true;
                        }
                        else {
                            removeTouch = true;
                            gobackTouch = false;
                            rotateView(lastX, event.getX());
                        }
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
        }
        return true;
    }

    /**
     * Recycles the bottom child as the previous card: it is rebound, put on top already tilted to
     * MAX_ROTATE and one panel width off to the left, then slid in over 200 ms. After a 150 ms
     * delay it rotates upright with overshoot over 180 ms while processRotate shrinks the cards
     * below.
     */
    private void addTopCard() {
        if (!canGoPreCard()) {
            return;
        }
        if (isAnimation)
            return;
        isAnimation = true;


        final View bottomView = getChildAt(0);
        this.removeView(bottomView);

        View recycleView = getPreCardView(bottomView);

        recycleView.setRotation(MAX_ROTATE);
        recycleView.setVisibility(View.VISIBLE);
        recycleView.setTranslationX(-allWidth);
        this.addView(recycleView);



        //平移动画
        translateBackAnimator = ObjectAnimator.ofFloat(recycleView, "translationX", recycleView.getTranslationX(), 0).setDuration(200);
        translateBackAnimator.addListener(animatorListener);
        translateBackAnimator.start();

        //旋转动画
        rotateBackAnimator = ObjectAnimator.ofFloat(recycleView, "rotation", recycleView.getRotation(), 0).setDuration((long) MAX_ANIMATE_DURAION);
        rotateBackAnimator.setInterpolator(new OvershootInterpolator(2));
        rotateBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                processRotate();
            }
        });
        rotateBackAnimator.addListener(animatorListener);
        rotateBackAnimator.setStartDelay(150);
        rotateBackAnimator.start();

    }

    /**
     * Shared end handler for the remove and go-back animators, choosing its action by which
     * animator ended. The end of translateBackAnimator does nothing, and isAnimation is cleared
     * only when translateAnimator or rotateBackAnimator ends.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animator) {
            isAnimation = true;
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            if (animator == rotateAnimator) {
                processRotate();
            } else if (animator == translateAnimator) {
                // The card that left goes to the bottom before topCardIndex advances, so the
                // listener is given the new top position.
                sendTopCardToBack();
                topCardIndex++;
                if (listener != null) {
                    listener.onCardChange(topCardIndex, mAdapter.getCount());
                }
                Logger.w(TAG, "remove  top:" + topCardIndex + "   bottom:" + bottomCardIndex);
                isAnimation = false;
            } else if (animator != translateBackAnimator) {
                processRotate();
                // This runs at the end of the go-back rotation. The bottom child removed in
                // addTopCard held bottomCardIndex unless it was a filler, so the index drops by
                // one except at the end of data with fewer than MAX_SHOW_COUNT real cards.
                // Example, 10 items: top 8 and bottom 9 go back to top 7, and since 9 - 7 = 2 < 4
                // the bottom stays 9; top 6 and bottom 9 go back to top 5, 9 - 5 = 4, and the
                // bottom becomes 8.
                if (bottomCardIndex != mAdapter.getCount() - 1 || (bottomCardIndex - topCardIndex) >= MAX_SHOW_COUNT) {
                    bottomCardIndex--;
                }
                Logger.w(TAG, "add  top:" + topCardIndex + "   bottom:" + bottomCardIndex);
                isAnimation = false;
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {

        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    };

    /**
     * Moves the top child to index 0, so the child count is unchanged. If items remain it is
     * rebound to the next bottom position; otherwise it stays as an invisible filler. The rotation
     * and translationX left by its exit animation are cleared by onLayout, which resets every
     * non-top child.
     */
    private void sendTopCardToBack() {
        View topCard = getChildAt(getChildCount() - 1);
        this.removeView(topCard);

        View recycleView = topCard;
        if (canAddBottom()) {
            recycleView = getNextCardView(topCard);
        } else {
            topCard.setVisibility(View.INVISIBLE);
        }
        this.addView(recycleView, 0);
    }

    /**
     * 是否拖拽的是水平方向
     *
     * @param offsetX
     * @param offsetY
     * @return true 水平方向
     */
    private boolean isHorizontalDrag(float offsetX, float offsetY) {
        // Ties count as horizontal, including no movement at all.
        return Math.abs(offsetX) >= Math.abs(offsetY);
    }

    /**
     * 处理滑动
     *
     * @param downX
     * @param currX
     */
    private void rotateView(float downX, float currX) {

        //求解旋转角度
        float offsetX = currX - downX;
        // Every 16 px of horizontal movement turns the top card by one degree, negative to the
        // left, and the result is clamped to [MAX_ROTATE, 0]. Example: rotation -3 and a 48 px
        // move left give -6; a 200 px move right from -6 stops at 0.
        float width = 16f;
        float rotateOffset = offsetX / width;
        View topView = getChildAt(getChildCount() - 1);

        float rotateDist = topView.getRotation() + rotateOffset;
        if (rotateDist > 0f) {
            rotateDist = 0f;
        }

        if (rotateDist < MAX_ROTATE) {
            rotateDist = MAX_ROTATE;
        }

        topView.setRotation(rotateDist);

        processRotate();
    }

    /**
     * 处理旋转
     */
    private void processRotate() {
        // Ties each lower card to the top card's tilt. rate runs from 0 (upright) to -1 (at
        // MAX_ROTATE), and over that range each card grows by one SCALE_STEP and moves down one
        // yOffsetStep, reaching the place of the card above it. Example with 4 children at
        // rotation -10: rate is -0.5, so child 2 scales to 1 + 0.04 - 0.16 = 0.88 and moves to 20
        // + 40 = 60.
        View topView = getChildAt(getChildCount() - 1);
        float rotate = topView.getRotation();
        float rate = rotate / Math.abs(MAX_ROTATE);
        int i = 2;
        for (int correctIndex = getChildCount() - 2; correctIndex >= 0; correctIndex--) {
            View child = getChildAt(correctIndex);
            float scale = 1 - rate * SCALE_STEP - SCALE_STEP * i;
            child.setScaleX(scale);
            child.setScaleY(scale);

            //底部Card不做偏移
            if (correctIndex != 0) {
                float translateY = -yOffsetStep * rate + (correctIndex - 1) * yOffsetStep;
                child.setTranslationY(translateY);
            }
            i++;
        }
    }

    /**
     * 松手后处理左滑：移除顶部卡片或复位
     */
    private void handleSlideLeft() {
        final View animateView = getChildAt(getChildCount() - 1);
        final float rotate = animateView.getRotation();
        // A tilt of ROTATE_TRICGER (-8 degrees) or more removes the card. Smaller tilts, and the
        // last real card, spring back upright.
        if (!canRemoveTop()) {
            startResetAnimation();
        } else {
            if (rotate <= ROTATE_TRICGER) {
                startRemoveAnimation();
            } else {
                startResetAnimation();
            }
        }
    }

    /**
     * 删除顶部动画
     */
    private void startRemoveAnimation() {

        // A reset rotation that is still running is stopped, so two animators never drive the same
        // rotation.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        View animateView = getChildAt(getChildCount() - 1);

        float offset = animateView.getRotation() - MAX_ROTATE;
        // The duration scales with the angle still left to MAX_ROTATE. Example: a release at -8
        // leaves 12 degrees, so 12 / 20 * 180 = 108 ms, and the 300 ms slide-out starts 50 ms
        // before that rotation ends.
        long duration = (long) (Math.abs(offset / MAX_ROTATE) * MAX_ANIMATE_DURAION);

        rotateAnimator = ObjectAnimator.ofFloat(animateView, "rotation", animateView.getRotation(), MAX_ROTATE);

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                processRotate();
            }
        });

        rotateAnimator.addListener(animatorListener);

        rotateAnimator.setDuration(duration).start();

        translateAnimator = ObjectAnimator.ofFloat(animateView, "translationX", 0, -allWidth)
                .setDuration(300);
        translateAnimator.addListener(animatorListener);
        translateAnimator.setStartDelay(duration - 50);
        translateAnimator.start();

    }

    /**
     * 重置动画
     */
    private void startResetAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
        }
        View animateView = getChildAt(getChildCount() - 1);
        // Time is proportional to the tilt; for example, -10 degrees takes 90 ms. This animator
        // has its own listener, so it clears isAnimation itself and never changes the card
        // positions.
        long duration = (long) (Math.abs(animateView.getRotation() / MAX_ROTATE) * MAX_ANIMATE_DURAION);
        rotateAnimator = ObjectAnimator.ofFloat(animateView, "rotation", animateView.getRotation(), 0);
        rotateAnimator.setInterpolator(new OvershootInterpolator(2));

        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                processRotate();
            }
        });

        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                isAnimation = true;
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                isAnimation = false;
                processRotate();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        rotateAnimator.setDuration(duration).start();
    }

    /**
     * 通知数据更改
     */
    public void notifyDataSetChanged() {
        // Fills filler cards with new items without refreshing the visible ones.
        notifyDataSetChanged(false);
    }

    public void notifyDataSetChanged(boolean fresh) {
        // Walks the children from top to bottom. Visible cards stay as they are (refreshed when
        // fresh is true and they are StarCards), while fillers take the next adapter items in
        // order, so the filler nearest the top gets the lowest new position. The walk stops once
        // bottomCardIndex reaches the last adapter position.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                if (fresh && child instanceof StarCard) {
                    ((StarCard) child).refresh();
                }
                continue;
            } else {
                if (bottomCardIndex == mAdapter.getCount() - 1) {
                    break;
                }
                bottomCardIndex++;
                if (child instanceof StarCard) {
                    ((StarCard) child).setData((HomeIndexEntity) mAdapter.getItem(bottomCardIndex));
                    child.setVisibility(View.VISIBLE);
                }
                if (bottomCardIndex == mAdapter.getCount() - 1) {
                    break;
                }
            }
        }
    }

    /**
     * Changes only when a removed card finishes sliding out or when going back begins.
     */
    public int getCurrentTopIndex() {
        return topCardIndex;
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }
}
