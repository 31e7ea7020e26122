// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the date picker's builder; it accepts the dates and styling and keeps none.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.listener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) { return this; }
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) { return this; }
    public TimePickerBuilder setTitleBgColor(int color) { return this; }
    public TimePickerBuilder setBgColor(int color) { return this; }
    public TimePickerBuilder setDividerColor(int color) { return this; }
    public TimePickerBuilder setTextColorCenter(int color) { return this; }
    public TimePickerBuilder setTextColorOut(int color) { return this; }

    public TimePickerView build() {
        return new TimePickerView();
    }
}
