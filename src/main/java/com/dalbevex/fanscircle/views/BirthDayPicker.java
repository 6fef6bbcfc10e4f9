/*
 * A slide-up wheel dialog for choosing a birth date, with labels that show the age and star sign
 * for the current choice. init inflates and binds the layout, fills the year wheel from 1900 to
 * the current year and the month wheel with 1 to 12, and then updateDays sizes the day wheel to
 * the chosen month. Each wheel selection updates mYear, mMonth or mDay, rebuilds the day list and
 * refreshes the labels. show and dismiss animate the backdrop and the panel, and dismiss reports
 * the date, age and sign to the hosting Context when it implements OnBirthDayPick.
 */
package com.dalbevex.fanscircle.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BirthDayPicker extends FrameLayout implements WheelPicker.OnItemSelectedListener{

    @BindView(R.id.view_birthday_picker_alphaview)
    View alphaView;
    @BindView(R.id.view_birthday_picker_container)
    View container;
    @BindView(R.id.view_birthday_picker_age)
    TextView age;
    @BindView(R.id.view_birthday_picker_constellation)
    TextView constellation;
    @BindView(R.id.view_birthday_picker_year)
    WheelPicker year;
    @BindView(R.id.view_birthday_picker_month)
    WheelPicker month;
    @BindView(R.id.view_birthday_picker_day)
    WheelPicker day;

    private static final int MIN_YEAR = 1900;
    /**
     * init overwrites this with the current calendar year, and because the field is static, every
     * instance shares that value.
     */
    private static int MAX_YEAR = 2200;

    private Calendar mCalendar;
    private int mYear;
    private int mMonth;
    private int mDay;

    private Context context;

    private List years;
    private List months;
    /**
     * Caches day-label lists by month length (28 to 31) across all instances, so each length is
     * built once and the same list is reused.
     */
    private static final Map<Integer, List<String>> DAYS = new HashMap<>();

    public BirthDayPicker(Context context) {
        super(context);
        init(context);
    }

    public BirthDayPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // Passing this as the root attaches the inflated layout to this FrameLayout, and
        // ButterKnife then binds against it.
        View view = FrameLayout.inflate(context, R.layout.view_birthday_picker, this);
        ButterKnife.bind(view, this);

        // The backdrop's clickable flag also records whether the picker is open, so it starts
        // false.
        alphaView.setClickable(false);

        mCalendar = Calendar.getInstance();
        MAX_YEAR = mCalendar.get(Calendar.YEAR);
        // The default selection is 1989-05-12, which puts the year wheel at position 1989 - 1900 =
        // 89.
        mYear = 1989;
        mMonth = 5;
        mDay = 12;

        year.setOnItemSelectedListener(this);
        month.setOnItemSelectedListener(this);
        day.setOnItemSelectedListener(this);

        years = new ArrayList();
        for (int i = MIN_YEAR; i <= MAX_YEAR; i++) {
            years.add(i+"年  ");
        }
        year.setData(years);
        // A wheel position is the offset from MIN_YEAR, and onItemSelected reverses it: position
        // 89 maps back to 1989.
        year.setSelectedItemPosition(mYear - MIN_YEAR);

        months = new ArrayList();
        for (int i = 1; i < 13; i++) {
            months.add(i+"月     ");
        }
        month.setData(months);
        month.setSelectedItemPosition(mMonth-1);

        updateDays();
    }

    private void updateDays() {
        // Day 1, so that a day the new month lacks (the 31st in April) does not roll it over.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.YEAR, mYear);
        mCalendar.set(Calendar.MONTH, mMonth - 1);
        // For example, February 2000 gives 29, so the list is cached under key 29.
        int maxDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> monthDays = DAYS.get(maxDay);
        if(monthDays==null){
            monthDays = new ArrayList<>();
            for (int i = 1; i <= maxDay; i++) {
                monthDays.add(i+"日");
            }
            DAYS.put(maxDay,monthDays);
        }
        // keep the selected day inside the current month
        if(mDay > maxDay){
            mDay = maxDay;
        }
        day.setData(monthDays);
        // Positions are zero-based, so day 1 sits at index 0.
        day.setSelectedItemPosition(mDay-1);
    }

    private void updateAge(){
        age.setText(getAge()+"岁");
    }

    private void updateConstellation(){
        constellation.setText(getConstellation(mMonth,mDay));
    }

    /**
     * Only a year change refreshes the age label, and init and setDate refresh neither label.
     * Every selection rebuilds the day list, which also clamps mDay to the month's length, and
     * only then computes the sign, so the sign always sees a valid day.
     */
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        if (picker == year) {
            mYear = position + MIN_YEAR;
            updateAge();
        }
        if (picker == month) {
            mMonth = position + 1;
        }
        if (picker == day) {
            mDay = position + 1;
        }
        updateDays();
        updateConstellation();
    }

    /**
     * Entry month-1 is the sign in effect before the edge day, and from the edge day on the next
     * entry applies. That is why the array has 13 names, with the first repeated at the end for
     * late December. For example, March 20 is below edge 21 and gives entry 2, while March 21
     * gives entry 3.
     */
    private String getConstellation(int month, int day) {
        String[] constellationArr = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
                "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
        int[] constellationEdgeDay = {20, 19, 21, 21, 21, 22, 23, 23, 23, 23, 22, 22};
        String constellation = "";
        if (day < constellationEdgeDay[month-1]) {
            constellation = constellationArr[month-1];
        } else {
            constellation = constellationArr[month];
        }
        return constellation;
    }

    public void setDate(Date date){
        // Calendar.MONTH counts from zero, hence the +1. The labels are not refreshed here.
        mCalendar.setTime(date);
        mYear = mCalendar.get(Calendar.YEAR);
        mMonth = mCalendar.get(Calendar.MONTH) + 1;
        mDay = mCalendar.get(Calendar.DAY_OF_MONTH);
        year.setSelectedItemPosition(mYear - MIN_YEAR);
        month.setSelectedItemPosition(mMonth-1);
        updateDays();
    }

    public String getBirthDay(){
       // %02d pads month and day, so the default gives "1989-05-12".
       return String.format("%d-%02d-%02d",mYear,mMonth,mDay);
    }

    /**
     * Age is the current year minus the selected year only; the month and day are not considered.
     */
    public String getAge(){
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        return nowYear-mYear+"";
    }

    public String getCurrentConstellation(){
        return getConstellation(mMonth,mDay);
    }

    @OnClick(R.id.view_birthday_picker_alphaview)
    public void onAlphaViewClick(){
        dismiss();
    }

    /**
     * The backdrop becomes clickable at once, so isOpened is true right away. It fades to half
     * alpha while the panel slides to translationY 0 over 300 ms, and both animations start from
     * their current values so an interrupted animation carries on smoothly.
     */
    public void show(){

        alphaView.setClickable(true);

        ObjectAnimator.ofFloat(alphaView,"alpha",alphaView.getAlpha(),0.5f)
                .setDuration(300).start();

        ObjectAnimator.ofFloat(container,"translationY",container.getTranslationY(),0f)
                .setDuration(300).start();
    }

    public void dismiss(){

        // The result is reported on every dismiss, including a tap on the backdrop, and it is read
        // from the current fields before any animation starts.
        if(context instanceof OnBirthDayPick){
            ((OnBirthDayPick)context).onBirthDayPick(getBirthDay(),getAge(),getConstellation(mMonth,mDay));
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

        // Pushes the panel 260 dp down from its resting place at translationY 0.
        ObjectAnimator.ofFloat(container,"translationY",container.getTranslationY(),
                UiUtils.dipToPX(context,260))
                .setDuration(300).start();
    }

    public interface OnBirthDayPick{
        void onBirthDayPick(String birthdayDate,String age,String constellation);
    }

    /**
     * Returns true from show() until dismiss's fade animation ends.
     */
    public boolean isOpened(){
        return alphaView.isClickable();
    }
}
