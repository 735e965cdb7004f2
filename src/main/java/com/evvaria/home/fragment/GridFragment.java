/*
 * Builds one grid page from Bundle arguments set before it is shown and from a list handed in by
 * setItems. onCreateView reads the offsets and passes them, with the current list, to a new
 * FramesAdapter. A setItems call made after that forwards the list to the adapter, so the grid
 * follows the new data.
 */
package com.evvaria.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evvaria.home.R;
import com.evvaria.home.adapter.FramesAdapter;
import com.evvaria.home.data.ApplicationDataSet;

import java.util.ArrayList;

/**
 * Shows imageCount listings of its items from firstImage on, in a FramesAdapter. isWithDelete adds
 * the delete actions to each row's menu, and page tells them which list they delete from.
 */
public class GridFragment extends Fragment {

	/**
	 * Starts empty, so an adapter built before any setItems call gets an empty list rather than
	 * null.
	 */
	private ArrayList<ApplicationDataSet> items = new ArrayList<ApplicationDataSet>();
	private FramesAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_grid, container, false);
		Bundle args = getArguments();
		// getArguments is read here without a null check, so the arguments must be set before the
		// view is created.
		adapter = new FramesAdapter(getActivity(), args.getInt("imageCount"), args.getInt("firstImage"), items,
				args.getBoolean("isWithDelete"), args.getInt("page"));
		((GridView) view.findViewById(R.id.grid)).setAdapter(adapter);
		return view;
	}

	public void setItems(ArrayList<ApplicationDataSet> items) {
		this.items = items;
		// Before onCreateView there is no adapter yet; the list is only stored, and it is picked
		// up when the adapter is built.
		if (adapter != null) {
			adapter.setItems(items);
		}
	}
}
