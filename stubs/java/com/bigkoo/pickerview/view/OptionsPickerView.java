// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the option picker; it keeps its items, but show() opens no dialog here.
package com.bigkoo.pickerview.view;

import java.util.List;

public class OptionsPickerView {
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;

    public void setPicker(List<?> options1Items) {
        this.options1Items = options1Items;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    public void show() {
    }
}
