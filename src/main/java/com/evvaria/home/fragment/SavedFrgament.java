/*
 * Shows one of three tabs in its R.id.content area: saved items, recently viewed items or saved
 * searches, each chosen by its button. Each goTo method marks its own button selected, puts the
 * matching child fragment in place and records the tab in current_page. Tapping the tab already
 * shown therefore does nothing. The saved and recent tabs read a JSON string from the app
 * database, parse it with ApplicationHandler and hand the list to a new GridFragment with delete
 * enabled. onCreateView opens the saved tab, and onDetach resets current_page and clears the child
 * fragment manager.
 */
package com.evvaria.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.evvaria.home.MainActivity;
import com.evvaria.home.R;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.handler.ApplicationHandler;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedFrgament extends Fragment {

	/**
	 * Values for current_page, which names the tab currently shown.
	 */
	public final static int SAVED_LIST = 1;
	public final static int RECENTLY_VIEWED = 2;
	public final static int SEARCH = 3;
	private Button saved, recently, search;
	/**
	 * Starts at -1, matching no tab, so the first goTo call always builds its tab.
	 */
	private int current_page = -1;

	public SavedFrgament() {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_saved, container, false);
		
		saved = (Button)view.findViewById(R.id.saved);
		saved.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				goToSavedList();
			}
		});
		recently = (Button)view.findViewById(R.id.recently);
		recently.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				goToRecentList();
			}
		});
		search = (Button)view.findViewById(R.id.search);
		search.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				goToSearchList();
			}
		});
		
		// Marks Saved as selected even when goToSavedList returns early because current_page
		// already equals SAVED_LIST.
		saved.setSelected(true);
		recently.setSelected(false);
		goToSavedList();
		
		return view;
	}
	
	private void goToSavedList() {
		if (current_page != SAVED_LIST){
			saved.setSelected(true);
			recently.setSelected(false);
			search.setSelected(false);
			try {
				// An empty string from the database means nothing is stored, so the grid gets an
				// empty list and no parsing is done.
				String savedStr = MainActivity.databaseInstance(getActivity().getBaseContext()).getAllSavedItems();
				ArrayList<ApplicationDataSet> items = new ArrayList<ApplicationDataSet>();
				if (!savedStr.equals("")){
					ApplicationHandler myHandler = new ApplicationHandler(new JSONObject(savedStr));
					items = myHandler.getParsedData();	
				}	
				GridFragment gridFragment = new GridFragment();
				// Grab all items for the grid view
				int mTopicsPerPage = items.size();
				int mTopicsTotal = items.size();

				// Always show the first page
				int page = 0;
				int index = page * mTopicsPerPage;

				// Populate item counts based on the current page and total count
				Bundle args = new Bundle();
				args.putInt("number", 0);
				args.putInt("firstImage", index);
				args.putBoolean("isTop", true);
				// page is 1 here and 2 in goToRecentList. It is the only argument that differs
				// between the two grid tabs.
				args.putInt("page", 1);
				args.putBoolean("isWithDelete", true);
				// The page size equals the total, so count is the item count. With 0 items the
				// guard is skipped and count is 0; with 3 items, 3 % 3 = 0 and count stays 3.
				int count = mTopicsPerPage;
				if (page == 0 && mTopicsTotal != 0 && mTopicsPerPage != 0) {
					int remainder = mTopicsTotal % mTopicsPerPage;
					if (remainder > 0)
						count = remainder;
				} 
				args.putInt("imageCount", count);

				if (gridFragment!= null){
					gridFragment.setArguments(args);
					gridFragment.setItems(items);
					getChildFragmentManager().beginTransaction().replace(R.id.content, gridFragment).commit();
				}				
			} catch (Exception e) {
				Log.e("SavedFrgament goToSavedList", "Exception: " + e.toString());
				e.printStackTrace();
			}
			current_page = SAVED_LIST;
		}

	}

	private void goToRecentList() {
		if (current_page != RECENTLY_VIEWED){
			saved.setSelected(false);
			recently.setSelected(true);
			search.setSelected(false);
			try {
				String savedStr = MainActivity.databaseInstance(getActivity().getBaseContext()).getAllRecentlyViewedItems();
				ArrayList<ApplicationDataSet> items = new ArrayList<ApplicationDataSet>();
				if (!savedStr.equals("")){
					ApplicationHandler myHandler = new ApplicationHandler(new JSONObject(savedStr));
					items = myHandler.getParsedData();	
				}	
				GridFragment gridFragment = new GridFragment();
				// Grab all items for the grid view
				int mTopicsPerPage = items.size();
				int mTopicsTotal = items.size();

				// Always show the first page
				int page = 0;
				int index = page * mTopicsPerPage;

				// Populate item counts based on the current page and total count
				Bundle args = new Bundle();
				args.putInt("number", 0);
				args.putInt("firstImage", index);
				args.putBoolean("isTop", true);
				args.putInt("page", 2);
				args.putBoolean("isWithDelete", true);
				int count = mTopicsPerPage;
				if (page == 0 && mTopicsTotal != 0 && mTopicsPerPage != 0) {
					int remainder = mTopicsTotal % mTopicsPerPage;
					if (remainder > 0)
						count = remainder;
				} 
				args.putInt("imageCount", count);
				
				gridFragment.setArguments(args);
				gridFragment.setItems(items);
				getChildFragmentManager().beginTransaction().replace(R.id.content, gridFragment).commit();
			} catch (JSONException e) {
				e.printStackTrace();
			}	
			current_page = RECENTLY_VIEWED;
		}
		
	}
	
	private void goToSearchList() {
		if (current_page != SEARCH){
			saved.setSelected(false);
			recently.setSelected(false);
			search.setSelected(true);
			try {
				// Saved searches use their own list fragment, with no argument bundle, instead of
				// a grid.
				SavedSearchesListFragment savedSearchesListFragment = new SavedSearchesListFragment();
				getChildFragmentManager().beginTransaction().replace(R.id.content, savedSearchesListFragment).commit();
			} catch (Throwable e) {
				e.printStackTrace();
			}	
			current_page = SEARCH;
		}
		
	}
	
	@Override
	public void onDetach() {
		try {
			// Resetting to -1 makes the next onCreateView rebuild the saved tab. The child manager
			// field is then set to null by reflection so a later attach creates a new child
			// manager.
			current_page = -1;
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

		super.onDetach();
	}


}
