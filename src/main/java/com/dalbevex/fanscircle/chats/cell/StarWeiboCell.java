/*
 * Shows one star article as a vertical LinearLayout that inflates cell_star_weibo into itself and
 * listens to its own taps. setData fills the texts and loads the thumbnail through Glide, and
 * keeps the bean, which the click handler then reads to open the article's url in the web view.
 * Both constructors go through init, so the cell works whether it is built in code or from a
 * layout.
 */
package com.dalbevex.fanscircle.chats.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.StarWeiboBean;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;

/**
 * One star article: thumbnail, title, source, date and read count. A tap opens the article's url
 * in the app's web view. Used in the star detail header and in a group chat's side panel.
 */
public class StarWeiboCell extends LinearLayout implements View.OnClickListener {

    @BindView(R.id.cell_star_weibo_thumbnail)
    ImageView thumbnail;
    @BindView(R.id.cell_star_weibo_title)
    TextView title;
    @BindView(R.id.cell_star_weibo_source)
    TextView sourceText;
    @BindView(R.id.cell_star_weibo_time)
    TextView time;
    @BindView(R.id.cell_star_weibo_click_count)
    TextView clickCount;

    private Context context;
    /**
     * The article last given to setData; the click handler reads it and does nothing while it is
     * null.
     */
    private StarWeiboBean data;

    public StarWeiboCell(Context context) {
        super(context);
        init(context);
    }

    public StarWeiboCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
        // Full width wherever it is added, a plain LinearLayout header included.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        View view = LayoutInflater.from(context).inflate(R.layout.cell_star_weibo, this);
        ButterKnife.bind(this, view);
        // The whole cell is the tap target, so the click reaches this cell wherever inside it the
        // user taps.
        setOnClickListener(this);
    }

    public void setData(StarWeiboBean bean) {
        this.data = bean;
        // A null bean clears the stored article, so taps stop, but it leaves the old texts and
        // image on screen.
        if (bean == null) {
            return;
        }
        title.setText(bean.title);
        sourceText.setText(bean.source);
        // A createTime of 0 or less shows no date; otherwise only month and day are shown.
        time.setText(bean.createTime > 0 ? StringUtil.formatDate(bean.createTime, "MM-dd") : "");
        // The count is shown with the "reads" word after it, e.g. 35 becomes "35阅读".
        clickCount.setText(bean.clickCount + "阅读");
        // The grey colour shows while loading and when the thumbnail fails or is missing, so a
        // reused cell does not keep the previous article's picture.
        Glide.with(context).load(bean.thumbnail)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .centerCrop()
                .into(thumbnail);
    }

    @Override
    public void onClick(View v) {
        // An article without a url is not opened.
        if (data != null && !StringUtil.isEmpty(data.url)) {
            ActivityStackTrace.gotoWebView(context, data.title, data.url);
        }
    }
}
