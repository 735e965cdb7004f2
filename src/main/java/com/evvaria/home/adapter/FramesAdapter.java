/*
 * Supplies list rows for a slice of listings, mapping each visible position onto the shared list
 * by an offset, and gives each row a popup menu of actions. A row's menu can open details or a
 * map, save the listing to the database, share it as text, or start driving directions. When the
 * adapter is built with delete enabled, the menu can also remove one or all entries from the saved
 * (page 1) or recently viewed store. Deletions update both the database and the in-memory list and
 * count, then call notifyDataSetChanged so the list redraws.
 */
package com.evvaria.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvaria.home.DetailsActivity;
import com.evvaria.home.MainActivity;
import com.evvaria.home.MapActivity;
import com.evvaria.home.R;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.utils.BitmapManager;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.view.BlueAlertDialog;

import java.util.ArrayList;

public class FramesAdapter extends BaseAdapter {

    /**
     * Must be an Activity, because the popup menu and the dialogs cast it to Activity.
     */
    private Context                    context;
    /**
     * Number of rows shown; it is not derived from the list size, so the delete actions adjust it
     * themselves.
     */
    private int                        frameCount;
    /**
     * Offset into items of row 0: with firstFramePosition 10, row 3 shows items[13].
     */
    private int                        firstFramePosition;
    private ArrayList<ApplicationDataSet> items;
    private BitmapManager              manager;
    /**
     * Chooses the popup menu that includes the delete entries.
     */
    private boolean                    isWithDelete      = false;
    /**
     * Picks the store the delete actions act on: 1 means saved listings, any other value recently
     * viewed ones.
     */
    private int                        page;



    public FramesAdapter(Context context, int frameCount, int firstFramePosition, ArrayList<ApplicationDataSet> items,
            boolean isWithDelete, int page) {
        super();
        this.context = context;
        this.frameCount = frameCount;
        this.firstFramePosition = firstFramePosition;
        this.items = items;
        this.isWithDelete = isWithDelete;
        this.page = page;
        manager = new BitmapManager(context);
    }

    @Override
    public int getCount() {
        return frameCount;
    }

    @Override
    public Object getItem(int position) {
        // Returns the row position itself rather than the listing it shows.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Index into items; every lookup below uses this, not position.
        final int framePos = position + firstFramePosition;
        ViewHolder holder;
        // Inflate and look up views only for a new row; recycled rows reuse the holder stored in
        // their tag.
        if (convertView == null) {
            final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.layout_location_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.icon);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.desc = (TextView) convertView.findViewById(R.id.desc);
            holder.options = (ImageView) convertView.findViewById(R.id.settings);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Any exception from here on, such as a framePos past the end of items, is logged by the
        // outer catch, and the row is returned with whatever its recycled view last showed.
        try {

            final ApplicationDataSet item = items.get(framePos);
            try {
                // An empty slide URL shows the placeholder image; a null one throws, which the
                // inner catch swallows so the rest of the row is still filled.
                if (!item.getSlideUrl().equals("")) {
                     String imgFilePath = item.getSlideUrl();
                    holder.icon.setTag(imgFilePath);
                    manager.displayImage(imgFilePath, holder.icon, 300, 300, null, false);
                    
                } else {
                    holder.icon.setImageResource(R.drawable.icon_no_photos);
                }
             
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (item.getTitle() != null) {
                holder.name.setText("" + item.getTitle().toString());

            }
            else
                holder.name.setText("");

            // When set, the price text always contains a space, e.g. "$1200 PER/M", which the span
            // code below relies on.
            if (item.getUnitprice() != null) {
                holder.price.setText("$" + item.getUnitprice().toString() + " PER/M");
            }
            else
                holder.price.setText("");

            // desc is only overwritten when bedrooms is set, and the square footage is appended to
            // whatever desc holds, so 2 beds, 1 bath and 750 give "2  beds , 1 bath 750 sqfeet".
            if (item.getBedrooms() != null) {
                holder.desc.setText(item.getBedrooms().toString() + "  beds , " + item.getBaths().toString() + " bath");
            }

            if (item.getSqfeet() != null && item.getSqfeet().length() > 0) {
                holder.desc.setText(holder.desc.getText() + " " + item.getSqfeet().toString() + " sqfeet");
            }

            // A new listener is attached on every bind, replacing the one from the row's previous
            // listing, and it captures the final item so the menu acts on this row's listing.
            holder.options.setOnClickListener(new View.OnClickListener() {

                @SuppressWarnings("deprecation")
                @Override
                public void onClick(View v) {
                    final PopupMenu popup = new PopupMenu((Activity) context, v);

                    if (isWithDelete) {
                        popup.inflate(R.menu.item_menu_with_delete);
                    } else {
                        popup.inflate(R.menu.item_menu);
                    }

                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()) {
                                case R.id.itemViewDetails:
                                    if (item != null) {
                                        Intent i = new Intent(context, DetailsActivity.class);
                                        i.putExtra("item", item);
                                        context.startActivity(i);
                                    }
                                    return true;

                                case R.id.itemSave:
                                    if (item != null) {
                                        // The listing is stored under its reference id with its
                                        // toString text; a result of -1 is treated as already
                                        // saved and shows the alert variant.
                                        long saveItemValue = MainActivity.databaseInstance(context).insertSavedItem(
                                                item.getRefId(), "" + item.toString());

                                        if (saveItemValue != -1) {
                                            CustomDialogBuilder builder = new CustomDialogBuilder((Activity) context);
                                            builder.getBuilder().setMessage("Listing Saved!");
                                            builder.getBuilder().setPositiveButton("Ok", null);
                                            BlueAlertDialog builderAlert = new BlueAlertDialog(builder.getBuilder().create());
                                            builderAlert.show();
                                        } else {
                                            CustomDialogBuilder builder = new CustomDialogBuilder((Activity) context);
                                            builder.getBuilder().setTitle("Alert!");
                                            builder.getBuilder().setMessage("Listing Already Saved!");
                                            builder.getBuilder().setPositiveButton("Ok", null);
                                            BlueAlertDialog builderAlert = new BlueAlertDialog(builder.getBuilder().create());
                                            builderAlert.show();
                                        }

                                    }
                                    return true;

                                case R.id.itemShare:

                                    String shareBody = "";
                                    // Community and unit type are added only when present, and
                                    // without a price a newline comes before the URL; with
                                    // community Downtown, type Apartment and price 1200, the line
                                    // after the intro reads Downtown, Apartment, $1200, followed
                                    // by the URL.
                                    shareBody = "Check out this rental listing I found using the HomeFinder.example Android app: "
                                            + "\n"
                                            + (item.getCommunity() != null ? item.getCommunity() + ", " : "")
                                            + (item.getUnittype() != null ? item.getUnittype() + ", " : "")
                                            + (item.getUnitprice() != null ? "$" + item.getUnitprice() + ", " : "\n") + item.getUrl();
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");

                                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);

                                    // The chooser lets the user pick the target app each time
                                    // instead of going to a default.
                                    context.startActivity(Intent.createChooser(sharingIntent, "Share via"));

                                    return true;

                                case R.id.itemMap:
                                    // view on map
                                    if (item != null) {
                                        Intent i = new Intent(context, MapActivity.class);
                                        i.putExtra("item", item);
                                        context.startActivity(i);
                                    }
                                    return true;
                                case R.id.itemDelete:
                                    if (item != null) {
                                        if (page == 1) {
                                            MainActivity.databaseInstance(context).deleteSavedItem(item.getRefId());
                                        } else {
                                            MainActivity.databaseInstance(context).deleteRecentlyViewedItem(item.getRefId());
                                        }
                                        // Removing from the list and decrementing frameCount keep
                                        // the row count matching the data; remove finds the first
                                        // element for which equals matches item.
                                        items.remove(item);
                                        frameCount--;
                                        notifyDataSetChanged();
                                    }
                                    return true;
                                    
                                case R.id.itemDeleteAll:
                                    // delete all
                                    if (page == 1) {
                                      MainActivity.databaseInstance(context).deleteAllSavedItem();
                                      } else {
                                      MainActivity.databaseInstance(context).deleteAllRecentlyViewedItem();
                                      }
                                    // Clears the shared list and sets the count to zero so the
                                    // adapter reports no rows after the redraw.
                                    items.clear();
                                    frameCount =0;
                                    notifyDataSetChanged();
                                    return true;
                                    
                                case R.id.itemDirections:
                                    // directions from the current location to the listing
                                    if (item != null) {
                                        // A listing without numeric coordinates fails in the try
                                        // and gets no directions.
                                        try {
                                            double latvalue = Double.parseDouble(item.getLatitude());
                                            double lonvalue = Double.parseDouble(item.getLongitude());
                                            // The start point is the static location held on
                                            // MainActivity and the destination is the listing's
                                            // parsed coordinates, e.g.
                                            // saddr=51.05,-114.07&daddr=51.04,-114.06.
                                            Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("http://maps.google.com/maps?" + "saddr="
                                                    + MainActivity.latitude + "," + MainActivity.longitude + "&daddr=" + latvalue + "," + lonvalue));
                                            // Pins the intent to the Maps app; if that app is
                                            // absent, startActivity throws and the catch below
                                            // swallows it, so nothing opens.
                                            intent.setClassName("com.google.android.apps.maps", "com.google.android.maps.MapsActivity");
                                            context.startActivity(intent);
                                        } catch (Throwable e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return true;
                                default:
                                    // Returning false leaves unhandled menu ids to other handlers.
                                    return false;
                            }
                        }
                    });
                    popup.show();
                }
            });

            // dim and shrink the text after the price amount
            final String text = holder.price.getText().toString();
            final Spannable span = new SpannableString(text);
            // Both spans run from the first space to the end, so for "$1200 PER/M" characters 5 to
            // 11 get white at alpha 140 of 255 and 70% size. An empty price gives index -1,
            // setSpan throws, and the outer catch leaves the price plain.
            span.setSpan(new ForegroundColorSpan(Color.argb(140, 255, 255, 255)), text.indexOf(" "), holder.price.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new RelativeSizeSpan(.7f), text.indexOf(" "), holder.price.getText().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            holder.price.setText(span, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            Log.d("FramesAdapter getView", "exception: " + e.toString());
        }

        return convertView;
    }

    /**
     * Caches a row's views in the row's tag so that recycled rows skip findViewById.
     */
    public class ViewHolder {
        public ImageView icon;
        public ImageView options;
        public TextView  name, price, desc;
    }

    public ArrayList<ApplicationDataSet> getItems() {
        return items;
    }

    /**
     * Replaces the list and redraws, but frameCount and firstFramePosition stay as they were, so
     * the row count does not follow the new list's size.
     */
    public void setItems(ArrayList<ApplicationDataSet> items) {
        this.items = items;
        notifyDataSetChanged();
    }
}
