/*
 * App bar with a back button, a title, a right-side text button and two right-side images,
 * inflated from view_title_bar. Each constructor first settles the title text and colours, from
 * defaults or from the TitleBar XML attributes. init then inflates, binds the view fields and
 * applies those values, so the values must be set before init runs.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.widget.AppBarLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbevex.fanscircle.R;

/**
 * 通用的TitleBar.
 */

public class TitleBar extends AppBarLayout {
    private int rightRes;
    private String rightText;
    private String titleStr = "健康设备";
    private Context context;

    /**
     * These fields are filled by ButterKnife.bind in init and are null before that call and after
     * an unbind.
     */
    @BindView(R.id.view_title_bar_back)
    public
    View leftBtn;

    @BindView(R.id.view_title_bar_title)
    public
    TextView title;

    @BindView(R.id.view_title_bar_right_btn)
    public
    TextView rightBtn;

    @BindView(R.id.view_title_bar_right_image)
    public
    ImageView rightImage;

    @BindView(R.id.view_title_bar_right_first_image)
    public
    ImageView rightFirstImage;

    /**
     * Applied in init to the title text and the bar background.
     */
    private int titleColor;
    private int bgColor;

    public TitleBar(Context context) {
        super(context);
        titleColor = getResources().getColor(R.color.colorBlack);
        bgColor = getResources().getColor(R.color.colorWhite);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Each colour falls back to the same resource the one-argument constructor uses; recycle
        // hands the TypedArray back once the values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
        titleStr = typedArray.getString(R.styleable.TitleBar_barTitle);
        titleColor = typedArray.getColor(R.styleable.TitleBar_barTitleColor, getResources().getColor(R.color.colorBlack));
        bgColor = typedArray.getColor(R.styleable.TitleBar_barTitleBackground, getResources().getColor(R.color.colorWhite));
        typedArray.recycle();
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Every TitleBar gets this same id, so a lookup by R.id.titlebar finds the bar.
        setId(R.id.titlebar);
        // Inflating with this as root attaches the layout's views to the bar, and bind must run
        // before title is used.
        View view = LayoutInflater.from(context).inflate(R.layout.view_title_bar, this);
        ButterKnife.bind(this, view);
        title.setText(titleStr);
        title.setTextColor(titleColor);
        setBackgroundColor(bgColor);
    }
}
