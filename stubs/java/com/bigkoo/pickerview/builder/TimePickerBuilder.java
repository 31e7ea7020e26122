// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the date picker's builder; it keeps the context, listener and dates, and no styling.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date = Calendar.getInstance(), startDate, endDate;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }
    public TimePickerBuilder setRangeDate(Calendar startDate, Calendar endDate) { this.startDate = startDate; this.endDate = endDate; return this; }
    /**
     * The colour setters drop their argument here, while the library applies them to the picker.
     */
    public TimePickerBuilder setTitleBgColor(int color) { return this; }
    public TimePickerBuilder setBgColor(int color) { return this; }
    public TimePickerBuilder setDividerColor(int color) { return this; }
    public TimePickerBuilder setTextColorCenter(int color) { return this; }
    public TimePickerBuilder setTextColorOut(int color) { return this; }

    public TimePickerView build() {
        return new TimePickerView(context, listener, date, startDate, endDate);
    }
}
