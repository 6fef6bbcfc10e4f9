/*
 * A RelativeLayout row that inflates cell_profile_detail into itself and binds its title,
 * subtitle, arrow, divider and switch with Butter Knife. When it is built from XML, it styles
 * these views from the ProfileDetailCell attributes. Both constructors go through init. The
 * one-argument constructor passes null attrs, so a cell created in code keeps the layout's own
 * defaults. After construction, callers change the cell through its public view fields.
 */
package com.dalbevex.fanscircle.profile;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.views.SwitchButton;

public class ProfileDetailCell extends RelativeLayout {

    @BindView(R.id.cell_profile_detail_title)public TextView title;
    @BindView(R.id.cell_profile_detail_arrow)public ImageView arrow;
    @BindView(R.id.cell_profile_detail_divider)public View divider;
    @BindView(R.id.cell_profile_detail_sub_title)public TextView subTitle;
    @BindView(R.id.cell_profile_detail_switch_btn) public SwitchButton switchButton;

    private Context context;

    public ProfileDetailCell(Context context) {
        super(context);
        init(context, null);
    }

    public ProfileDetailCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        this.context = context;

        // With this as root the layout is attached as children, and the returned view is this cell
        // itself, so the binding searches the cell's own children.
        View view = LayoutInflater.from(context).inflate(R.layout.cell_profile_detail, this);
        // Binding has to follow inflation, because before it the ids have no views to resolve.
        ButterKnife.bind(this, view);

        if (attrs != null)
        {
            // Indices into the R.styleable.ProfileDetailCell attribute array
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProfileDetailCell);
            // The divider and the arrow default to visible; they are hidden only when their
            // attribute is explicitly false.
            divider.setVisibility(typedArray.getBoolean(R.styleable.ProfileDetailCell_cellShowDivider, true)?VISIBLE:GONE);
            title.setText(typedArray.getString(R.styleable.ProfileDetailCell_cellTitle));
            subTitle.setText(typedArray.getString(R.styleable.ProfileDetailCell_cellSubTitle));
            // When no color attribute is given, both texts fall back to opaque black.
            subTitle.setTextColor(typedArray.getColor(R.styleable.ProfileDetailCell_cellSubTitleColor, Color.parseColor("#000000")));
            title.setTextColor(typedArray.getColor(R.styleable.ProfileDetailCell_cellTitleColor, Color.parseColor("#000000")));
            arrow.setVisibility(typedArray.getBoolean(R.styleable.ProfileDetailCell_cellShowArrow, true)?VISIBLE:GONE);

            boolean switchEnable = typedArray.getBoolean(R.styleable.ProfileDetailCell_cellShowSwitch, false);
            // When the switch flag is true, the switch takes the place of both arrow and subtitle;
            // otherwise the arrow keeps the visibility its own attribute gave it.
            arrow.setVisibility(switchEnable?GONE:arrow.getVisibility());
            switchButton.setVisibility(switchEnable?VISIBLE:GONE);
            // The subtitle is made visible whenever the switch is off, even if cellSubTitle was
            // not set; with cellShowSwitch true and cellShowArrow true, the final state is switch
            // shown and both arrow and subtitle gone.
            subTitle.setVisibility(switchEnable?GONE:VISIBLE);

            // All reads must come before recycle, since the TypedArray may not be used afterwards.
            typedArray.recycle();
        }
    }
}
