/*
 * Shows a mixed list in which items without a selection flag render as plain title rows and the
 * rest as checkable rows. Tapping a checkable row only reports its position, as a string, to the
 * response manager; the check mark shows the item's flag as it was at the last bind.
 */
package com.evvaria.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.evvaria.home.R;
import com.evvaria.home.utils.MultiSelectListResponseManager;
import com.evvaria.home.utils.MultiSelectMultiListItem;

import java.util.ArrayList;

public class MultiSelectAndListViewListAdapter extends BaseAdapter {

    private ArrayList<MultiSelectMultiListItem>         items;
    private MultiSelectListResponseManager multiSelectListResponseManager;
    private LayoutInflater inflater;

    public MultiSelectAndListViewListAdapter(Context context, ArrayList<MultiSelectMultiListItem> items,
                                             MultiSelectListResponseManager multiSelectListResponseManager) {
        super();
        this.items = items;
        this.multiSelectListResponseManager = multiSelectListResponseManager;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0, so ids cannot tell rows apart.
        return 0;
    }

    public ArrayList<MultiSelectMultiListItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MultiSelectMultiListItem> items) {
        // Does not call notifyDataSetChanged, so the list redraws only when something else
        // triggers it.
        this.items = items;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view;
        
        // A null flag marks a title row. A fresh view is inflated on every call and convertView is
        // ignored, so a recycled row of the other layout is never reused.
        if(this.items.get(position).getIsSelected() == null) {
            view = inflater.inflate( R.layout.layout_textview, parent, false );
            TextView titleTextView = (TextView)view.findViewById(R.id.layoutTextView);
            titleTextView.setText(this.items.get(position).getTitle());
        }
        else {
            view = inflater.inflate( R.layout.layout_own_checkbox, parent, false );
            CheckedTextView descCheckedTextView = (CheckedTextView)view.findViewById(R.id.layoutOwnCheckedTextView);
            descCheckedTextView.setText(this.items.get(position).getTitle());
            // The flag is unboxed only here, where it is known to be non-null.
            descCheckedTextView.setChecked(this.items.get(position).getIsSelected());
            descCheckedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is sent as text, e.g. "3"; the tap itself does not toggle the
                    // box.
                    multiSelectListResponseManager.response("" + position);
                }
            });
        }

        return view;
    }

}
