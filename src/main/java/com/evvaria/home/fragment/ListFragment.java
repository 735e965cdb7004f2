/*
 * Shows a list of ApplicationDataSet items in a child GridFragment, sorted by the sort option
 * stored in Data, and offers a sort dialog from the options menu. The caller hands the items in
 * through setItems before the view is built. onCreateView then sorts them, builds the grid's
 * argument bundle and puts the grid into R.id.content. In the sort dialog, tapping a row writes
 * its index to Data, and Done re-sorts the items and passes them to the grid made in onCreateView.
 * onDetach clears the child fragment manager by reflection before the base class detaches.
 */
package com.evvaria.home.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.evvaria.home.R;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.utils.Data;
import com.evvaria.home.utils.DataFiltering;
import com.evvaria.home.view.BlueAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class ListFragment extends Fragment {

	private GridFragment gridFragment;
	/**
	 * Set by the caller before onCreateView, and replaced by the list mergesort returns on each
	 * sort, so getItems gives the last sorted order.
	 */
	private ArrayList<ApplicationDataSet> items;
	/**
	 * Sort options shown in the dialog. The id stored in Data indexes this array and the chosen
	 * text is what DataFiltering receives, so the entry order must match the stored ids.
	 */
	private final String[] fields = { "Rent(high-low)", "Rent(low-high)", "Bedrooms", "Bathrooms", "Availability Date" };
	public ListFragment() {
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_list, container, false);

		// With no items set, no grid is created and only the inflated layout is returned.
		// gridFragment then stays null.
		if (items != null && items.size() > 0) {
			gridFragment = new GridFragment();

			// Grab all topics for the grid view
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
			args.putBoolean("isWithDelete", false);

			int count = mTopicsPerPage;
			// The page size equals the total, so the remainder is always 0 and count stays at
			// items.size(). For 7 items, 7 % 7 = 0 and imageCount is 7.
			if (page == 0 && mTopicsTotal != 0 && mTopicsPerPage != 0) {
				int remainder = mTopicsTotal % mTopicsPerPage;
				if (remainder > 0)
					count = remainder;
			} 
			args.putInt("imageCount", count);

			// The stored sort id picks the entry in fields, so items reach the grid already in the
			// saved order.
			DataFiltering sort = new DataFiltering(fields[Data.getSortId(getActivity().getBaseContext())]);
			if (items!= null && items.size() != 0){			  
				ArrayList<ApplicationDataSet> vectSorted = sort.mergesort(items, 0, items.size());
				items = vectSorted;			
			}

			
			// The grid was created just above, so it is not yet added and its arguments are always
			// set before the transaction attaches it.
			if (!gridFragment.isAdded())
				gridFragment.setArguments(args);
			gridFragment.setItems(items);
			getChildFragmentManager().beginTransaction().replace(R.id.content, gridFragment).commit();
		}
		return view;
	}

	public ArrayList<ApplicationDataSet> getItems() {
		return items;
	}
	public void setItems(ArrayList<ApplicationDataSet> items) {
		this.items = items;
	}
	@Override
	public void onDetach() {
		// Sets the support Fragment's private child manager field to null, so a later attach
		// builds a new child manager instead of reusing the old one. If the field is not found,
		// detaching fails with a RuntimeException.
		try {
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
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.list_menu, menu);
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		if (item.getItemId() == R.id.sort){
			CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
			builder.getBuilder().setTitle("Select any one");
			final ListAdapter adapter = new ArrayAdapter<CharSequence>(getActivity().getBaseContext(), R.layout.layout_radio_button, android.R.id.text1, fields);
			// Used both as the row the dialog opens with and as the value Cancel writes back.
			final int sortId = Data.getSortId(getActivity().getBaseContext());
			// The choice is written to Data as soon as a row is tapped. Done reads it back from
			// there, and Cancel puts the earlier one back.
			builder.getBuilder().setSingleChoiceItems(adapter, sortId, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Data.setSortId(getActivity().getBaseContext(), id);
				}
			});

			builder.getBuilder().setPositiveButton("Done", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Reads the id stored by the last tapped row. If no row was tapped, this is
					// still the id the dialog opened with.
					String selection = fields[Data.getSortId(getActivity().getBaseContext())];
					if (selection != null && !selection.equalsIgnoreCase("")){ 
						DataFiltering sort = new DataFiltering(selection);
						if (items!= null && items.size() != 0){			  
							ArrayList<ApplicationDataSet> vectSorted = sort.mergesort(items, 0, items.size());
							items = vectSorted;			
							// gridFragment is null when onCreateView had no items, and then only
							// the field is re-sorted.
							if (gridFragment!= null){
								gridFragment.setItems(items);
							}							
						}
					}else {
						dialog.dismiss();
					}

				}
			});			
			builder.getBuilder().setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Data.setSortId(getActivity().getBaseContext(), sortId);
					dialog.dismiss();
				}
			});
			BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
			alert.show();
			handled = true;
		} else {
			// Menu ids other than sort go to the base class, and its result is returned.
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}
}
