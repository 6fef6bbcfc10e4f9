/*
 * Binds the views of a BirthDayPicker layout to that picker's fields and routes taps on the
 * backdrop view to its onAlphaViewClick method. bind creates an InnerUnbinder, and its constructor
 * looks up each required view by id in source and assigns it to the target. unbind later clears
 * those fields and detaches the click listener, and it can run once per binding.
 */
package com.dalbevex.fanscircle.views;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.aigestudio.wheelpicker.WheelPicker;
import com.dalbevex.fanscircle.R;

public class BirthDayPicker$$ViewBinder<T extends BirthDayPicker> implements ViewBinder<T> {
    @Override
    public Unbinder bind(Finder finder, T target, Object source) {
        return new InnerUnbinder(target, finder, source);
    }

    protected static class InnerUnbinder<T extends BirthDayPicker> implements Unbinder {
        protected T target;
        private View alphaView;

        protected InnerUnbinder(T target, Finder finder, Object source) {
            this.target = target;
            // The description string goes into ButterKnife's error message, so a missing view
            // reports which field and method needed it.
            View view = finder.findRequiredView(source, R.id.view_birthday_picker_alphaview, "field 'alphaView' and method 'onAlphaViewClick'");
            target.alphaView = view;
            // The unbinder keeps its own reference because unbind nulls the target's field before
            // it removes the click listener.
            this.alphaView = view;
            // ButterKnife's debouncing listener drops taps that arrive in quick succession, so one
            // burst of taps leads to a single dismiss.
            view.setOnClickListener(new DebouncingOnClickListener() {
                @Override
                public void doClick(View p0) {
                    target.onAlphaViewClick();
                }
            });
            target.container = (View) finder.findRequiredView(source, R.id.view_birthday_picker_container, "field 'container'");
            target.age = ((TextView) finder.findRequiredViewAsType(source, R.id.view_birthday_picker_age, "field 'age'", TextView.class));
            target.constellation = ((TextView) finder.findRequiredViewAsType(source, R.id.view_birthday_picker_constellation, "field 'constellation'", TextView.class));
            target.year = ((WheelPicker) finder.findRequiredViewAsType(source, R.id.view_birthday_picker_year, "field 'year'", WheelPicker.class));
            target.month = ((WheelPicker) finder.findRequiredViewAsType(source, R.id.view_birthday_picker_month, "field 'month'", WheelPicker.class));
            target.day = ((WheelPicker) finder.findRequiredViewAsType(source, R.id.view_birthday_picker_day, "field 'day'", WheelPicker.class));
        }

        public void unbind() {
            T target = this.target;
            // The first unbind sets target to null at its end, so a second call fails here.
            if (target == null) throw new IllegalStateException("Bindings already cleared.");


            target.alphaView = null;
            target.container = null;
            target.age = null;
            target.constellation = null;
            target.year = null;
            target.month = null;
            target.day = null;

            // This uses the unbinder's own reference because target.alphaView was cleared above.
            this.alphaView.setOnClickListener(null);
            this.alphaView = null;

            this.target = null;
        }
    }
}
