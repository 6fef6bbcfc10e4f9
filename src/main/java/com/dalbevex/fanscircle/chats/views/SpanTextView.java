/*
 * Extends TextView with a parsing setText. It runs ExpressionUtil over the text, then lays a
 * ClickableSpan over every match of PHONE; each span sends its own number to the
 * OnPhoneClickListener. Span taps are handled by this view's own onTouchEvent rather than a
 * movement method. pressedSpan, longPressed and longPressRunnable carry the gesture's state from
 * down to up, and findSpanAt maps a touch point to a span. The static gotoCallPhone and
 * gotoAddContacts take a reported number and open a system screen through startSafely.
 */
package com.dalbevex.fanscircle.chats.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.dalbevex.fanscircle.chats.im.ExpressionUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A TextView for chat text. {@code setText(text, true)} draws the emoticon tokens as images and
 * makes phone numbers tappable: a tap reports the number through OnPhoneClickListener, a long
 * press on a number reports onPhoneLongClick. Touches outside a number go on to the parent, so a
 * long press there still reaches the row.
 */
public class SpanTextView extends TextView {

    /**
     * Mobile numbers (with an optional +86) and landlines with an area code.
     */
    private static final Pattern PHONE = Pattern.compile("(\\+?86[- ]?)?1[3-9]\\d{9}|0\\d{2,3}-?\\d{7,8}");

    private OnPhoneClickListener phoneClickListener;
    /**
     * The span that went down under the finger. Non-null means this view owns the current gesture;
     * it is cleared on up or cancel.
     */
    private ClickableSpan pressedSpan;
    /**
     * Set once the long-press timer fires, so the following ACTION_UP does not also count as a
     * tap.
     */
    private boolean longPressed;

    /**
     * Posted when a span is pressed, after the system's long-press timeout. It is removed on up,
     * on cancel, or when the finger moves off the span.
     */
    private final Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (pressedSpan != null) {
                longPressed = true;
                if (phoneClickListener != null) {
                    phoneClickListener.onPhoneLongClick();
                }
            }
        }
    };

    public SpanTextView(Context context) {
        super(context);
    }

    public SpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPhoneClickListener(OnPhoneClickListener l) {
        this.phoneClickListener = l;
    }

    /**
     * With parse false the text is shown as it is. With parse true emoticons become images and
     * phone numbers become tappable.
     */
    public void setText(CharSequence text, boolean parse) {
        // Empty text, or parse false, skips both passes and shows the text unchanged.
        if (!parse || TextUtils.isEmpty(text)) {
            setText(text);
            return;
        }
        // Emoticons are replaced first and phone spans are added on top, so both kinds of span
        // live in one SpannableString.
        SpannableString spannable = ExpressionUtil.match2expressions(getContext(), text, getLineHeight());
        addPhoneSpans(spannable);
        setText(spannable);
    }

    private void addPhoneSpans(Spannable spannable) {
        Matcher matcher = PHONE.matcher(spannable);
        // Each match gets its own span, holding the text exactly as matched. A number written with
        // a +86 prefix is reported with that prefix and its separator.
        while (matcher.find()) {
            final String number = matcher.group();
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (phoneClickListener != null) {
                        phoneClickListener.onPhoneClick(number);
                    }
                }
            }, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down outside any span goes to TextView, so the row's own click and long press
                // still work. A down on a span returns true, which sends the rest of the gesture
                // here.
                pressedSpan = findSpanAt(event);
                if (pressedSpan == null) {
                    return super.onTouchEvent(event);
                }
                longPressed = false;
                postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_UP:
                if (pressedSpan != null) {
                    removeCallbacks(longPressRunnable);
                    // A tap counts only if the long press has not fired and the finger lifts over
                    // the same span it went down on.
                    if (!longPressed && pressedSpan == findSpanAt(event)) {
                        pressedSpan.onClick(this);
                    }
                    pressedSpan = null;
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (pressedSpan != null) {
                    // Moving off the span cancels the long press. The gesture stays claimed, so an
                    // up elsewhere does nothing.
                    if (pressedSpan != findSpanAt(event)) {
                        removeCallbacks(longPressRunnable);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (pressedSpan != null) {
                    removeCallbacks(longPressRunnable);
                    pressedSpan = null;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * The phone span under the touch, or null.
     */
    private ClickableSpan findSpanAt(MotionEvent event) {
        CharSequence text = getText();
        Layout layout = getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return null;
        }
        // Converts the touch point to layout coordinates by removing the padding and adding the
        // scroll.
        int x = (int) event.getX() - getTotalPaddingLeft() + getScrollX();
        int y = (int) event.getY() - getTotalPaddingTop() + getScrollY();
        int line = layout.getLineForVertical(y);
        // Without this check, a touch in the blank space past a line's end would map to the line's
        // last character and could hit a number that ends the line.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)) {
            return null;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        // A zero-length range returns the spans that cover the offset; the first one is taken.
        ClickableSpan[] spans = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        return spans.length > 0 ? spans[0] : null;
    }

    /**
     * Opens the dialer with the number filled in; the user places the call.
     */
    public static void gotoCallPhone(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        // ACTION_DIAL only fills in the dialer and needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        startSafely(context, intent);
    }

    /**
     * Opens the system's new-contact form with the number filled in.
     */
    public static void gotoAddContacts(Context context, String phoneNumber) {
        if (TextUtils.isEmpty(phoneNumber)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_INSERT);
        intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, phoneNumber);
        startSafely(context, intent);
    }

    private static void startSafely(Context context, Intent intent) {
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // No app on the device handles it.
            e.printStackTrace();
        }
    }

    public interface OnPhoneClickListener {
        void onPhoneClick(String phone);

        void onPhoneLongClick();
    }
}
