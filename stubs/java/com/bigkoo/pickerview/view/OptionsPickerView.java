// Stand-in for Android-PickerView (com.contrarywind:Android-PickerView, not served): the option picker; show() opens a plain list of the first-level items (then of the chosen item's second-level items) and reports the picked positions to the listener.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView {
    private final Context context;
    private final OnOptionsSelectListener listener;
    private final int option1;
    private List<?> options1Items;
    private List<? extends List<?>> options2Items;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener, int option1) {
        this.context = context;
        this.listener = listener;
        this.option1 = option1;
    }

    public void setPicker(List<?> options1Items) {
        this.options1Items = options1Items;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items) {
        this.options1Items = options1Items;
        this.options2Items = options2Items;
    }

    /**
     * Unlike the library, which shows linked wheels and reports on submit, this one reports when
     * an item is tapped, and shows the second level as a second list.
     */
    public void show() {
        new AlertDialog.Builder(context).setSingleChoiceItems(texts(options1Items), option1, (dialog, i) -> {
            dialog.dismiss();
            if (options2Items == null || options2Items.get(i).isEmpty()) listener.onOptionsSelect(i, 0, 0, null);
            else new AlertDialog.Builder(context).setItems(texts(options2Items.get(i)),
                    (d, j) -> listener.onOptionsSelect(i, j, 0, null)).show();
        }).show();
    }

    private static String[] texts(List<?> items) {
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) texts[i] = String.valueOf(items.get(i));
        return texts;
    }
}
