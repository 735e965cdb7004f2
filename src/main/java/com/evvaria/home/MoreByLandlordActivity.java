/*
 * Lists properties received as the "items" parcelable array extra, reusing ListFragment with its
 * options menu turned off, under a fixed title with a back button that calls onBackPressed.
 */
package com.evvaria.home;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.fragment.ListFragment;
import com.evvaria.home.utils.LogService;

import java.util.ArrayList;

/**
 * This activity is used to display other properties of a landlord on
 * separate screen.
 */
public class MoreByLandlordActivity extends ActionBarBaseActivity {

	private ArrayList<ApplicationDataSet> items;
	private static final String TAG = MoreByLandlordActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_by_landlord);
		Bundle bd = getIntent().getExtras();
		// Without the extra, items stays null and that null is passed to setItems.
		if (bd != null && bd.containsKey("items")) {
			items = bd.getParcelableArrayList("items");
		}
		
				final TextView title = (TextView) findViewById(R.id.title);

				if (title != null) {
					title.setText("MORE BY THIS LANDLORD");
				}
				final View backButton = findViewById(R.id.back_button_container_layout);
				if(backButton!=null){
					LogService.log(TAG, "backButton : "+backButton);
					backButton.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							onBackPressed();
						}
					});
				}
		
				getSupportActionBar().hide();
		final ListFragment listFragment = new ListFragment();
		listFragment.setHasOptionsMenu(false);
		listFragment.setItems(items);
		if (listFragment != null) {
			// replace swaps out any fragment already in the content container, so a recreated
			// activity shows one list rather than two stacked copies.
			getSupportFragmentManager().beginTransaction().replace(R.id.content, listFragment, "list").commit();
		}
		
		
		
	}
	
}
