package com.alvorix.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter whose closed item is the app's spinnercustomlayout text view.
 */
public class MySpinnerArrayAdapter extends ArrayAdapter<String> {

    public MySpinnerArrayAdapter(Context context, int resource, List<String> items) {
        super(context, resource, items);
    }
}
