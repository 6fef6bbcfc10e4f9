/*
 * Turns bracketed emoticon codes in text into inline images by scanning for lazy bracket matches
 * and putting an ImageSpan over each match found in the face key list. The image comes from the
 * entry at the same index in ExpressionView.FACE_RES. match2expressions builds a new
 * SpannableString, while addSpan2Edittext adds spans to an EditText's own Editable in place.
 * insertExpression puts a key from getKeyWithIndex at the cursor, then redraws the whole field
 * through match2expressions.
 */
package com.dalbevex.fanscircle.chats.im;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.widget.EditText;

import com.dalbevex.fanscircle.App;
import com.dalbevex.fanscircle.R;
import com.dalbevex.fanscircle.chats.views.ExpressionView;
import com.dalbevex.fanscircle.utils.StringUtil;

import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExpressionUtil {

    /**
     * The lazy quantifier stops at the first closing bracket, so "[a][b]" gives two matches, "[a]"
     * and "[b]", not one.
     */
    private static final String REGUX = "\\[.*?\\]";

    /**
     * Loaded once when the class loads, through the App instance. A key's index here is the index
     * used to look up its drawable in ExpressionView.FACE_RES.
     */
    private static List<String > EXPRESION_KEY = Arrays.asList(App.getInstance().getResources().getStringArray(R.array.faces));

    /**
     * Null or empty text gives an empty SpannableString. Bracketed text not in the key list, or
     * whose resource id is 0, is left as plain characters.
     */
    public static SpannableString match2expressions(Context context, CharSequence text, int size) {
        SpannableString spannableString;
        if (text == null || text.length() == 0){
            spannableString = new SpannableString("");
        }else {
            spannableString = new SpannableString(text);
            Pattern pattern = Pattern.compile(REGUX);
            Matcher matcher = pattern.matcher(spannableString);
            while (matcher.find()) {
                String key = matcher.group();
                if (EXPRESION_KEY.contains(key)){
                    int resId = ExpressionView.FACE_RES[EXPRESION_KEY.indexOf(key)];
                    if (resId != 0) {
                        Drawable drawable = context.getResources().getDrawable(resId);
                        // Each image is a square with the given size on each side, so it matches
                        // the text height the caller passes in.
                        drawable.setBounds(0, 0, size, size);
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        int start = matcher.start();
                        int end = start + key.length();
                        spannableString.setSpan(imageSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            }
        }
        return spannableString;
    }

    public static void addSpan2Edittext(Context context, EditText etContent){
        if(etContent != null){
            // The cursor position is read before any spans are added, so it can be moved out of a
            // token below.
            int start = etContent.getSelectionEnd();
            String text = etContent.getEditableText().toString();
            int size = etContent.getLineHeight();
            Pattern pattern = Pattern.compile(REGUX);
            Matcher matcher = pattern.matcher(text);
            while (matcher.find()) {
                String key = matcher.group();
                if (EXPRESION_KEY.contains(key)){
                    int resId = ExpressionView.FACE_RES[EXPRESION_KEY.indexOf(key)];
                    if (resId != 0) {
                        Drawable drawable = context.getResources().getDrawable(resId);
                        drawable.setBounds(0, 0, size, size);
                        ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
                        int spanStart = matcher.start();
                        int spanEnd = spanStart + key.length();
                        etContent.getEditableText().setSpan(imageSpan, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // When the cursor sits strictly inside a converted token, it moves to the
                        // token's end. For "ab[x]" with the cursor at 3, the match spans 2 to 5,
                        // so the cursor moves to 5.
                        if (start > spanStart && start < matcher.end()){
                            etContent.setSelection(matcher.end());
                        }
                    }
                }
            }
        }
    }


    public static String getKeyWithIndex(int position) {
        // Any index outside the key list, negative included, returns an empty string, which
        // insertExpression treats as nothing to insert.
        return (position >= 0 && position < EXPRESION_KEY.size()) ? EXPRESION_KEY.get(position) : "";
    }

    public static void insertExpression(Context context, int position, EditText etContent) {
        if(etContent != null){
            String key = getKeyWithIndex(position);
            if(!StringUtil.isEmpty(key)){
                // A selection made from right to left has its start after its end.
                int end = Math.max(etContent.getSelectionStart(), etContent.getSelectionEnd());
                int start = Math.min(etContent.getSelectionStart(), etContent.getSelectionEnd());
                Editable editable = etContent.getEditableText();
                // The selected range is replaced by the key text; an empty selection just inserts
                // it.
                String content = editable.replace(start, end, key).toString();
                etContent.setText(match2expressions(context,content,etContent.getLineHeight()));
                // setText puts the cursor back at the start, so it is placed after the inserted
                // key. With the cursor at 2 and a 4-character key, it lands at 6.
                etContent.setSelection(start + key.length());
            }
        }
    }

}
