/*
 * Shows one property, received as the parcelable "item" extra, with a marker on a map centered on
 * its coordinates and a header titled with its reference ID. The map comes from the layout's map
 * fragment and is cached on first access.
 */
package com.evvaria.home;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.utils.LogService;

public class MapActivity extends ActionBarBaseActivity {

	private ApplicationDataSet item;
	private GoogleMap googleMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		
		Bundle bd = getIntent().getExtras();
		if(bd != null && bd.containsKey("item")){
			item = (ApplicationDataSet) bd.getParcelable("item");
		}
		
		getSupportActionBar().hide();
		
		// Custom Action Bar
				
				final TextView title = (TextView) findViewById(R.id.title);

				if (title != null) {
					// The title reads "ID " followed by the item's reference ID.
					title.setText("ID "+item.getRefId());
				}
				final View backButton = findViewById(R.id.back_button_container_layout);
				if(backButton!=null){
					LogService.log(getClass().getSimpleName(), "backButton : "+backButton);
					backButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
		
				
		// Coordinates are strings; a value Double.parseDouble cannot read throws
		// NumberFormatException. Zoom 18 is close street level. Without a map (no map fragment,
		// or no map services on the device) the screen shows no marker.
		if (getMap() == null) {
			return;
		}
		getMap().moveCamera(
				CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(item.getLatitude()), 
						Double.parseDouble(item.getLongitude())), 18));
		
		getMap()
				.addMarker(
						new MarkerOptions()
								.position(
										new LatLng(Double.parseDouble(item.getLatitude()), 
												Double.parseDouble(item.getLongitude())))
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.map_marker)));
	}

	/**
	 * Return Map view
	 */
	private GoogleMap getMap() {
		// The fragment lookup runs until a non-null map is obtained; only a non-null map is
		// cached, so a null result is looked up again on the next call.
		if (googleMap == null) {
			SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map);
			if (supportMapFragment != null) {
				googleMap = supportMapFragment.getMap();
			}
		}
		return googleMap;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch(item.getItemId()){
		case android.R.id.home:
			// The Up button closes this screen.
			finish();
			result = true;
			break;
		}
		return result;
	}
}
