/*
 * Runs the search-refine screen. onCreate reads each saved filter value through Data, shows it in
 * a summary TextView, and fills a matching boolean[] of checked options. Tapping a row opens a
 * dialog: a min/max spinner pair, a single-choice list, a multi-choice list, or the three-group
 * pets list. Its Done handler writes the choice back into both the array and the TextView, and the
 * multi-choice handlers read the field listView, which each multi-choice show method points at the
 * list it just built. Apply copies the summary texts plus min, max, selectedFresh and vacancy into
 * Data and finishes with RESULT_OK. Reset writes defaults into Data at once and resets the views.
 */
package com.evvaria.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvaria.home.adapter.MinMaxAdapter;
import com.evvaria.home.adapter.MultiSelectAndListViewListAdapter;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.utils.Data;
import com.evvaria.home.utils.MultiSelectListResponseManager;
import com.evvaria.home.utils.MultiSelectMultiListItem;
import com.evvaria.home.view.BlueAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one summary TextView per filter row and, for list filters, one boolean[] whose index
 * matches the option's index in that row's String[] of items.
 */
public class RefineActivity extends ActionBarBaseActivity {
	private static final String TAG = RefineActivity.class.getSimpleName();


	private LinearLayout property_type;
	private LinearLayout fresh;

	private LinearLayout pets;
	private LinearLayout smoking;
	private LinearLayout furnished;
	private LinearLayout kids;
	private LinearLayout parking;
	private LinearLayout homeFeatures;
	private LinearLayout includedUtilities;

	private LinearLayout monthly_rent;
	private SeekBar nrBedrooms;
	private SeekBar nrBathrooms;
	private TextView bedrooms_selected;
	private TextView bathrooms_selected;

	private TextView monthly_selected;
	private TextView property_selected;

	private TextView fresh_selected;
	private TextView pets_selected;
	private TextView smoking_selected;
	private TextView furnished_selected;
	private TextView kids_selected;
	private TextView parking_selected;

	private TextView homeFeatures_selected;
	private TextView includedUtilities_selected;

	private CheckBox no_vacancy;
	private Button apply, reset;

	/**
	 * Sized to match the 13 entries of propertyitems. onCreate fills it from the saved property
	 * text, and the property dialog replaces it on Done.
	 */
	private boolean[] selectedProperties = new boolean[13];
	
	/**
	 * Checked state of the three pets groups, indexed like petsItems, dogPetsItems and
	 * catPetsItems. The pets response manager toggles these in place while the dialog is open.
	 */
	private boolean[] selectedPets;
	private boolean[] selectedDogPets;
	private boolean[] selectedCatPets;

	private boolean[] selectedSmoking;
	private boolean[] selectedFurnisheds;
	protected String[] furnishItems;

	private boolean[] selectedUnder18;
	protected String[] under18Items;
	protected String[] petsItems;
	protected String[] dogPetsItems;
	protected String[] catPetsItems;

	protected String[] parkingItems;
	private boolean[] selectedParking;

	protected String[] homeFeaturesItems;
	private boolean[] selectedHomeFeatures;

	private String[] includedUtilitiesItems;
	private boolean[] selectedIncludedUtilities;

	/**
	 * min and max are the committed rent range. selectedMin and selectedMax follow the spinners
	 * while the rent dialog is open and are copied into min and max only on Done.
	 */
	private String   min,max,selectedMin,selectedMax;
	/**
	 * The rent spinners show these arrays and preselect by exact string match, so a committed
	 * value must equal one of these entries to come up selected.
	 */
	final String [] array_min = {"No Min","300","400","500","600","700","800","900","1000","1100","1200",
			"1300","1400","1500","1600","1700","1800","1900","2000","2500","3000","3500"};
	final String [] array_max = {"300","400","500","600","700","800","900","1000","1100","1200","1300",
			"1400","1500","1600","1700","1800","1900","2000","2500","3000","3500","4000","4500","5000","No Max"};

	/**
	 * Order matters: an index into this array is both the row position in the property dialog and
	 * the index into selectedProperties.
	 */
	protected String[] propertyitems ={"Acreage","Apartment","Basement","Condo","Duplex","House","Loft","Main Floor","Office Space","Parking","Shared","Storage", "Townhouse"};
	private String[] smokeItems;

	/**
	 * The list of the most recently opened multi-choice or pets dialog. Done handlers read checked
	 * rows from it, so it is replaced on each opening.
	 */
	private ListView listView;


	/**
	 * 1 when the no-vacancy box is checked, else 0. It reaches Data only through Apply or Reset.
	 */
	private int vacancy;
	/**
	 * Pending fresh-listings choice while its dialog is open: "All" or the number of days as text.
	 * It is copied to selectedFresh only on Done.
	 */
	private String fresh_lis;

	 /**
	  * Committed fresh-listings value, in the same form as fresh_lis; Apply saves it.
	  */
	 private String selectedFresh;

	 /**
	  * Created anew on each pets dialog opening and refilled in place on each row tap.
	  */
	 private MultiSelectAndListViewListAdapter multiSelectAndListViewListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refine);
		getSupportActionBar().hide();

		// Rent row: Done shows and commits the spinner picks, while Cancel rolls selectedMin and
		// selectedMax back to the committed values.
		monthly_rent=(LinearLayout)findViewById(R.id.layoutMonthlyRent);
		monthly_rent.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				showMinMaxDialog(new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

						monthly_selected.setText(selectedMin+" - "+selectedMax);
						min=selectedMin;
						max=selectedMax;
					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel undoes spinner moves. A dialog closed any other way leaves them,
						// but showMinMaxDialog resets them from min and max on the next opening
						// and Apply only reads min and max.
						selectedMin=min;
						selectedMax=max;

					}
				});
			}
		});
		
		property_type=(LinearLayout)findViewById(R.id.layoutProperty);
		property_type.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				showMultiChoiceDialogPropertyItems(selectedProperties,new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							// A new array drops the old choices. Every entry is then rewritten
							// from the list's checked states.
							selectedProperties = new boolean[propertyitems.length];

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							String selText = "";

							Log.d("property_type showMultiChoiceDialogPropertyItems","checkedItems size: "+checkedItems.size());
							if (checkedItems != null) {
								// Index i is used as the row position, so this relies on
								// checkedItems holding one entry per row in row order, as the
								// setItemChecked loop leaves it when the dialog opens.
								for (int i=0; i<checkedItems.size(); i++) {
									selectedProperties[i] = checkedItems.valueAt(i);

									if(checkedItems.valueAt(i)) {

										selText += propertyitems[i]+",";
									}
								}
								if(!selText.equals("")){
									// Cuts the trailing comma, so "Condo,Loft," becomes
									// "Condo,Loft".
									property_selected.setText(selText.substring(0,selText.lastIndexOf(",")));
								}else{
									// With nothing checked, the row shows the "any" string
									// resource instead of an empty label.
									property_selected.setText(getResources().getString(R.string.any));
								}
							}
						}

					}
				}, null);

			}
		});

		fresh=(LinearLayout)findViewById(R.id.layoutFreshListings);
		fresh.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View view){
				// Saved values are "All" or a bare day count, so the count is wrapped back into
				// the "Last N days" form to find its entry. No match gives -1 and no preselected
				// row.
				String [] list=getResources().getStringArray(R.array.fresh_settings);
				int index = Arrays.asList(list).indexOf(selectedFresh.equals("All")?selectedFresh:"Last "+selectedFresh+" days");
				// Starting from the committed value means Done without a tap keeps it, and a pick
				// abandoned by Cancel is overwritten at the next opening.
				fresh_lis=selectedFresh;

				

				showSingleChoiceDialog(R.array.fresh_settings, index , new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Each row tap only records the pick in fresh_lis; nothing is shown or
						// committed until Done.
						if(list[which].equals("All")){
							fresh_lis=list[which];
						}
						else{
							// Keeps the text between the first and last space: "Last 7 days" gives
							// " 7", trimmed to "7".
							fresh_lis=list[which].substring(list[which].indexOf(" "),list[which].lastIndexOf(" ")).trim();
						}	

					}
				},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Done commits the pending value and shows it in the same "Last N days"
						// form that the lookup above expects.
						selectedFresh=fresh_lis.trim();
						if(selectedFresh.equals("All")){
							fresh_selected.setText(selectedFresh);
						}else{
							fresh_selected.setText("Last "+selectedFresh+" days");
						}


					}
				},
				null);

			}
		});
		// All three pets groups use the allow_settings options. processPetsSavedInSharedPref
		// treats indexes 0, 1 and 2 as the allowed, not-allowed and negotiable entries, so the
		// resource order matters.
		petsItems = getResources().getStringArray(R.array.allow_settings);
		dogPetsItems = getResources().getStringArray(R.array.allow_settings);
		catPetsItems = getResources().getStringArray(R.array.allow_settings);
		pets=(LinearLayout)findViewById(R.id.layoutPets);
		pets.setOnClickListener(new OnClickListener(){

			 		@Override
			 		public void onClick(View v){

			 			// Row taps change these arrays at once, so each opening rebuilds them from the
			 			// shown text. Taps left by Cancel or back, or cleared by Reset, come to nothing.
			 			selectedPets = null;
			 			selectedDogPets = null;
			 			selectedCatPets = null;
			 			processPetsSavedInSharedPref(Arrays.asList(pets_selected.getText().toString().split(",")));
			 			// The field arrays go in by reference, and row taps are handled by
			 			// petsMultiSelectListResponseManager rather than a listener passed here.
			 			// Done therefore only has to rebuild the summary text from those arrays.
			 			showMultiChoiceDialogWithMultiList(selectedPets,selectedDogPets,selectedCatPets,getResources().getString(R.string.pets),
			 					getResources().getString(R.string.dogs),    getResources().getString(R.string.cats),
			 					new DialogInterface.OnClickListener() {
			 				@Override
			 				public void onClick(DialogInterface dialog, int which) {
			 					setSelectedItemsTextAtPets();
			 				}
			 			},
			 			null,petsItems,dogPetsItems,catPetsItems);


			 		}

			 	});




		smokeItems = getResources().getStringArray(R.array.smoking_settings);
		smoking=(LinearLayout)findViewById(R.id.layoutSmoking);
		smoking.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				if(selectedSmoking==null){
					selectedSmoking = new boolean[smokeItems.length];
				}
				// The same array pre-checks the rows and, on Done, is overwritten by
				// setSelectedItemsOnView from the list. Cancel leaves it as it was, so the next
				// opening shows the last committed state.
				showMultiChoiceDialog(selectedSmoking,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							//Smoking

							setSelectedItemsOnView(smokeItems, selectedSmoking, smoking_selected, checkedItems) ;

						}

					}
				},
				null,smokeItems);


			}
		});
		// Furnished, under-18, parking, home features and included utilities follow the same open,
		// pre-check and Done pattern as smoking, each with its own items and array.
		furnishItems = getResources().getStringArray(R.array.furnish_settings);
		furnished=(LinearLayout)findViewById(R.id.layoutFurnished);
		furnished.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				if(selectedFurnisheds==null){
					selectedFurnisheds = new boolean[furnishItems.length];
				}
				showMultiChoiceDialog(selectedFurnisheds,new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							//furnished

							setSelectedItemsOnView(furnishItems, selectedFurnisheds, furnished_selected, checkedItems) ;

						}

					}
				},
				null,furnishItems);



			}
		});
		// Under-18 offers the same allow_settings options as the pets groups.
		under18Items = getResources().getStringArray(R.array.allow_settings);
		kids=(LinearLayout)findViewById(R.id.layoutUnder18);
		kids.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				if(selectedUnder18==null){
				selectedUnder18 = new boolean[under18Items.length];
				}
				showMultiChoiceDialog(selectedUnder18,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							setSelectedItemsOnView(under18Items, selectedUnder18, kids_selected, checkedItems) ;
						}

					}
				},
				null,under18Items);

			}
		});
		
		
		parkingItems = getResources().getStringArray(R.array.parking_settings);
		parking=(LinearLayout)findViewById(R.id.layoutParking);
		parking.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				if(selectedParking==null){
					selectedParking = new boolean[parkingItems.length];
				}
				showMultiChoiceDialog(selectedParking,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							//Parking
							setSelectedItemsOnView(parkingItems, selectedParking, parking_selected, checkedItems) ;

						}

					}
				},
				null,parkingItems);

			}
		});
		
		homeFeaturesItems = getResources().getStringArray(R.array.home_features_settings);
		homeFeatures=(LinearLayout)findViewById(R.id.layoutHomeFeatures);
		homeFeatures.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				if(selectedHomeFeatures==null){
					selectedHomeFeatures = new boolean[homeFeaturesItems.length];
				}
				showMultiChoiceDialog(selectedHomeFeatures,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							//Home features
							setSelectedItemsOnView(homeFeaturesItems, selectedHomeFeatures, homeFeatures_selected, checkedItems) ;

						}

					}
				},
				null,homeFeaturesItems);

			}
		});
		
		includedUtilitiesItems  = getResources().getStringArray(R.array.included_utilities_settings);
		includedUtilities=(LinearLayout)findViewById(R.id.layoutIncludedUtilities);
		includedUtilities.setOnClickListener(new OnClickListener(){

			
			@Override
			public void onClick(View v){
				if(selectedIncludedUtilities==null){
					selectedIncludedUtilities = new boolean[includedUtilitiesItems.length];
				}
				showMultiChoiceDialog(selectedIncludedUtilities,
						new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(listView!=null){

							SparseBooleanArray checkedItems = listView.getCheckedItemPositions();

							//Included utilities
							setSelectedItemsOnView(includedUtilitiesItems, selectedIncludedUtilities, includedUtilities_selected, checkedItems) ;

						}

					}
				},
				null,includedUtilitiesItems);

			}
		});


		nrBedrooms = (SeekBar)findViewById(R.id.nrBedrooms);
		nrBathrooms = (SeekBar)findViewById(R.id.nrBathrooms);
	
		// Saved counts are text such as "2" or "2+"; they are mapped to seek bar positions where
		// each whole number takes two steps.
		String bed = Data.getBedsString(getBaseContext());

		// odd progress values stand for "N+"
		int progress;
		// For example, "2+" gives 2*2+1 = 5 and "2" gives 4. Text that is neither a whole number
		// nor a number followed by + makes parseInt throw.
		if(bed.contains("+")){
			progress = (Integer.parseInt(bed.substring(0,bed.indexOf("+")))*2)+1;
		}else{
			progress = Integer.parseInt(bed)*2;
		}

		// The listener is attached only further down, so this initial setProgress does not rewrite
		// the label; the label is set from the saved text below.
		nrBedrooms.setProgress(progress);
		
		String bath = Data.getBathsString(getBaseContext());
		if(bath.contains("+")){
			progress = (Integer.parseInt(bath.substring(0, bath.indexOf("+")))*2)+1;
		}else{
			progress = Integer.parseInt(bath)*2;
		}

		nrBathrooms.setProgress(progress);
		bedrooms_selected=(TextView)findViewById(R.id.bedrooms);
		bedrooms_selected.setText(bed);
		bathrooms_selected=(TextView)findViewById(R.id.bathrooms);
		bathrooms_selected.setText(bath);
		nrBedrooms.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {   
				// Inverse of the mapping in onCreate: 5 shows "2+" and 4 shows "2". This also runs
				// when setProgress changes the value, as Reset does.
				if(progress%2 != 0){
					bedrooms_selected.setText((progress/2)+"+");
				}else{
					bedrooms_selected.setText(""+(progress/2));
				}
			}
		});
		nrBathrooms.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {   
				// Same mapping as for bedrooms: odd positions show "N+", even ones show N.
				if(progress%2 != 0){
					bathrooms_selected.setText((progress/2)+"+");
				}else{
					bathrooms_selected.setText(""+(progress/2));
				}
			}
		});

		monthly_selected=(TextView)findViewById(R.id.montly);
		// The committed and pending rent values all start from the saved pair, so the first rent
		// dialog opens on them.
		monthly_selected.setText(Data.getMinPriceString(getBaseContext())+" - "+Data.getMaxPriceString(getBaseContext()));
		min=Data.getMinPriceString(getBaseContext());
		max=Data.getMaxPriceString(getBaseContext());
		selectedMin=Data.getMinPriceString(getBaseContext());
		selectedMax=Data.getMaxPriceString(getBaseContext());

		property_selected=(TextView)findViewById(R.id.property);
		property_selected.setText(Data.getProtypeString(getBaseContext()));
		 
		fresh_selected=(TextView)findViewById(R.id.freshListings);
		fresh_selected.setText(Data.getFresh(getBaseContext()).equals("All")?Data.getFresh(getBaseContext()):"Last "+Data.getFresh(getBaseContext())+" days");
		selectedFresh=Data.getFresh(getBaseContext());
		
		// Rebuilds the checks by exact, case-sensitive name match against the saved text, so "Any"
		// or an unknown name leaves every box clear.
		List<String> saved_sel = Arrays.asList(Data.getProtypeString(getBaseContext()).split(","));

		for(int i=0;i<propertyitems.length;i++){
			if(saved_sel.contains(propertyitems[i])){
				selectedProperties[i] = true;
			}
			else{

				selectedProperties[i] = false;

			}
		}

		pets_selected=(TextView)findViewById(R.id.pets);
		List<String> petsSelct  = Arrays.asList(Data.getPetTypeString(getBaseContext()).split(","));
		// Fills the three pets arrays from the saved text, then rewrites the summary from those
		// arrays, so the shown text takes the form the dialog produces.
		processPetsSavedInSharedPref(petsSelct);

		setSelectedItemsTextAtPets();

		smoking_selected=(TextView)findViewById(R.id.smoking);
		List<String> smokingSelct  = Arrays.asList(Data.getSmokeTypeString(getBaseContext()).split(","));
		// Passing null as checkedItems makes setSelectedItemsOnView build the text from the array
		// instead of reading a list.
		selectedSmoking = getSavedSelectedItems(smokingSelct, smokeItems);
		setSelectedItemsOnView(smokeItems, selectedSmoking, smoking_selected, null) ;

		furnished_selected=(TextView)findViewById(R.id.furnished);
		List<String> furnishSelct  = Arrays.asList(Data.getFurnishTypeString(getBaseContext()).split(","));
		selectedFurnisheds = getSavedSelectedItems(furnishSelct, furnishItems);
		setSelectedItemsOnView(furnishItems, selectedFurnisheds, furnished_selected, null) ;

		kids_selected=(TextView)findViewById(R.id.under18);
		List<String> under18Selct  = Arrays.asList(Data.getKidsString(getBaseContext()).split(","));
		selectedUnder18 = getSavedSelectedItems(under18Selct, under18Items);
		setSelectedItemsOnView(under18Items, selectedUnder18, kids_selected, null) ;

		parking_selected=(TextView)findViewById(R.id.parking);
		List<String> parkingSelct  = Arrays.asList(Data.getParkingString(getBaseContext()).split(","));
		selectedParking = getSavedSelectedItems(parkingSelct, parkingItems);
		setSelectedItemsOnView(parkingItems, selectedParking, parking_selected, null) ;

		homeFeatures_selected=(TextView)findViewById(R.id.homeFeatures);
		List<String> homeFeaturesSelct  = Arrays.asList(Data.getHomeFeaturesString(getBaseContext()).split(","));
		selectedHomeFeatures = getSavedSelectedItems(homeFeaturesSelct, homeFeaturesItems);
		setSelectedItemsOnView(homeFeaturesItems, selectedHomeFeatures, homeFeatures_selected, null) ;

		includedUtilities_selected=(TextView)findViewById(R.id.includedUtilities);
		List<String> includedUtilSelct = Arrays.asList(Data.getIncludedUtilitiesString(getBaseContext()).split(","));
		selectedIncludedUtilities = getSavedSelectedItems(includedUtilSelct, includedUtilitiesItems);
		setSelectedItemsOnView(includedUtilitiesItems, selectedIncludedUtilities, includedUtilities_selected, null) ;


		no_vacancy=(CheckBox)findViewById(R.id.switchRented);
		// The saved flag is 1 for checked, and vacancy mirrors the box from here on.
		no_vacancy.setChecked(Data.getNoVacancy(getBaseContext())==1);
		vacancy=Data.getNoVacancy(getBaseContext());
		no_vacancy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		  @Override
		  public void onCheckedChanged(CompoundButton buttonView,
		      boolean isChecked) {		    	  
		    vacancy=isChecked?1:0;

		  }

		});	
	  
		apply=(Button)findViewById(R.id.buttonApply);
		apply.setOnClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
								
				// Apply saves what the summary texts show, so a dialog's choice counts only after
				// its Done has updated the text.
				String propertyValueList=property_selected.getText().toString();
				String noofbed=bedrooms_selected.getText().toString();
				String noofbaths=bathrooms_selected.getText().toString();
				String pettype=pets_selected.getText().toString();
				String kidstype=kids_selected.getText().toString();
				String smoketype=smoking_selected.getText().toString();
				String furnishedtype=furnished_selected.getText().toString();
				// The committed range: a rent dialog left by back or an outside tap commits nothing.
				String getrentminprice=min;
				String getrentmaxprice=max;
											
				// Only a single smoking choice is renamed. A combined text such as "Allowed,Not
				// Allowed" is saved as it is.
				if(smoketype.equals("Allowed"))
				    smoketype="Smoking Allowed";
					
				if(smoketype.equals("Not Allowed"))
				    smoketype="Non-Smoking";
								
				// Each filter is saved twice: through the plain setters and through the String
				// setters. onCreate reads back the String forms, plus getFresh and getNoVacancy.
				Data.setMinPrice(getBaseContext(), getrentminprice);
				Data.setMaxPrice(getBaseContext(), getrentmaxprice);
				Data.setProtype(getBaseContext(), propertyValueList);
				Data.setBeds(getBaseContext(), noofbed);
				Data.setBaths(getBaseContext(), noofbaths);
				Data.setPetType(getBaseContext(), ""+pettype);
				Data.setSmokeType(getBaseContext(), ""+smoketype);
				Data.setKids(getBaseContext(), ""+kidstype);
				Data.setFurnishType(getBaseContext(), ""+furnishedtype);
				Data.setFresh(getBaseContext(), ""+selectedFresh);
				Data.setNoVacancy(getBaseContext(), vacancy);
				
				Data.setMinPriceString(getBaseContext(), getrentminprice);
				Data.setMaxPriceString(getBaseContext(), getrentmaxprice);
				Data.setProtypeString(getBaseContext(), property_selected.getText().toString());
				Data.setBedsString(getBaseContext(), bedrooms_selected.getText().toString());
				Data.setBathsString(getBaseContext(), bathrooms_selected.getText().toString());
				Data.setPetTypeString(getBaseContext(), pets_selected.getText().toString());
				Data.setSmokeTypeString(getBaseContext(), smoking_selected.getText().toString());
				Data.setKidsString(getBaseContext(), kids_selected.getText().toString());
				Data.setFurnishTypeString(getBaseContext(), furnished_selected.getText().toString());
				// Parking, home features and included utilities are saved only in String form.
				Data.setParkingString(getBaseContext(), parking_selected.getText().toString());
				Data.setHomeFeaturesString(getBaseContext(), homeFeatures_selected.getText().toString());
				Data.setIncludedUtilitiesString(getBaseContext(), includedUtilities_selected.getText().toString());




				// The result carries no extras; the caller reads the new filter from Data.
				setResult(RESULT_OK, new Intent());
				finish();

			}
		});
	
		
		
		reset=(Button)findViewById(R.id.buttonReset);
		reset.setOnClickListener(new OnClickListener() {			
			
			@Override
			public void onClick(View v)
			{				
				// Reset saves the defaults at once, so they stay in Data even if the screen is
				// then left by back rather than Apply.
				Data.setMinPrice(getBaseContext(), "No min");
				Data.setMaxPrice(getBaseContext(), "No max");
				Data.setProtype(getBaseContext(), "Any");
				Data.setBeds(getBaseContext(), "0");
				Data.setBaths(getBaseContext(), "0");
				Data.setPetType(getBaseContext(), "Any");
				Data.setKids(getBaseContext(), "Any");
				Data.setSmokeType(getBaseContext(), "Any");
				Data.setFurnishType(getBaseContext(), "Any");
				Data.setFresh(getBaseContext(), "All");
				Data.setNoVacancy(getBaseContext(), 0);
				Data.setMinPriceString(getBaseContext(), "No Min");
				Data.setMaxPriceString(getBaseContext(), "No Max");
				Data.setProtypeString(getBaseContext(), "Any");
				Data.setBedsString(getBaseContext(), "0");
				Data.setBathsString(getBaseContext(), "0");
				Data.setPetTypeString(getBaseContext(), "Any");
				Data.setKidsString(getBaseContext(), "Any");
				Data.setSmokeTypeString(getBaseContext(), "Any");
				Data.setFurnishTypeString(getBaseContext(), "Any");
				Data.setParkingString(getBaseContext(), "Any");
				Data.setHomeFeaturesString(getBaseContext(), "Any");
				Data.setIncludedUtilitiesString(getBaseContext(), "Any");

				
				// Views are refreshed from Data so they show exactly the stored defaults.
				monthly_selected.setText(Data.getMinPriceString(getBaseContext())+" - "+Data.getMaxPriceString(getBaseContext()));
				property_selected.setText(Data.getProtypeString(getBaseContext()));
				pets_selected.setText(Data.getPetTypeString(getBaseContext()));
				kids_selected.setText(Data.getKidsString(getBaseContext()));
				smoking_selected.setText(Data.getSmokeTypeString(getBaseContext()));
				furnished_selected.setText(Data.getFurnishTypeString(getBaseContext()));
				bedrooms_selected.setText("0");
				bathrooms_selected.setText("0");
				// setProgress(0) also triggers the seek bar listeners, which write "0" again
				// whenever the value actually changes.
				nrBathrooms.setProgress(0);
				nrBedrooms.setProgress(0);
				fresh_selected.setText("All");
				// Unchecking fires the checkbox listener, which sets vacancy to 0 when the box had
				// been checked.
				no_vacancy.setChecked(false);
				parking_selected.setText(Data.getParkingString(getBaseContext()));
				homeFeatures_selected.setText(Data.getHomeFeaturesString(getBaseContext()));
				includedUtilities_selected.setText(Data.getIncludedUtilitiesString(getBaseContext()));
				// Committed and pending values are both reset, so the fresh-listings and rent
				// dialogs next open on the defaults.
				selectedFresh="All";
				selectedMin="No Min";
				selectedMax="No Max";
				min="No Min";
				max="No Max";
				// The dialogs open with these choices, so they are cleared too.
				selectedProperties = new boolean[propertyitems.length];
				selectedSmoking = new boolean[smokeItems.length];
				selectedFurnisheds = new boolean[furnishItems.length];
				selectedUnder18 = new boolean[under18Items.length];
				selectedParking = new boolean[parkingItems.length];
				selectedHomeFeatures = new boolean[homeFeaturesItems.length];
				selectedIncludedUtilities = new boolean[includedUtilitiesItems.length];
				
				
			}
		});
			
		// The title and back views are looked up with null checks, which skip them when the layout
		// lacks them.
		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			title.setText("REFINE");
		}
		View backButton = findViewById(R.id.back_button_container_layout);
		if (backButton != null) {
			Log.d(TAG, "backButton : "+backButton);
			backButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Routes the header back button to onBackPressed like the system back key;
					// nothing is saved on this path.
					onBackPressed();
				}
			});
		}
	}



	/**
	 * Returns a new array the length of items, true where the item name appears exactly in
	 * savedList. For items {"A","B","C"} and saved ["B","C"] it gives {false,true,true}.
	 */
	private boolean[] getSavedSelectedItems(List<String> savedList, String[] items) {
		boolean[] selectedValues = new boolean[items.length];

		for(int i=0;i<items.length;i++){
			if(savedList.contains(items[i])){
				selectedValues[i] = true;
			}
			else{

				selectedValues[i] = false;

			}
		}
		return selectedValues;
	}

	/**
	 * Two modes: with checkedItems it first copies each list state into selectedValues, taking
	 * index i as the row position; with null it only reads selectedValues. Either way, the chosen
	 * names joined by commas, or the "any" string when none, become the text.
	 */
	private void setSelectedItemsOnView(String[] items, boolean[] selectedValues,
			TextView textView, SparseBooleanArray checkedItems) {
		String selText = "";

		if(checkedItems!=null){
			for (int i=0; i<checkedItems.size(); i++) {
				selectedValues[i] = checkedItems.valueAt(i);

				if(checkedItems.valueAt(i)) {

					selText += items[i]+",";
				}
			}

		}else{

			for (int i=0; i<selectedValues.length; i++) {

				if(selectedValues[i]) {

					selText += items[i]+",";
				}
			}


		}



		if(!selText.equals("")){
			// Drops the trailing comma left by the join loop.
			textView.setText(selText.substring(0,selText.lastIndexOf(",")));
		}else{
			textView.setText(getResources().getString(R.string.any));
		}
	}

	/**
	 * onClickListener runs on each row tap and should only record the pick, while
	 * doneOnClickListener commits it. cancelOnClickListener may be null, as the fresh-listings
	 * caller passes.
	 */
	private void showSingleChoiceDialog(int itemID,int checkedIndex,DialogInterface.OnClickListener onClickListener,DialogInterface.OnClickListener doneOnClickListener,DialogInterface.OnClickListener cancelOnClickListener) {

		CustomDialogBuilder builder = new CustomDialogBuilder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		builder.getBuilder().setTitle("Select");

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.layout_radio_button,
				android.R.id.text1, getResources().getStringArray(itemID));   
		builder.getBuilder().setSingleChoiceItems(adapter, checkedIndex,
				onClickListener);
		builder.getBuilder().setPositiveButton("Done", doneOnClickListener);
		builder.getBuilder().setNegativeButton("Cancel",cancelOnClickListener);
		BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
		alert.show();

	}

	/**
	 * Both spinners start on the committed min and max. Their listeners update selectedMin and
	 * selectedMax, and the caller's Done and Cancel listeners decide whether those are kept.
	 */
	private void showMinMaxDialog(DialogInterface.OnClickListener doneOnClickListener,
			DialogInterface.OnClickListener cancelOnClickListener){
		CustomDialogBuilder builder = new CustomDialogBuilder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		builder.getBuilder().setTitle("Select Monthly Rent Values");
        View view = getLayoutInflater().inflate(R.layout.layout_min_max_value, null);


		// Resets the pending values before the spinners exist, so picks from a dialog closed
		// without Done or Cancel do not carry over.
		selectedMin=min;
    	selectedMax=max;
		// This local Spinner named min hides the String field, so the field is reached as this.min
		// below.
		Spinner min = (Spinner) view.findViewById(R.id.minValue);
		min.setAdapter(new MinMaxAdapter(this, R.layout.layout_simple_text, array_min));
		min.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectedMin = array_min[pos];		

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// Preselects by exact match of the committed value, for example "500" is index 3 in
		// array_min.
		int index = Arrays.asList(array_min).indexOf(this.min);
		min.setSelection(index);
		

		Spinner max = (Spinner) view.findViewById(R.id.maxValue);
		max.setAdapter(new MinMaxAdapter(this, R.layout.layout_simple_text, array_max));
		max.setOnItemSelectedListener(new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				selectedMax = array_max[pos];		

			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		// array_max starts at "300", so the same value sits at a different index: "500" is index 2
		// here.
		index = Arrays.asList(array_max).indexOf(this.max);
		max.setSelection(index);
		builder.getBuilder().setView(view);

		builder.getBuilder().setPositiveButton("Done", doneOnClickListener);
		builder.getBuilder().setNegativeButton("Cancel",cancelOnClickListener);
		BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
		alert.show();
	}

	/**
	 * Same as showMultiChoiceDialog, but the rows are always propertyitems. It also points
	 * listView at this dialog's list, which the property Done handler reads.
	 */
	private void showMultiChoiceDialogPropertyItems(boolean[] checkedIndex,DialogInterface.OnClickListener doneOnClickListener
			,DialogInterface.OnClickListener cancelOnClickListener) {
		CustomDialogBuilder builder = new CustomDialogBuilder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		builder.getBuilder().setTitle("Select");
		View view = getLayoutInflater().inflate(R.layout.dialog_list, null);
		builder.getBuilder().setView(view);
		listView = (ListView) view.findViewById(R.id.listView1);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_checkbox, android.R.id.text1, propertyitems);		
		listView.setAdapter(ad);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for(int i=0;i<checkedIndex.length;i++)
		{
			listView.setItemChecked(i, checkedIndex[i]);
		}
		builder.getBuilder().setPositiveButton("Done", doneOnClickListener);
		builder.getBuilder().setNegativeButton("Cancel",cancelOnClickListener);
		
		BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
		alert.show();
	}

	/**
	 * Builds a checkbox list over arrayOfOptions, stores it in listView for the Done handler and
	 * gives each row i the state checkedIndex[i]. Every row gets an explicit state, not only the
	 * checked ones.
	 */
	private void showMultiChoiceDialog(boolean[] checkedIndex,DialogInterface.OnClickListener doneOnClickListener
			,DialogInterface.OnClickListener cancelOnClickListener,String[] arrayOfOptions) {
		CustomDialogBuilder builder = new CustomDialogBuilder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		builder.getBuilder().setTitle("Select");
		View view = getLayoutInflater().inflate(R.layout.dialog_list, null);
		builder.getBuilder().setView(view);
		listView = (ListView) view.findViewById(R.id.listView1);
		ArrayAdapter<String> ad = new ArrayAdapter<String>(getBaseContext(), R.layout.layout_checkbox, android.R.id.text1, arrayOfOptions);		
		listView.setAdapter(ad);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		for(int i=0;i<checkedIndex.length;i++)
		{
			listView.setItemChecked(i, checkedIndex[i]);
		}
		builder.getBuilder().setPositiveButton("Done", doneOnClickListener);
		builder.getBuilder().setNegativeButton("Cancel",cancelOnClickListener);

		BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
		alert.show();
	}

	/**
	 * Only Done and Cancel come from the caller. Row taps go to
	 * petsMultiSelectListResponseManager, which edits the pets field arrays, so checkedIndex1 to 3
	 * need to be those same arrays for taps and display to agree.
	 */
	private void showMultiChoiceDialogWithMultiList(boolean[] checkedIndex1,boolean[] checkedIndex2,boolean[] checkedIndex3,
			String titleOption1,
			String titleOption2,
			String titleOption3,
			DialogInterface.OnClickListener doneOnClickListener
			,DialogInterface.OnClickListener cancelOnClickListener,String[] arrayOfOptions1,
			String[] arrayOfOptions2,
			String[] arrayOfOptions3
			) {
		CustomDialogBuilder builder = new CustomDialogBuilder(new ContextThemeWrapper(this, R.style.AppBaseTheme));
		builder.getBuilder().setTitle("Select");
		

		View view = getLayoutInflater().inflate(R.layout.dialog_multi_list, null);
		builder.getBuilder().setView(view);
		listView = (ListView) view.findViewById(R.id.mlistView1);

		//now adding items to list view
		setValidateListForMultiSelectAndListView(titleOption1, arrayOfOptions1, checkedIndex1,
				titleOption2,arrayOfOptions2, checkedIndex2,
				titleOption3, arrayOfOptions3, checkedIndex3,
				petsMultiSelectListResponseManager
				, false);
		
		builder.getBuilder().setPositiveButton("Done", doneOnClickListener);
		builder.getBuilder().setNegativeButton("Cancel",cancelOnClickListener);

		BlueAlertDialog alert = new BlueAlertDialog(builder.getBuilder().create());
		alert.show();
	}

	
	

	/**
	 * The up button closes without saving. Other items return false so they are left to other
	 * handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			handled = true;
			break;
		default:
			break;
		}
		return handled;
	}

	/**
	 * Flattens up to three groups into one list: a header row with a null checked state, then one
	 * row per option. Groups 2 and 3 are added only when group 1 has a checked allowed or
	 * negotiable option. With three options per group the full list is row 0 header, rows 1-3
	 * group 1, row 4 header, rows 5-7 group 2, row 8 header, rows 9-11 group 3.
	 */
	private void setValidateListForMultiSelectAndListView(
			String titleOption1,
			String[] arrayOfOptions1,
			boolean[] checkedIndex1,
			String titleOption2,
			String[] arrayOfOptions2,
			boolean[] checkedIndex2,
			String titleOption3,
			String[] arrayOfOptions3,
			boolean[] checkedIndex3,
			MultiSelectListResponseManager multiSelectListResponseManager
			,boolean isReValidate){

		// list items
		ArrayList<MultiSelectMultiListItem> items = new ArrayList<MultiSelectMultiListItem>();
		//add group item 1

		items.add(new MultiSelectMultiListItem(titleOption1, null));
		//add children of group item 1
		for (int i = 0; i < arrayOfOptions1.length; i++) {
			items.add(new MultiSelectMultiListItem(arrayOfOptions1[i], 
					checkedIndex1[i]));
		}

		boolean showOtherItems = false;
		for (int i = 0; i < arrayOfOptions1.length; i++) {
			// Compared case-insensitively against the allowed and negotiable strings, so which
			// options unlock groups 2 and 3 follows the resource text, not the index.
			if(arrayOfOptions1[i].toLowerCase().equals(getResources().getString(R.string.allowed).toLowerCase()) ||
					arrayOfOptions1[i].toLowerCase().equals(getResources().getString(R.string.negotiable).toLowerCase())){
				if(checkedIndex1[i]){
					showOtherItems=true;

					Log.d("setValidateListForMultiSelectAndListView", "ischecked true");
				}

			}

		}
		if(showOtherItems){
			//add group item 2
			items.add(new MultiSelectMultiListItem(titleOption2, null));
			//add children of group item 2
			for (int i = 0; i < arrayOfOptions2.length; i++) {

				items.add(new MultiSelectMultiListItem(arrayOfOptions2[i], 
						checkedIndex2[i]));

			}

			//add group item 3
			items.add(new MultiSelectMultiListItem( titleOption3, null));
			//add children of group item 3
			for (int i = 0; i < arrayOfOptions3.length; i++) {

				items.add(new MultiSelectMultiListItem(
						arrayOfOptions3[i], checkedIndex3[i]));
			}

		}
		// isReValidate reuses the adapter made by the last false call and swaps its items, which
		// keeps the open list in place while rows are toggled.
		if(isReValidate){

			multiSelectAndListViewListAdapter.setItems(items);
			multiSelectAndListViewListAdapter.notifyDataSetChanged();
		}else{

			// A new adapter is made on each opening, wired to the response manager that receives
			// row taps.
			multiSelectAndListViewListAdapter = new MultiSelectAndListViewListAdapter(
					this, items,multiSelectListResponseManager); 
			listView.setAdapter(multiSelectAndListViewListAdapter);

		}

	}

	/**
	 * Builds the pets summary: checked top options by name, then, only when allowed or negotiable
	 * is among them, each checked dog and cat option prefixed by the dogs or cats string. Dog and
	 * cat checks stay in their arrays when hidden but are left out of the text.
	 */
	private void setSelectedItemsTextAtPets(){
		String text = "";
		boolean canAddOther=false;
		for(int i=0;i<selectedPets.length;i++){

			if(selectedPets[i]){
				text += petsItems[i]+",";
				Log.d("setSelectedItemsTextAtPets", "petsItems: "+petsItems[i]);
				if(petsItems[i].toLowerCase().equals(getResources().getString(R.string.allowed).toLowerCase()) || petsItems[i].toLowerCase().equals(getResources().getString(R.string.negotiable).toLowerCase())){
					Log.d("setSelectedItemsTextAtPets", "canAddOther true");
					canAddOther=true;
				}

			}

		}
		if(canAddOther){


			// Each entry gets the dogs or cats string as a prefix, which is what lets
			// processPetsSavedInSharedPref route it back to the right array.
			for(int i=0;i<selectedDogPets.length;i++){

				if(selectedDogPets[i]){
					text += getResources().getString(R.string.dogs) +" "+dogPetsItems[i]+",";


				}

			}

			for(int i=0;i<selectedCatPets.length;i++){

				if(selectedCatPets[i]){
					text += getResources().getString(R.string.cats) +" "+catPetsItems[i]+",";

				}

			}
		}
		if(!text.equals("")){
			// Removes the trailing comma; no checked option gives the "any" string.
			pets_selected.setText(text.substring(0,text.lastIndexOf(",")));
		}else{
			pets_selected.setText(getResources().getString(R.string.any));
		}	

	}

	/**
	 * Marks options found in the saved text. It only sets entries to true and never clears them,
	 * so a caller that needs a fresh state nulls the arrays first.
	 */
	private void processPetsSavedInSharedPref(List<String> items) {
		String allowed  = getResources().getString(R.string.allowed).toLowerCase();
		String notAllowed  = getResources().getString(R.string.not_allowed).toLowerCase();
		String negotiable  = getResources().getString(R.string.negotiable).toLowerCase();
		String cat  = getResources().getString(R.string.cats).toLowerCase();
		String dogs  = getResources().getString(R.string.dogs).toLowerCase();

		// Each array is allocated only when null, so a second call without nulling adds to the
		// earlier checks.
		if(selectedPets==null){
			selectedPets = new boolean[petsItems.length];
		}
		if(selectedDogPets==null){
			selectedDogPets = new boolean[dogPetsItems.length];
		}
		if(selectedCatPets==null){
			selectedCatPets = new boolean[catPetsItems.length];
		}
		// "negotiable" and "not allowed" are checked before "allowed" since they may contain it
		for(int i=0;i<items.size();i++){

			if(items.get(i).toLowerCase().contains(negotiable)){

				// An entry containing the cats string goes to the cat array, one containing dogs
				// to the dog array, and any other to the top group. For example, a dogs entry with
				// the negotiable word sets selectedDogPets[2]. An entry matching no option word,
				// such as the "any" text, changes nothing.
				if(items.get(i).toLowerCase().contains(cat)){
					selectedCatPets[2] = true;
				}else if(items.get(i).toLowerCase().contains(dogs)){
					selectedDogPets[2] = true;
				}else{
					selectedPets[2] = true;
				}

			}else if(items.get(i).toLowerCase().contains(notAllowed)){

				if(items.get(i).toLowerCase().contains(cat)){
					selectedCatPets[1] = true;
				}else if(items.get(i).toLowerCase().contains(dogs)){
					selectedDogPets[1] = true;
				}else{
					selectedPets[1] = true;
				}

			}else if(items.get(i).toLowerCase().contains(allowed)){

				if(items.get(i).toLowerCase().contains(cat)){
					selectedCatPets[0] = true;
				}else if(items.get(i).toLowerCase().contains(dogs)){
					selectedDogPets[0] = true;
				}else{
					selectedPets[0] = true;
				}

			}

		}	

	}

	/**
	 * Called with a row position as text each time a pets row is tapped. It flips the matching
	 * option and rebuilds the list, so groups 2 and 3 appear or vanish at once.
	 */
	private MultiSelectListResponseManager petsMultiSelectListResponseManager = new MultiSelectListResponseManager() {

		@Override
		public void response(String position) {
			Log.d("petsMultiSelectListResponseManager", "is update");

			int sizeOfPets = selectedPets.length;
			int sizeOfDogPets= selectedDogPets.length ;
			int sizeOfCatPets= selectedCatPets.length ;
			// The row position comes as text. A non-numeric value throws
			// NumberFormatException here.
			int pos = Integer.valueOf(position);

			// list positions include one header row per group
			int realPos;
			// With three options per group: pos 2 flips selectedPets[1]; pos 6 gives 6-2-3 = 1 in
			// selectedDogPets; pos 10 gives 10-3-3-3 = 1 in selectedCatPets. Header positions 0, 4
			// and 8 match no branch and only trigger the rebuild.
			if(pos>0 && pos<=sizeOfPets){

				realPos=pos-1;
				Log.d("petsMultiSelectListResponseManager", "response PETS: "+pos+" realpos: "+ realPos);
				selectedPets[realPos] = !selectedPets[realPos];

			}else if(pos>(sizeOfPets+1) && pos <= (sizeOfPets+sizeOfDogPets+1)){
				realPos = pos-2-sizeOfPets;
				Log.d("petsMultiSelectListResponseManager", "response DOGS: "+pos+" realpos: "+ realPos);
				selectedDogPets[realPos] = !selectedDogPets[realPos];
			}else if(pos>(sizeOfPets+sizeOfDogPets+2) && pos <= (sizeOfPets+sizeOfDogPets+sizeOfCatPets+2)){
				realPos = pos-3-sizeOfPets-sizeOfDogPets;
				Log.d("petsMultiSelectListResponseManager", "response CATS: "+pos+" realpos: "+ realPos);
				selectedCatPets[realPos] = !selectedCatPets[realPos];
			}

			// The rebuild passes the same field arrays, so the list shows the toggled state and
			// the Done handler's summary reads the same values.
			setValidateListForMultiSelectAndListView(getResources().getString(R.string.pets), petsItems, selectedPets,
					getResources().getString(R.string.dogs), dogPetsItems, selectedDogPets, 
					getResources().getString(R.string.cats),catPetsItems, selectedCatPets, 
					petsMultiSelectListResponseManager, true);
		}
	};

}
