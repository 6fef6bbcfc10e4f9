/*
 * init inflates the card layout into the FrameLayout itself, binds the five views through
 * ButterKnife and puts the click listener on the container. setData stores a HomeIndexEntity and
 * calls refresh, which redraws everything from it: the text, the two Glide loads and up to three
 * article rows. A null entity or star leaves a blank card with the default avatar. The card holds
 * no other state, so a recycled card shows only its latest data, and onClick uses the same entity
 * to open the star.
 */
package com.dalbevex.fanscircle.stars.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.StarWeiboBean;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.utils.ActivityStackTrace;
import com.dalbevex.fanscircle.utils.StringUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * One card of the star stack: the star's banner, avatar and name, how many articles and groups it
 * has, and its latest article titles. A tap opens the star's detail page.
 */
public class StarCard extends FrameLayout implements View.OnClickListener {

    /**
     * Article titles shown on the card; the detail page lists them all.
     */
    private static final int MAX_ARTICLES = 3;

    /**
     * Filled by ButterKnife in init, so they are set before any setData call.
     */
    @BindView(R.id.view_star_card_banner)
    ImageView banner;
    @BindView(R.id.view_star_card_avatar)
    ImageView avatar;
    @BindView(R.id.view_star_card_name)
    TextView name;
    @BindView(R.id.view_star_card_count)
    TextView count;
    @BindView(R.id.view_star_card_articles)
    LinearLayout articles;

    private Context context;
    /**
     * Null until setData is called, and null again for an empty slot; refresh and onClick both
     * check it.
     */
    private HomeIndexEntity data;

    public StarCard(Context context) {
        super(context);
        init(context);
    }

    public StarCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Passing this as the root attaches the layout under the card, and the returned view is
        // the card itself.
        View view = LayoutInflater.from(context).inflate(R.layout.view_star_card, this);
        ButterKnife.bind(this, view);
        // The click sits on the card's visible part, not on the whole slot the panel gives it.
        view.findViewById(R.id.view_star_card_container).setOnClickListener(this);
    }

    public void setData(HomeIndexEntity data) {
        this.data = data;
        refresh();
    }

    /**
     * Draws the card again from the entity it holds.
     */
    public void refresh() {
        // Cleared first on every refresh, so a recycled card never keeps rows from the previous
        // star.
        articles.removeAllViews();
        if (data == null || data.star == null) {
            name.setText("");
            count.setText("");
            // A load still running for the card's previous star must not land afterwards.
            Glide.clear(banner);
            Glide.clear(avatar);
            banner.setImageDrawable(null);
            avatar.setImageResource(R.drawable.ic_default_header);
            return;
        }
        name.setText(data.star.name);
        int articleCount = data.articles == null ? 0 : data.articles.size();
        int groupCount = data.groups == null ? 0 : data.groups.size();
        // 5 articles and 2 groups read "5篇文章 · 2个粉丝群", and a null list counts as 0.
        count.setText(articleCount + "篇文章 · " + groupCount + "个粉丝群");

        // The banner falls back to the avatar when the star has no banner image.
        String bannerUrl = StringUtil.isEmpty(data.star.bannerimage) ? data.star.avatar : data.star.bannerimage;
        Glide.with(context).load(bannerUrl)
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .centerCrop()
                .into(banner);
        Glide.with(context).load(data.star.avatar)
                .placeholder(R.drawable.ic_default_header)
                .error(R.drawable.ic_default_header)
                .bitmapTransform(new CropCircleTransformation(context))
                .into(avatar);

        // Stops at the smaller of articleCount and MAX_ARTICLES: 5 articles give 3 rows, and 1
        // gives 1.
        for (int i = 0; i < articleCount && i < MAX_ARTICLES; i++) {
            StarWeiboBean article = data.articles.get(i);
            TextView title = new TextView(context);
            // A null title still gets the bullet.
            title.setText("· " + (article.title == null ? "" : article.title));
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            title.setTextColor(0xFF333333);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            // 2 dp turned into pixels and rounded: at a density of 3 this gives 6 px above and
            // below each title.
            int padding = Math.round(2 * getResources().getDisplayMetrics().density);
            title.setPadding(0, padding, 0, padding);
            articles.addView(title);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps on a blank card do nothing.
        if (data != null && data.star != null) {
            ActivityStackTrace.gotoStarDetail(context, data);
        }
    }
}
