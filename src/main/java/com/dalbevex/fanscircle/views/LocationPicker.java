/*
 * A slide-up two-wheel dialog for choosing a province and then a city within it. Region lists are
 * loaded from asset JSON into static fields shared by every instance, with cities grouped by upid
 * in cityHash. The city wheel always shows the group whose key is the selected province's id, and
 * dismiss hands the chosen pair to the Context when it implements OnLocationPicker. The open state
 * is the backdrop's clickable flag, which show sets and the end of dismiss's fade clears.
 */
package com.dalbevex.fanscircle.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.alibaba.fastjson.JSON;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.RegionBean;
import com.dalbevex.fanscircle.utils.StringUtil;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationPicker extends FrameLayout implements WheelPicker.OnItemSelectedListener{

    @BindView(R.id.view_location_picker_alphaview)
    View alphaView;
    @BindView(R.id.view_location_picker_container)
    View container;

    @BindView(R.id.view_location_picker_province)
    WheelPicker province;
    @BindView(R.id.view_location_picker_city)
    WheelPicker city;

    private static List<RegionBean> provinces;
    private static List<RegionBean> cities;
    /**
     * Maps a parent province id to its cities, keeping the order of the city file within each
     * group.
     */
    private static final Map<Long, List<RegionBean>> cityHash = new HashMap<>();

    public static void initData(Context context){
        // The null checks make the assets load once while the static fields live, and later calls
        // with any Context reuse that data.
        if(provinces==null) {
            provinces = JSON.parseArray(StringUtil.getFromAssets(context, "t_province.json"),RegionBean.class);
        }
        if(cities==null) {
            cities = JSON.parseArray(StringUtil.getFromAssets(context, "t_city.json"),RegionBean.class);
            for (RegionBean data : cities) {
                List<RegionBean> datas = cityHash.get(data.upid);
                if(datas==null){
                    datas = new ArrayList<>();
                    cityHash.put(data.upid,datas);
                }
                datas.add(data);
            }
        }
    }

    private Context context;

    public LocationPicker(Context context) {
        super(context);
        init(context);
    }

    public LocationPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){

        initData(context);

        this.context = context;
        View view = FrameLayout.inflate(context, R.layout.view_location_picker, this);
        ButterKnife.bind(view, this);

        province.setData(provinces);
        province.setOnItemSelectedListener(this);
        // The city wheel is filled after the province wheel has data, because updateCities reads
        // the province wheel's current position.
        updateCities();

        alphaView.setClickable(false);

    }


    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // City selections need no handling here, because dismiss reads the city wheel's position
        // directly.
        if (picker == province) {
            updateCities();
        }
    }

    @OnClick(R.id.view_location_picker_alphaview)
    public void onAlphaViewClick(){
        dismiss();
    }

    private void updateCities() {
        // Looks up the selected province's id in cityHash, the same key the cities were grouped
        // under through upid.
        List<RegionBean> datas = cityHash.get(provinces.get(province.getCurrentItemPosition()).id);
        city.setData(datas);
    }

    public void setData(RegionBean p,RegionBean c){
        if(p==null||c==null){
            return;
        }
        // indexOf compares with RegionBean.equals, so p and c must equal entries of the loaded
        // lists to be found.
        int p_position = provinces.indexOf(p);
        province.setSelectedItemPosition(p_position);
        // The city list is rebuilt before selecting c, so c_position indexes the new province's
        // group.
        updateCities();
        int c_position = cityHash.get(p.id).indexOf(c);
        city.setSelectedItemPosition(c_position);
    }

    public void show(){

        alphaView.setClickable(true);

        ObjectAnimator.ofFloat(alphaView,"alpha",alphaView.getAlpha(),0.5f)
                .setDuration(300).start();

        ObjectAnimator.ofFloat(container,"translationY",container.getTranslationY(),0f)
                .setDuration(300).start();
    }

    public void dismiss(){

        if(context instanceof OnLocationPicker){
            // The city is taken from the selected province's group at the city wheel's index,
            // which matches the list that updateCities gave the wheel.
            RegionBean p = provinces.get(province.getCurrentItemPosition());
            ((OnLocationPicker)context).onLocationPick(p,cityHash.get(p.id).get(city.getCurrentItemPosition()));
        }

        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(alphaView,"alpha",alphaView.getAlpha(),0f)
                .setDuration(300);
        alphaAnimator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {

            }

            public void onAnimationEnd(Animator animation) {
                // The flag is cleared only when the fade ends, so isOpened stays true during the
                // 300 ms closing animation.
                alphaView.setClickable(false);
            }

            public void onAnimationCancel(Animator animation) {

            }

            public void onAnimationRepeat(Animator animation) {

            }
        });
        alphaAnimator.start();

        // Slides the panel 260 dp below its resting place at translationY 0.
        ObjectAnimator.ofFloat(container,"translationY",container.getTranslationY(),
                UiUtils.dipToPX(context,260))
                .setDuration(300).start();
    }

    public interface OnLocationPicker{
        void onLocationPick(RegionBean province,RegionBean city);
    }

    public boolean isOpened(){
        return alphaView.isClickable();
    }
}
