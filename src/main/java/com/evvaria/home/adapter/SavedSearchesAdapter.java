/*
 * Lists saved searches by name, each with a popup menu to show the search on the map or delete it.
 * Viewing hands the search's coordinates, zoom and record to MainActivity, so the context must be
 * that activity. Deleting removes the search from the database by id, then from the list, and
 * redraws.
 */
package com.evvaria.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.PopupMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.evvaria.home.MainActivity;
import com.evvaria.home.R;
import com.evvaria.home.data.SavedSearchData;

import java.util.ArrayList;

public class SavedSearchesAdapter extends BaseAdapter {

    private ArrayList<SavedSearchData> searches;
    private LayoutInflater             inflater;
    private Context                    context;
    
    public SavedSearchesAdapter(ArrayList<SavedSearchData> searches, Context context) {
        super();
        this.searches = searches;
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return searches.size();
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return searches.get(position);
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when an earlier search is deleted.
        return position;
    }

    /*
     * (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their layout; the name and the menu listener are set again on every
        // bind.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.layout_saved_item, parent, false);
        }
        
        TextView name = (TextView) convertView.findViewById(R.id.name);
        name.setText(searches.get(position).getName());
        
        ImageView menu = (ImageView) convertView.findViewById(R.id.menu);
        // The listener captures this bind's position; after a delete, notifyDataSetChanged rebinds
        // the rows so each listener gets its new position.
        menu.setOnClickListener(new View.OnClickListener() {
            
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View v) {
                final PopupMenu popup = new PopupMenu((Activity) context, v);
                popup.inflate(R.menu.search_menu);

                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id. itemViewDetails:
                                // Reads the search at tap time and builds the map target from its
                                // stored latitude and longitude.
                                SavedSearchData data = searches.get(position);
                                ((MainActivity)context).showSavedSearchLocation(new LatLng(data.getLatitude(), data.getLongitude()), data.getZoom(), data);
                                return true;
                            case R.id.itemDelete:
                                // The database takes the id as a string, so id 7 is passed as "7";
                                // the database row is removed first, then the list entry at this
                                // position.
                                MainActivity.databaseInstance(context).deleteSavedSearch("" + searches.get(position).getId());
                                searches.remove(position);
                                notifyDataSetChanged();
                                return true;
                            default:
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });        
        return convertView;
    }
}
