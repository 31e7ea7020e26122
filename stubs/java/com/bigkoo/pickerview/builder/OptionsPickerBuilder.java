// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the option picker's builder; it keeps the context, listener and first selection, and no styling.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;

public class OptionsPickerBuilder {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private int option1;

    public OptionsPickerBuilder(Context context, OnOptionsSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Each styling setter here returns the builder and drops its argument, while the library
     * applies these texts, sizes and colours to the picker; only setSelectOptions is kept.
     */
    public OptionsPickerBuilder setSubmitText(String text) { return this; }
    public OptionsPickerBuilder setCancelText(String text) { return this; }
    public OptionsPickerBuilder setSubCalSize(int size) { return this; }
    public OptionsPickerBuilder setTitleSize(int size) { return this; }
    public OptionsPickerBuilder setTitleColor(int color) { return this; }
    public OptionsPickerBuilder setSubmitColor(int color) { return this; }
    public OptionsPickerBuilder setCancelColor(int color) { return this; }
    public OptionsPickerBuilder setTitleBgColor(int color) { return this; }
    public OptionsPickerBuilder setBgColor(int color) { return this; }
    public OptionsPickerBuilder setContentTextSize(int size) { return this; }
    public OptionsPickerBuilder setDividerColor(int color) { return this; }
    public OptionsPickerBuilder setTextColorCenter(int color) { return this; }
    public OptionsPickerBuilder setTextColorOut(int color) { return this; }
    public OptionsPickerBuilder isCenterLabel(boolean centerLabel) { return this; }
    public OptionsPickerBuilder setSelectOptions(int option1) { this.option1 = option1; return this; }
    public OptionsPickerBuilder setOutSideCancelable(boolean cancelable) { return this; }
    public OptionsPickerBuilder isDialog(boolean dialog) { return this; }
    public OptionsPickerBuilder isRestoreItem(boolean restore) { return this; }

    public OptionsPickerView build() {
        return new OptionsPickerView(context, listener, option1);
    }
}
