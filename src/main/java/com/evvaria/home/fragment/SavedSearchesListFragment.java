/*
 * Builds a list view whose adapter holds the saved searches read from the database for the current
 * city.
 */
package com.evvaria.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evvaria.home.MainActivity;
import com.evvaria.home.R;
import com.evvaria.home.adapter.SavedSearchesAdapter;
import com.evvaria.home.utils.Constants;

/**
 * The saved searches of the current city.
 */
public class SavedSearchesListFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The query runs once per view creation and uses the static Constants.CITYNAME as it is at
		// that moment. A city change therefore shows only after the view is rebuilt.
		View view = inflater.inflate(R.layout.fragment_saved_searches, container, false);
		((ListView) view.findViewById(R.id.list)).setAdapter(new SavedSearchesAdapter(
				MainActivity.databaseInstance(getActivity()).getAllSavedSearches(getActivity(), Constants.CITYNAME),
				getActivity()));
		return view;
	}
}
