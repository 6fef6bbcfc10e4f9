/*
 * Builds a password entry from the view_pwd_widget layout: an EditText plus a TextView that acts
 * as a show/hide toggle. init inflates the layout into this LinearLayout, copies android:hint and
 * starts masked; each tap on the toggle flips the state through setPasswordShown, which keeps the
 * flag, the toggle's label and selected state, and the EditText's transformation in step.
 */
package com.dalbevex.fanscircle.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalbevex.fanscircle.R;

/**
 * A password field with a toggle that shows or hides what was typed. android:hint on the widget
 * sets the field's hint.
 */
public class PwdWidget extends LinearLayout {

    private EditText editText;
    private TextView visibility;
    /**
     * Matches the transformation on the EditText; only setPasswordShown changes it.
     */
    private boolean shown;

    public PwdWidget(Context context) {
        super(context);
        init(context, null);
    }

    public PwdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as root attaches the layout's views to the widget, so the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_pwd_widget, this);
        editText = (EditText) findViewById(R.id.view_pwd_widget_edittext);
        visibility = (TextView) findViewById(R.id.view_pwd_widget_visibility);
        if (attrs != null) {
            // Reads just the standard hint attribute; index 0 is its place in the one-element
            // array.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
            CharSequence hint = typedArray.getText(0);
            // Recycled straight after reading, since TypedArrays are pooled.
            typedArray.recycle();
            if (hint != null) {
                editText.setHint(hint);
            }
        }
        visibility.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setPasswordShown(!shown);
            }
        });
        // Starts masked and gives the toggle its first label.
        setPasswordShown(false);
    }

    /**
     * The typed password, never null.
     */
    public String getText() {
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Puts the cursor after the new text rather than at its start.
        editText.setSelection(editText.getText().length());
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public EditText getEditText() {
        return editText;
    }

    public boolean isPasswordShown() {
        return shown;
    }

    /**
     * Shows the password as plain text, or masks it; the cursor stays at the end.
     */
    public void setPasswordShown(boolean show) {
        shown = show;
        visibility.setSelected(show);
        // The label names what a tap will do: "隐藏" (hide) while shown, "显示" (show) while masked.
        visibility.setText(show ? "隐藏" : "显示");
        editText.setTransformationMethod(show
                ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Setting the transformation can reset the selection, so the cursor is put back at the
        // end.
        editText.setSelection(editText.getText().length());
    }
}
