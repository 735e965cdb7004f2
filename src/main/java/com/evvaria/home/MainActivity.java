/*
 * Shows one of three pages (map, list or saved list) in a single content container, switching them
 * with fragment transactions and replacing the header view to match each page. The map fragment is
 * created once and kept with setRetainInstance. When another page opens, the map is hidden rather
 * than removed. The list and saved fragments are added under tags equal to their page code and
 * removed when the user leaves them. current_page records the page on screen, is written to the
 * instance state and picks the page again in onCreate after recreation. A static database manager
 * is opened on demand through databaseInstance, and static coordinates are filled from a location
 * callback; the map header sends search text, refine results and bookmark picks to the map
 * fragment.
 */
package com.evvaria.home;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.evvaria.home.adapter.SearchAdapter;
import com.evvaria.home.data.Bookmarks;
import com.evvaria.home.data.SavedSearchData;
import com.evvaria.home.database.DatabaseHelper;
import com.evvaria.home.database.DatabaseManager;
import com.evvaria.home.fragment.ListFragment;
import com.evvaria.home.fragment.LocationsMapFragment;
import com.evvaria.home.fragment.SavedFrgament;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.utils.Data;
import com.evvaria.home.utils.LogService;
import com.evvaria.home.utils.MyLocation;
import com.evvaria.home.utils.Utils;
import com.evvaria.home.view.BlueAlertDialog;

/**
 * The main activity in which Map fragment is displayed
 */
@SuppressLint("Recycle")
public class MainActivity extends ActionBarBaseActivity {

	private static final String TAG = MainActivity.class.getSimpleName();
	
	/**
	 * Static, so it outlives a single activity instance; databaseInstance makes a new one when
	 * this is null or reports that it is closed, as it is after onDestroy.
	 */
	private static DatabaseManager databaseManager;
	/**
	 * Set to true before updateDB runs and never reset in this class, so the update runs at most
	 * once per process even if the table check fails again on a later onCreate.
	 */
	private static boolean dbIsActivated = false;
	/**
	 * Page codes held in current_page; the list and saved codes also serve as fragment tags in
	 * string form, e.g. "2" for the list page and "3" for the saved page.
	 */
	private static final int HOME_PAGE = 0;

	private static final int MAP_PAGE = 1;

	private static final int LIST_PAGE = 2;

	private static final int SAVED_PAGE = 3;
	/**
	 * -1 means no page has been shown yet, so the first goToMapPage call passes its current_page
	 * != MAP_PAGE check.
	 */
	private int current_page = -1;

	private LinearLayout map;
	private LinearLayout list;
	private LinearLayout saved;

	private AutoCompleteTextView search;
	/**
	 * Row picked in the bookmark dialog; -1 means nothing was picked, and the Done handlers then
	 * do nothing.
	 */
	private int selected_bookmark = -1;
	private SearchAdapter adapterSearch;

	private LocationsMapFragment mapFragment;
	private SavedFrgament savedFragment;
	private ListFragment listFragment;

	/**
	 * Last known position from the callback set up in onCreate; both stay -1 until a non-null
	 * location arrives.
	 */
	public static double longitude = -1, latitude = -1;

	/** Used to receive result of refine search activty. */
	public static final int ACTIVITY_REFINE = 9867;

	/**
	 * {@link FrameLayout} to contain fragment header view
	 */
	private FrameLayout fragmentHeaderContainer;
	
	/**
	 * Returns the shared manager, opening a new one only when none exists or the old one is not
	 * open; the context is used only for that creation.
	 */
	public static  DatabaseManager databaseInstance(Context context) {
		if(databaseManager==null || !databaseManager.isOpen()){
		
		databaseManager = new DatabaseManager(context);
		databaseManager.open();
		
		}
		return databaseManager;
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getSupportActionBar().hide();
		// The table check runs first and so opens the database; the update runs only when the
		// table is missing and no update has run yet in this process.
		if(!databaseInstance(MainActivity.this).doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID) && !dbIsActivated){
			dbIsActivated=true;
		updateDB();	
		}
		
		map = (LinearLayout) findViewById(R.id.map);
		map.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToMapPage();
			}
		});
		list = (LinearLayout) findViewById(R.id.list);
		list.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list opens only when the map fragment exists and holds at most 100 items;
				// with 101 items, for example, the tap is ignored.
				if (mapFragment != null
						&& mapFragment.getItems().size() <= 100)
					goToListPage();
			}
		});
		saved = (LinearLayout) findViewById(R.id.saved);
		saved.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				goToSavedPage();
			}
		});

		if (savedInstanceState != null) {
			// This local shadows the field, which is still -1 in the new instance, so the goTo
			// call below is not skipped by its own page check.
			final int current_page = savedInstanceState.getInt("current_page");
			Log.d("current_page", "" + current_page);
			// The fragment manager has restored the retained map and the page shown last. The map
			// is used again, and the page is removed so that the switch below adds it only once.
			mapFragment = (LocationsMapFragment) getSupportFragmentManager().findFragmentByTag("map");
			final Fragment restoredPage = getSupportFragmentManager().findFragmentByTag("" + current_page);
			if (restoredPage != null)
				getSupportFragmentManager().beginTransaction().remove(restoredPage).commit();
			// An unknown code, such as -1 saved before any page was shown, opens no page here.
			switch (current_page) {
			case MAP_PAGE:
				goToMapPage();
				break;
			case LIST_PAGE:
				goToListPage();
				break;
			case SAVED_PAGE:
				goToSavedPage();
				break;
			}
		} else {
			goToMapPage();
		}
		// Get Location
		MyLocation myLocation = new MyLocation() {

			@Override
			public void locationClick() {

			}
		};

		// The result comes through the callback, possibly after onCreate has returned; a null
		// location leaves the static coordinates unchanged.
		myLocation.getLocation(getBaseContext(), new MyLocation.LocationResult() {

			@Override
			public void gotLocation(Location location) {
				if (location != null) {
					longitude = location.getLongitude();
					latitude = location.getLatitude();
				}
			}
		});
		// Default Disable list button
		enableDisableListBtn(false);
		
		// Looked up after the first page switch; the header setup methods look it up themselves
		// when it is still null.
		fragmentHeaderContainer = (FrameLayout) findViewById(R.id.activity_main_header_container);
		Log.d(TAG, "fragmentHeaderContainer   "+fragmentHeaderContainer);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/**
	 * Disable/Enable list btn
	 * 
	 * @param value
	 */
	public void enableDisableListBtn(boolean value) {
		list.setEnabled(value);
	}

	@Override
	protected void onResume() {
		// Below API 11, returning to the list or saved page restarts the activity with its own
		// intent; finish and startActivity here also play the overridden slide animations.
		if (Build.VERSION.SDK_INT < 11) {
			if (current_page == LIST_PAGE || current_page == SAVED_PAGE) {

				Intent intent = getIntent();
				finish();
				startActivity(intent);
			}
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		try {
			// Any Throwable from closing the database or removing the map is caught and ignored,
			// so super.onDestroy still runs.
			databaseManager.close();
			if (mapFragment != null) {
				getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();
				mapFragment = null;
			}

		} catch (Throwable t) {

		}
		super.onDestroy();
	}
	
	/**
	 * Stores the height of the header now in the container through Utils; does nothing when no
	 * header is present.
	 */
	public void saveHeaderHeight(){

			
			if(fragmentHeaderContainer !=null && fragmentHeaderContainer.getChildAt(0) !=null ){
				
				Utils.saveHeaderHeight(fragmentHeaderContainer.getChildAt(0));
			}
	}
	
	/**
	 * Set up custom actionbar for map screen
	 */
	private void setupActionbarForMapScreen() {
		Log.d(TAG, "setupActionbarForMapScreen : ");
		// The outgoing header's height is stored before removeAllViews below discards that header.
		if(fragmentHeaderContainer !=null && fragmentHeaderContainer.getChildAt(0) !=null )
			Utils.saveHeaderHeight(fragmentHeaderContainer.getChildAt(0));
		
		if(fragmentHeaderContainer ==null ){
			fragmentHeaderContainer = (FrameLayout) findViewById(R.id.activity_main_header_container);
		}
		
			
			// A fresh map header is inflated on each switch to the map, so the search adapter and
			// all listeners below are rebuilt every time.
			fragmentHeaderContainer.removeAllViews();
			final View  newHeader = getLayoutInflater().inflate(R.layout.map_header, null);
			Log.d(TAG, "fragmentHeaderContainer ! null : newHeader "+newHeader);
			fragmentHeaderContainer.addView(newHeader);
			
				// Set up back button action
				setupBackButtonAction(newHeader);
				
				search = (AutoCompleteTextView) newHeader.findViewById(R.id.action_search);
				adapterSearch = new SearchAdapter(getBaseContext());
				search.setAdapter(adapterSearch);
				// Suggestions appear from the first typed character.
				search.setThreshold(1);
				search.setOnEditorActionListener(new EditText.OnEditorActionListener() {
					
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

						Utils.saveHeaderHeight(newHeader);
						// Only a search action with non-blank text and an existing map fragment
						// reaches getSearch; the listener returns true in every case, so every
						// editor action counts as handled.
						if (actionId == EditorInfo.IME_ACTION_SEARCH && mapFragment != null
								&& search.getText().toString().trim().length() > 0) {
							
							InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							search.dismissDropDown();
							mapFragment.getSearch(search.getText().toString());
							
						}
						return true;
					}
				});
				
				
				ImageView settings = (ImageView) newHeader.findViewById(R.id.action_settings);
				settings.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Utils.saveHeaderHeight(newHeader);
						startActivityForResult(new Intent(getBaseContext(), RefineActivity.class),
								ACTIVITY_REFINE);
					}
				});
				
				ImageView bookmarks = (ImageView) newHeader.findViewById(R.id.action_bookmark);
				bookmarks.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Reset before each dialog opens, so pressing Done without picking a row
						// does nothing.
						selected_bookmark = -1;
						Utils.saveHeaderHeight(newHeader);
						// City 0 is Calgary, otherwise Edmonton
						if (Data.getSelectedCity(getBaseContext()) == 0)
							showSingleChoiceDialog(Bookmarks.getCalgaryBookmarks(), new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									selected_bookmark = which;
								}
							}, new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int which) {
									// On Done, moves the map camera to the picked bookmark and
									// puts that bookmark's name in the search field.
									if (mapFragment != null && selected_bookmark !=-1) {
										mapFragment
												.moveCameraToLocation(Bookmarks.getCalgaryLoc(selected_bookmark));
										search.setText(Bookmarks.getCalgaryLocName(selected_bookmark));
									}
								}
							}, null);
						else
							showSingleChoiceDialog(Bookmarks.getEdmontonBookmarks(),
									new DialogInterface.OnClickListener() {

										public void onClick(DialogInterface dialog, int which) {
											selected_bookmark = which;
										}
									}, new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											if (mapFragment != null && selected_bookmark !=-1) {
												mapFragment
														.moveCameraToLocation(Bookmarks.getEdmontonLoc(selected_bookmark));
												search.setText(Bookmarks.getEdmontonLocName(selected_bookmark));
											}

										}
									} , null);
					}
				});
	
	}
	
	/**
	 * Sends taps on the header's back area, if the layout has one, to onBackPressed, so it follows
	 * the same page rules as the device back key.
	 */
	private void setupBackButtonAction(View parent){
		final View backButton = parent.findViewById(R.id.back_button_container_layout);
		if(backButton !=null){
			backButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MainActivity.this.onBackPressed();
				}
			});
		}
	}

	/**
	 * Return search edittext text
	 */
	public String getSearchText() {
		// Returns an empty string before the map header has been built.
		return search != null ? search.getText().toString() : "";
	}

	/**
	 * The list page keeps whatever header is already shown and only stores its height.
	 */
	private void setupActionbarForListScreen() {

		if(fragmentHeaderContainer !=null && fragmentHeaderContainer.getChildAt(0) !=null )
			Utils.saveHeaderHeight(fragmentHeaderContainer.getChildAt(0));

	}

	/**
	 * Setup action bar for Saved List screen
	 */
	private void setupActionbarForSavedListScreen() {
		Log.d(TAG, "setupActionbarForSavedListScreen  :");
		
		if(fragmentHeaderContainer !=null && fragmentHeaderContainer.getChildAt(0) !=null )
			Utils.saveHeaderHeight(fragmentHeaderContainer.getChildAt(0));
	
		if(fragmentHeaderContainer ==null ){
			fragmentHeaderContainer = (FrameLayout) findViewById(R.id.activity_main_header_container);
		}
		
			
			// Replaces the current header with the saved list header, which gets its title and
			// back action below.
			fragmentHeaderContainer.removeAllViews();
		final	View  newHeader = getLayoutInflater().inflate(R.layout.saved_list_header, null);
			fragmentHeaderContainer.addView(newHeader);
			
			// Set header text
			setupHeaderText(newHeader);
			
			// Set up back button action
			setupBackButtonAction(newHeader);
		
	}
	
	/**
	 * Set up header text
	 * 
	 * @param parentView
	 */
	private void setupHeaderText(View parentView){
		
		if(parentView !=null){
			final TextView title = (TextView) parentView.findViewById(R.id.title);
			
			if(title !=null){
				title.setText("SAVED LIST");
			}
		}
		
	}

	/**
	 * Return search edit text
	 */
	public EditText getSearch() {
		// Null until the map header has been set up once.
		return search;
	}

	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		// Every startActivity call on this activity, including the restart in onResume, plays the
		// slide-in animation.
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}

	@Override
	public void finish() {
		super.finish();
		this.overridePendingTransition(R.anim.back_slide_in,
				R.anim.back_slide_out);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate to open the same page after recreation.
		outState.putInt("current_page", current_page);
		super.onSaveInstanceState(outState);
	}

	/**
	 * Does nothing when the map is already shown. The first call adds a new map fragment under tag
	 * "map"; later calls show the hidden map and remove the list or saved fragment tagged with the
	 * previous page code.
	 */
	public void goToMapPage() {
		if (current_page != MAP_PAGE) {
			setupActionbarForMapScreen();
			if (mapFragment == null) {

				mapFragment = new LocationsMapFragment();
				// Retained across configuration changes; onCreate finds it again by the "map" tag.
				mapFragment.setRetainInstance(true);
				getSupportFragmentManager().beginTransaction().add(R.id.content_main, mapFragment, "map")
						.commit();
			} else {
				
				// Show map fragment
				if(mapFragment !=null){
					getSupportFragmentManager().beginTransaction().show(mapFragment).commit();	
				}
				// Now remove current fragment
				final Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + current_page);
				if (fragment != null)
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			current_page = MAP_PAGE;
		}
	}

	/**
	 * Does nothing when the list is already shown. The list fragment is created once and reused,
	 * gets the map's current items, then is added under tag "2" after the map is hidden or the
	 * saved fragment is removed.
	 */
	public void goToListPage() {
		if (current_page != LIST_PAGE) {
			setupActionbarForListScreen();
			if (listFragment == null) {

				listFragment = new ListFragment();
				listFragment.setHasOptionsMenu(true);
			}
			if(mapFragment !=null){
			// Items are copied over on every visit, so the list shows what the map holds at that
			// moment.
			listFragment.setItems(mapFragment.getItems());}
			
			if (current_page == MAP_PAGE) {
				// Now hide mapFragment if it is not null
				if(mapFragment !=null){
				getSupportFragmentManager().beginTransaction().hide(mapFragment).commit();
				}
			} else {

				final Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + current_page);
				if (fragment != null)
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}

			if(listFragment !=null){
				getSupportFragmentManager().beginTransaction().add(R.id.content_main, listFragment, ""
						+ LIST_PAGE).commit();}
			current_page = LIST_PAGE;
		}
	}

	/**
	 * Go to Saved page
	 */
	public void goToSavedPage() {
		// Follows the same steps as goToListPage for the saved page, using tag "3" and its own
		// header, with no items passed in.
		if (current_page != SAVED_PAGE) {
			
			setupActionbarForSavedListScreen();
			if (savedFragment == null) {

				savedFragment = new SavedFrgament();
			}
			
			if (current_page == MAP_PAGE) {
				// Hide the map fragment
				if(mapFragment !=null){
					getSupportFragmentManager().beginTransaction().hide(mapFragment).commit();
				}
			} else {
				// Remove existing fragment
				final Fragment fragment = getSupportFragmentManager().findFragmentByTag("" + current_page);
				if (fragment != null)
					getSupportFragmentManager().beginTransaction().remove(fragment).commit();
			}
			if(savedFragment !=null){
				getSupportFragmentManager().beginTransaction().add(R.id.content_main, savedFragment, ""
						+ SAVED_PAGE).commit();
			}
			current_page = SAVED_PAGE;
		}
	}

	/**
	 * Builds a dialog of radio rows with no row preselected (-1); listener gets the index of each
	 * tapped row, and doneListener and cancelListener are attached to the Done and Cancel buttons;
	 * the bookmark callers pass null for cancel.
	 */
	private void showSingleChoiceDialog(String[] bookmarks, DialogInterface.OnClickListener listener,
			DialogInterface.OnClickListener doneListener, DialogInterface.OnClickListener cancelListener) {

		final CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.getBuilder().setTitle("Select");

		final ArrayAdapter<String> bookmarkAdapter = new ArrayAdapter<String>(this,
				R.layout.layout_radio_button, android.R.id.text1, bookmarks);
		builder.getBuilder().setSingleChoiceItems(bookmarkAdapter, -1, listener);
		builder.getBuilder().setPositiveButton("Done", doneListener);
		builder.getBuilder().setNegativeButton("Cancel", cancelListener);

		BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
		alert.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the refine screen makes the map fragment call getCordinates; any
		// other result changes nothing.
		if (resultCode == RESULT_OK) {
			if (requestCode == ACTIVITY_REFINE) {
				if (mapFragment != null)
					mapFragment.getCordinates();
			}
		}

	}

	@Override
	public void onBackPressed() {
		// Back on the map leaves the activity; on any other page it returns to the map.
		if (current_page == MAP_PAGE) {
			
			// On the map page the default back handling runs first, then the map fragment is
			// removed and the field cleared so it is not reused.
			super.onBackPressed();
			if(mapFragment !=null){
			getSupportFragmentManager().beginTransaction().remove(mapFragment).commit();}
			mapFragment = null;
			
		} else {
			goToMapPage();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		switch (item.getItemId()) {
			// The Up button follows the same rules as the back key.
			case android.R.id.home:
			
				onBackPressed();
				result = true;
				break;
		}
		return result;
	}

	/**
	 * Switches to the map first so its fragment is shown, then moves its camera to the given point
	 * and zoom with the saved search data.
	 */
	public void showSavedSearchLocation(LatLng loc, float zoom, SavedSearchData ssData) {
		goToMapPage();
		if (mapFragment != null)
			mapFragment.moveCameraToLocation(loc, zoom, ssData);
	}

	/**
	 * Update SQLITE DB
	 */
	private void updateDB() {
		LogService.log(TAG, "==============updateDB=========");
		// Passes this activity to the shared manager's updateDB.
		databaseInstance(MainActivity.this).updateDB(MainActivity.this);
	}

}
