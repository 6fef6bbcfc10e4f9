/*
 * Builds a vertical panel entirely in code: a ViewPager of GridView pages above a row of page
 * dots. init creates all the pages and dots at once, and the other methods rely on them. Each
 * page's FaceAdapter maps a cell to a global index (page times 20, plus the cell), and the page's
 * click listener sends that index, or the delete key, to the one OnEmotionOperation listener.
 * setKeyboardHeight resizes the panel; onSizeChanged then recomputes itemHeight and refreshes
 * every page so the three rows fill the new height. Page changes in the pager drive selectDot.
 */
package com.dalbevex.fanscircle.chats.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalbevex.fanscircle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoticon panel of the chat input bar: pages of 3 rows by 7, each page ending with a delete
 * key, and a row of dots for the pages. A tap reports the emoticon's index, which is its index in
 * R.array.faces and in FACE_RES.
 */
public class ExpressionView extends LinearLayout {

    /**
     * The images of the emoticons, index-aligned with the tokens of R.array.faces.
     */
    public static int[] FACE_RES = {
            R.drawable.face_0, R.drawable.face_1, R.drawable.face_2, R.drawable.face_3,
            R.drawable.face_4, R.drawable.face_5, R.drawable.face_6, R.drawable.face_7,
            R.drawable.face_8, R.drawable.face_9, R.drawable.face_10, R.drawable.face_11,
            R.drawable.face_12, R.drawable.face_13, R.drawable.face_14, R.drawable.face_15,
            R.drawable.face_16, R.drawable.face_17, R.drawable.face_18, R.drawable.face_19,
            R.drawable.face_20, R.drawable.face_21, R.drawable.face_22, R.drawable.face_23
    };

    /**
     * Grid shape of one page. Seven columns by three rows is 21 cells: 20 emoticons, then the
     * delete key in the last cell.
     */
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    /**
     * Emoticons on one page; the page's last cell is the delete key.
     */
    private static final int PAGE_SIZE = COLUMNS * ROWS - 1;

    private ViewPager pager;
    private LinearLayout dots;
    /**
     * One GridView per page, all built in init. The pager adapter hands out these same instances
     * instead of creating views, and onSizeChanged refreshes them all.
     */
    private final List<GridView> pages = new ArrayList<>();
    private OnEmotionOperation onEmotionOperation;
    /**
     * Cell height in px, read by FaceAdapter.getView. It starts at 40dp and is replaced by
     * onSizeChanged.
     */
    private int itemHeight;

    public ExpressionView(Context context) {
        super(context);
        init(context);
    }

    public ExpressionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        itemHeight = dp(40);

        pager = new ViewPager(context);
        // A height of 0 with weight 1 gives the pager all the panel's height that is left after
        // the 20dp dot row.
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));

        dots = new LinearLayout(context);
        dots.setOrientation(HORIZONTAL);
        dots.setGravity(Gravity.CENTER);
        addView(dots, new LayoutParams(LayoutParams.MATCH_PARENT, dp(20)));

        // Ceiling division. With 24 emoticons: (24 + 19) / 20 = 2 pages. The second page holds 4
        // emoticons, 16 blank cells and the delete key.
        int pageCount = (FACE_RES.length + PAGE_SIZE - 1) / PAGE_SIZE;
        for (int i = 0; i < pageCount; i++) {
            pages.add(createPage(context, i));
            View dot = new View(context);
            LayoutParams lp = new LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            dots.addView(dot, lp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page itself as the key, so identity is the match.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                GridView page = pages.get(position);
                // The same GridView is added back whenever its page comes into range again;
                // destroyItem detaches it before that.
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectDot(position);
            }
        });
        // onPageSelected fires only on a change, so the first dot is lit here by hand.
        selectDot(0);
    }

    private GridView createPage(Context context, final int pageIndex) {
        GridView grid = new GridView(context);
        grid.setNumColumns(COLUMNS);
        grid.setSelector(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        grid.setVerticalScrollBarEnabled(false);
        grid.setPadding(dp(6), dp(6), dp(6), 0);
        grid.setAdapter(new FaceAdapter(pageIndex));
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onEmotionOperation == null) {
                    return;
                }
                // Cell 20 is the delete key on every page, including a last page whose emoticons
                // end early.
                if (position == PAGE_SIZE) {
                    onEmotionOperation.onDelete();
                } else {
                    // Tapping cell 3 on page 1 gives 1 * 20 + 3 = 23, the last entry of FACE_RES.
                    // A blank cell past the end reports nothing.
                    int index = pageIndex * PAGE_SIZE + position;
                    if (index < FACE_RES.length) {
                        onEmotionOperation.onSeletect(index);
                    }
                }
            }
        });
        return grid;
    }

    private void selectDot(int position) {
        for (int i = 0; i < dots.getChildCount(); i++) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(i == position ? Color.parseColor("#888888") : Color.parseColor("#D0D0D0"));
            dots.getChildAt(i).setBackgroundDrawable(circle);
        }
    }

    public void setOnEmotionOperation(OnEmotionOperation onEmotionOperation) {
        this.onEmotionOperation = onEmotionOperation;
    }

    /**
     * Takes the keyboard's height, so swapping keyboard and panel keeps the input bar in place.
     * The rows then share the height (see onSizeChanged).
     */
    public void setKeyboardHeight(int height) {
        // A zero or negative height is ignored, and the panel keeps its current size.
        if (height <= 0) {
            return;
        }
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Does nothing while the panel has no layout params, that is, before it is added to a
        // parent. Setting the same height again is skipped, which saves a relayout.
        if (lp != null && lp.height != height) {
            lp.height = height;
            setLayoutParams(lp);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The three rows split the page's height, whatever height the panel was given.
        int pageHeight = h - dp(20) - dp(6);
        int newItemHeight = pageHeight > 0 ? pageHeight / ROWS : dp(40);
        if (newItemHeight != itemHeight) {
            itemHeight = newItemHeight;
            // Posted, so the refresh runs after the current layout pass. Each adapter then
            // rebuilds its cells with the new itemHeight.
            post(new Runnable() {
                @Override
                public void run() {
                    for (GridView page : pages) {
                        ((BaseAdapter) page.getAdapter()).notifyDataSetChanged();
                    }
                }
            });
        }
    }

    private int dp(float value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * One page: PAGE_SIZE emoticon cells (blank past the last emoticon) and the delete key.
     */
    private class FaceAdapter extends BaseAdapter {
        private final int pageIndex;

        FaceAdapter(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public int getCount() {
            // Every page is a full 21 cells, so the delete key always stays in the same corner.
            return PAGE_SIZE + 1;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            // Blank cells past the last emoticon are disabled and take no taps. The delete key is
            // always enabled.
            return position == PAGE_SIZE || pageIndex * PAGE_SIZE + position < FACE_RES.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell may have been the delete key or a blank cell before. Its size,
            // padding and image are all reset below for the new position.
            ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
            image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, itemHeight));
            image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            int padding = dp(6);
            image.setPadding(padding, padding, padding, padding);
            int index = pageIndex * PAGE_SIZE + position;
            if (position == PAGE_SIZE) {
                image.setImageResource(android.R.drawable.ic_input_delete);
            } else if (index < FACE_RES.length) {
                image.setImageResource(FACE_RES[index]);
            } else {
                // Cleared so a recycled cell does not keep an old emoticon.
                image.setImageDrawable(null);
            }
            return image;
        }
    }

    /**
     * Receives taps from every page: onDelete for the delete key, and onSeletect with the
     * emoticon's index into FACE_RES and R.array.faces.
     */
    public interface OnEmotionOperation {
        void onDelete();

        void onSeletect(int index);
    }
}
