/*
 * A list with an alphabet index bar on its right edge and a large centred letter indicator, plus
 * static helpers that give users pinyin sort keys, filter them and sort them. init builds the
 * ListView, IndexBar and indicator in code and hands the indicator to the bar. Touching a letter
 * calls onTouchingLetterChanged, which asks the adapter, when it is a SectionIndexer, for that
 * letter's first position and scrolls there.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.bean.User;
import com.dalbevex.fanscircle.utils.CharacterParser;
import com.dalbevex.fanscircle.utils.UiUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class IndexListView extends RelativeLayout implements IndexBar.OnTouchingLetterChangedListener {


    private ListView mListView;

    private Context context;

    private IndexBar indexBar;

    private BaseAdapter adapter;
    private TextView indicator;

    public IndexListView(Context context) {
        super(context);
        init(context);
    }

    public IndexListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IndexListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context){

        this.context = context;

        mListView = new ListView(context);
        // A divider height of zero removes the separators between rows.
        mListView.setDividerHeight(0);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
        addView(mListView,lp);

        indexBar = new IndexBar(context);
        int indexWidth = UiUtils.dipToPX(context,18);
        // IndexBar computes the bar's height from its 18 dp width.
        int indexHeight = IndexBar.caculateHeight(indexWidth);
        lp = new LayoutParams(indexWidth,indexHeight);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        lp.setMargins(0,0, UiUtils.dipToPX(context,3),0);
        addView(indexBar,lp);

        int centerSize = UiUtils.dipToPX(context,100);
        lp = new LayoutParams(centerSize,centerSize);
        lp.addRule(CENTER_IN_PARENT);
        indicator = new TextView(context);
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 60);
        indicator.setTypeface(Typeface.DEFAULT_BOLD);
        indicator.setTextColor(Color.WHITE);
        indicator.setBackgroundResource(R.color.colorTranslucent);
        indicator.setVisibility(View.INVISIBLE);
        indicator.setGravity(Gravity.CENTER);
        indicator.setAlpha(0.8f);
        addView(indicator,lp);

        indexBar.setTextView(indicator);

        indexBar.setOnTouchingLetterChangedListener(this);
    }

    public void onTouchingLetterChanged(String s) {
        if(adapter!=null&&adapter instanceof SectionIndexer){
            // The letter's char code is passed as the section, for example 'B' as 66, so the
            // adapter must key its sections by character.
            int position = ((SectionIndexer) adapter).getPositionForSection(s.charAt(0));
            if(position != -1){
                // Adapter positions do not count ListView header views, so the header count is
                // added to land on the right row.
                mListView.setSelection(mListView.getHeaderViewsCount()+position);
            }
        }
    }

    public ListView getListView(){
        return mListView;
    }

    /**
     * Use this method rather than getListView().setAdapter, because otherwise the adapter field
     * stays null and index touches do nothing.
     */
    public void setAdapter(BaseAdapter adapter){
        this.adapter = adapter;
        mListView.setAdapter(adapter);
    }

    /**
     * Only the first pinyin letter decides between a letter key and "#". The whole uppercased
     * pinyin is stored as the key, so pinyinComparator orders by the full pronunciation and not
     * just the initial.
     */
    public static void convertPinyinName(List<User> datas){

        for (User sortModel : datas) {  //获取name转换成拼音再进行判断
            String pinyin = CharacterParser.getInstance().getSelling(sortModel.realmGet$nickName());
            String sortString = pinyin.toUpperCase().substring(0,1);

            // 正则表达式，判断首字母是否是英文字母
            if(sortString.matches("[A-Z]")){
                sortModel.setPinyinName(pinyin.toUpperCase());
            }else{
                sortModel.setPinyinName("#");
            }
        }
    }

    /**
     * 根据输入的值来过滤数据
     */
    public static ArrayList<User> filterWithKey(String filterStr,ArrayList<User> allData) {
        ArrayList<User> filterDateList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            // With an empty filter, the result is the caller's own list, so the sort below
            // reorders allData in place.
            filterDateList = allData;
        } else {
            filterDateList.clear();
            for (User sortModel : allData) {
                String name = sortModel.realmGet$nickName();
                String pinyin = CharacterParser.getInstance().getSelling(name);
                pinyin = pinyin.toUpperCase();
                // A user matches when the nickname contains the filter text as typed, or when the
                // uppercased pinyin starts with the uppercased filter; for example, "zh" matches
                // pinyin beginning "ZH".
                if (name.indexOf(filterStr.toString()) != -1||pinyin.startsWith(filterStr.toString().toUpperCase())) {
                    filterDateList.add(sortModel);
                }
            }
        }

        // 根据a-z进行排序
        Collections.sort(filterDateList, pinyinComparator);


        return filterDateList;
    }

    /**
     * Orders owners first, then managers, then keys starting with "@", then letter keys, with "#"
     * keys last; any remaining tie falls to String.compareTo. For example, a plain user keyed "LI"
     * compared with one keyed "#" gives -1, so "LI" comes first. String.valueOf turns a null key
     * into "null".
     */
    public static final Comparator<User> pinyinComparator = new Comparator<User>() {
        public int compare(User lhs, User rhs) {
            String o1 = String.valueOf(lhs.getPinyinName());
            String o2 = String.valueOf(rhs.getPinyinName());
            if (lhs.isOwner() != rhs.isOwner()) {
                return lhs.isOwner() ? -1 : 1;
            } else if (lhs.isManager() != rhs.isManager()) {
                return lhs.isManager() ? -1 : 1;
            } else if (o1.startsWith("@") != o2.startsWith("@")) {
                return o1.startsWith("@") ? -1 : 1;
            } else if (o1.startsWith("#") != o2.startsWith("#")) {
                return o1.startsWith("#") ? 1 : -1;
            } else {
                return o1.compareTo(o2);
            }
        }
    };


}
