// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the date picker; show() opens no dialog here.
package com.bigkoo.pickerview.view;

public class TimePickerView {
    public void show() {
    }
}
