/*
 * Binds listing records to info-list rows showing an optional thumbnail, title, community, price
 * and size, with a save control on each row. Rows are recycled, but their views are looked up
 * again on each bind. Tapping save writes the record to the database through MainActivity's shared
 * instance and reports in a dialog whether the listing was new or already saved.
 */
package com.evvaria.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvaria.home.MainActivity;
import com.evvaria.home.R;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.utils.BitmapManager;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.utils.LogService;
import com.evvaria.home.view.BlueAlertDialog;

import java.util.ArrayList;

public class LocationAdapter extends ArrayAdapter<ApplicationDataSet> {
    protected static final String      TAG          = LocationAdapter.class.getSimpleName();
    /**
     * The same list is given to ArrayAdapter, so the item count and these lookups see the same
     * data.
     */
    private ArrayList<ApplicationDataSet> records      = new ArrayList<ApplicationDataSet>();

    private BitmapManager              manager;
    private LayoutInflater             inflater;

    public LocationAdapter(Context content, int textViewResourceId, ArrayList<ApplicationDataSet> records, BitmapManager manager) {
        super(content, textViewResourceId, records);
        this.records = records;
        this.manager = manager;
        // The context must be an Activity, because the save dialogs cast getContext() to Activity.
        inflater = (LayoutInflater) content.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Only rows without a recycled view are inflated; every field below is then rewritten, or,
        // where a branch has no else, left from the previous listing.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.layout_info_list_item, parent, false);
        }

        final TextView name = (TextView) convertView.findViewById(R.id.name);
        final TextView city = (TextView) convertView.findViewById(R.id.city);
        final TextView desc = (TextView) convertView.findViewById(R.id.desc);
        final TextView price = (TextView) convertView.findViewById(R.id.price);
        final LinearLayout save = (LinearLayout) convertView.findViewById(R.id.save);
        final ImageView icon = (ImageView) convertView.findViewById(R.id.icon);

        
        
        
        // With no thumbnail the icon is not reset, so a recycled row keeps its previous image.
        if (records.get(position).getThumb() != null) {
            final String imgFilePath = records.get(position).getThumb();
            icon.setTag(imgFilePath);
            manager.displayImage(imgFilePath, icon, 200, 200, null, false);            
        
        }
        if (records.get(position).getTitle() != null) {
            name.setText("" + records.get(position).getTitle().toString());
        }
        else
            name.setText("");

        // The community is shown only when the address is also set, though only the community text
        // is displayed.
        if (records.get(position).getAddress() != null && records.get(position).getCommunity() != null) {
            city.setText("" + records.get(position).getCommunity().toString());
        }
        else
            city.setText("");

        if (records.get(position).getUnitprice() != null) {
            price.setText("$" + records.get(position).getUnitprice().toString() + " PER/M");
        }
        else
            price.setText("");

        if (records.get(position).getBedrooms() != null) {
            desc.setText(records.get(position).getBedrooms().toString() + "  beds , " + records.get(position).getBaths().toString() + " bath");
        }

        if (records.get(position).getSqfeet() != null && records.get(position).getSqfeet().length() > 0) {
            // Square footage goes on a new line and is appended to whatever desc already holds.
            desc.setText(desc.getText() + "\n" + records.get(position).getSqfeet().toString() + " sqfeet");
        }

        // dim and shrink the text after the price amount
        final String text = price.getText().toString();
        final Spannable span = new SpannableString(text);
        // The spans start at the first space, which exists whenever a price is set ("$950 PER/M"
        // spans characters 4 to 10); with no price, indexOf returns -1 and setSpan throws, with no
        // catch in this method.
        span.setSpan(new ForegroundColorSpan(Color.argb(140, 255, 255, 255)), text.indexOf(" "), price.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new RelativeSizeSpan(.7f), text.indexOf(" "), price.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        price.setText(span, TextView.BufferType.SPANNABLE);

        save.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                 
              // The record is read again at tap time, using the position captured when the row was
              // bound.
              if (records.get(position) != null) {
               ApplicationDataSet item = records.get(position);
               LogService.log(TAG, " getListingid : " + item.getListingid());
               LogService.log(TAG, " getRefId : " + item.getRefId());
               
               // Stores the record keyed by reference id; -1 is taken to mean the listing was
               // already saved.
               long saveItemValue = MainActivity.databaseInstance(getContext()).insertSavedItem(item.getRefId(), "" + item.toString());
                
                if (saveItemValue != -1) {
                    CustomDialogBuilder builder = new CustomDialogBuilder((Activity) getContext());
                    builder.getBuilder().setMessage("Listing Saved!");
                    builder.getBuilder().setPositiveButton("Ok", null);
                    BlueAlertDialog builderAlert = new BlueAlertDialog(builder.getBuilder().create());
                    builderAlert.show();
                } else {
                    CustomDialogBuilder builder = new CustomDialogBuilder((Activity) getContext());
                    builder.getBuilder().setTitle("Alert!");
                    builder.getBuilder().setMessage("Listing Already Saved!");
                    builder.getBuilder().setPositiveButton("Ok", null);
                    BlueAlertDialog builderAlert = new BlueAlertDialog(builder.getBuilder().create());
                    builderAlert.show();
                }
              }
            }
        });
        
        return convertView;
    }
}
