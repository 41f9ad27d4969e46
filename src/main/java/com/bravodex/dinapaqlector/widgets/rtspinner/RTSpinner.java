package com.bravodex.dinapaqlector.widgets.rtspinner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.bravodex.dinapaqimplector.R;

import java.util.List;

/**
 * Drop-down list of the reading screens. Each item is shown by its toString(). The index chosen
 * with setSelectedIndex is kept until the data arrive.
 */
public class RTSpinner extends Spinner {

    private int selectedIndex;

    public RTSpinner(Context context) {
        super(context);
    }

    public RTSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public <T> void attachDataSource(List<T> items) {
        setAdapter(new ArrayAdapter<>(getContext(), R.layout.rtspinner_list_item, items));
        if (selectedIndex < items.size()) {
            setSelection(selectedIndex);
        }
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
        if (getAdapter() != null && index < getAdapter().getCount()) {
            setSelection(index);
        }
    }
}
