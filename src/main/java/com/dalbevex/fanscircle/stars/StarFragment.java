/*
 * Shows a stack of star cards in a slide panel over a blurred copy of the top card's avatar.
 * initData fetches the star list; the first successful response creates the adapter and attaches
 * it to the panel, and any later response refills the same list and refreshes the panel. Each card
 * change reported by the panel reloads the background through Glide, and the ImageSwitcher, fed by
 * makeView, fades between blurred images. The shared datas list backs both the adapter and the
 * index checks in setBlurBg, so it must exist before any response or card event arrives.
 */
package com.dalbevex.fanscircle.stars;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.base.BaseFragment;
import com.dalbevex.fanscircle.bean.netentity.HomeIndexEntity;
import com.dalbevex.fanscircle.network.NetWorkService;
import com.dalbevex.fanscircle.network.Resp;
import com.dalbevex.fanscircle.network.calladapter.AppCallBack;
import com.dalbevex.fanscircle.stars.adapter.StarsAdapter;
import com.dalbevex.fanscircle.stars.view.CardSlidePanel;
import com.dalbevex.fanscircle.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

import retrofit2.Call;
import retrofit2.Response;

public class StarFragment extends BaseFragment implements ViewSwitcher.ViewFactory, CardSlidePanel.OnCardChangeListener {

    @BindView(R.id.fragment_star_panel) CardSlidePanel mPanel;
    @BindView(R.id.fragment_star_image_switcher) ImageSwitcher blurBg;
    /**
     * The one list handed to StarsAdapter; responses clear and refill it rather than replace it,
     * so the adapter keeps reading current data.
     */
    private ArrayList<HomeIndexEntity> datas;
    private StarsAdapter adapter;

    public static StarFragment newInstance() {
        return new StarFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_star;
    }

    @Override
    protected void initViews() {
        // The factory must be set before any image is shown; it builds the image views the
        // switcher fades between.
        blurBg.setFactory(this);
        blurBg.setInAnimation(getActivity(), R.anim.umeng_socialize_fade_in);
        blurBg.setOutAnimation(getActivity(), R.anim.umeng_socialize_fade_out);
        mPanel.setOnCardChangeListener(this);
    }

    @Override
    protected void initData() {
        datas = new ArrayList<>();
        requestDatas();
    }

    private void requestDatas() {
        NetWorkService.getsInstance().apiList.getStarList().enqueue(new AppCallBack<List<HomeIndexEntity>>() {
            @Override
            public void onSuccess(Call<List<HomeIndexEntity>> call, Response<List<HomeIndexEntity>> response) {
                datas.clear();
                datas.addAll(response.body());
                // The adapter is created only on the first success; the first background is set
                // here because no card change has fired yet to set it.
                if (adapter == null) {
                    adapter = new StarsAdapter(getActivity(), datas);
                    mPanel.setAdapter(adapter);
                    if (datas.size() > 0) setBlurBg(0);
                }
                mPanel.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<HomeIndexEntity>> call, Resp resp, int httpCode) {
                ToastUtil.showToast(resp.message, getActivity());
            }
        });
    }

    @Override
    public View makeView() {
        ImageView view = new ImageView(getActivity());
        view.setBackgroundColor(Color.TRANSPARENT);
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void onCardChange(final int index, int total) {
        setBlurBg(index);
    }

    private void setBlurBg(int index) {
        // Drops out-of-range indexes, e.g. index 3 when three stars (0 to 2) were loaded, or any
        // index before data arrives.
        if (index < 0 || index >= datas.size()) return;
        // Loads the star's avatar blurred with radius 25; the light grey color fills in while
        // loading and on error.
        Glide.with(this)
                .load(datas.get(index).star.avatar)
                .bitmapTransform(new BlurTransformation(getActivity(), 25))
                .placeholder(R.color.colorLightGreyBg)
                .error(R.color.colorLightGreyBg)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        // only show the blur if the card is still on top when loading finishes
                        if (mPanel.getCurrentTopIndex() == index) {
                            blurBg.setImageDrawable(resource);
                        }
                    }
                });
    }

}
