/*
 * Wraps a fixed array of price labels in a plain ArrayAdapter and adds no behaviour of its own.
 */
package com.evvaria.home.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter of the rent dialog: one row per price, shown in the given TextView layout both
 * closed and dropped down.
 */
public class MinMaxAdapter extends ArrayAdapter<String> {

    /**
     * The array's order is the row order the spinner shows.
     */
    public MinMaxAdapter(Context context, int textViewResourceId, String[] values) {
        super(context, textViewResourceId, values);
    }
}
