/*
 * Shows listings as markers on a MapView and fetches them again whenever the camera moves. Each
 * camera change calls getCordinates, which builds a request for the visible bounds, or for a
 * pending saved search, and passes it to doListing. doListing keeps one Mapdatatask in
 * currenttask; the task downloads and wraps the JSON off the UI thread, then on the UI thread
 * clears the map, replaces records and items, and either moves the camera or shows the total
 * count. A marker's snippet is split into a Key that looks up its records, and that lookup drives
 * the info window, the bottom list panel and the details screen. The flags isSearch,
 * keepSearchText and savedSearchData each change only the next camera-driven fetch and are then
 * reset.
 */
package com.evvaria.home.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.evvaria.home.DetailsActivity;
import com.evvaria.home.MainActivity;
import com.evvaria.home.R;
import com.evvaria.home.adapter.LocationAdapter;
import com.evvaria.home.api.APIManager;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.data.Key;
import com.evvaria.home.data.SavedSearchData;
import com.evvaria.home.handler.ApplicationHandler;
import com.evvaria.home.utils.BitmapManager;
import com.evvaria.home.utils.Constants;
import com.evvaria.home.utils.CustomDialogBuilder;
import com.evvaria.home.utils.Data;
import com.evvaria.home.utils.LogService;
import com.evvaria.home.utils.MyLocation;
import com.evvaria.home.utils.Utils;
import com.evvaria.home.view.BlueAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * Hosts the map screen. The MapView needs every fragment lifecycle callback forwarded to it, so
 * onCreate, onResume, onPause, onDestroy, onLowMemory and onSaveInstanceState each pass the call
 * on.
 */
public class LocationsMapFragment extends Fragment {

	protected static final String TAG = LocationsMapFragment.class
			.getSimpleName();
	/**
	 * Filled lazily by getMap and reset in onCreateView. getCordinates reads this field directly
	 * rather than through getMap.
	 */
	private GoogleMap	                                googleMap;
	private BitmapManager	                            manager;
	private MapView	                                    mapView;
	private FrameLayout	                                mainLayout;
	/**
	 * Cycles NORMAL, then HYBRID, then SATELLITE, then back to NORMAL each time the map type
	 * button is pressed.
	 */
	private int	                                        currentMapType	     = 0;
	/**
	 * The marker whose list panel was opened last. Its icon turns green while the panel is open
	 * and is set back by removeInfoListWindow, which also reads its snippet to rebuild the Key.
	 */
	private Marker	                                    clickedMarker;
	private MyLocation	                                myLocation;
	/**
	 * Holds at most one fetch. doListing replaces it on every call, and onCancelled clears it only
	 * while it still points at the cancelled task.
	 */
	private Mapdatatask	                                currenttask	         = null;
	/**
	 * Maps a Key built from a marker snippet to every listing at that position. onPostExecute
	 * replaces the whole map after each parse, so references kept from an earlier fetch go stale.
	 */
	private Map<Key, ArrayList<ApplicationDataSet>>	    records	             = new HashMap<Key, ArrayList<ApplicationDataSet>>();
	/**
	 * Flat list of parsed listings from the last fetch, handed out through getItems.
	 */
	private ArrayList<ApplicationDataSet>	            items	             = new ArrayList<ApplicationDataSet>();
	/**
	 * True from the moment the list panel is added until its slide-down animation ends. While it
	 * is true, onPostExecute skips redrawing, and tapping a marker or the map closes the panel.
	 */
	private boolean	                                    isInfoListShown	     = false;
	private ImageView	                                btnMyLocation;
	private ImageView	                                btnSaveSearch;
	private ImageView	                                btnMapType;
	private LinearLayout	                            progressLayout;
	private TextView	                                totalRecordsNumber;
	private LinearLayout	                            recordsLayout;
	/**
	 * Set by getSearch after a text search starts. The next camera change, usually the move that
	 * moveCameraToMapObjects makes to the search result, reads it, clears it and skips one region
	 * fetch.
	 */
	private boolean	                                    isSearch	         = false;
	/**
	 * Set only by the one-argument moveCameraToLocation. getCordinates reads it once and always
	 * sets it back to false.
	 */
	private boolean	                                    keepSearchText	     = false;
	/**
	 * Filters of a saved search waiting to be applied. The next getCordinates builds its request
	 * from them and then sets this back to null.
	 */
	private SavedSearchData	                            savedSearchData	     = null;

	/**
	 * Maps initialisation runs before super.onCreate. Any Throwable is printed and swallowed, so
	 * the fragment is still created if Play services are unavailable.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "oncreate");
		try {
			MapsInitializer.initialize(getActivity());
		} catch (Throwable e) {
			e.printStackTrace();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.onLowMemory();
		}
	}

	/**
	 * Builds the view in a fixed order: MapView.onCreate, the first camera move, then the buttons
	 * and text views, and finally setUpMap, whose listeners use those views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 final Bundle savedInstanceState) {

		View rootView = inflater.inflate(R.layout.fragment_map, container,
				false);
		mapView = (MapView) rootView.findViewById(R.id.map);
		// A retained fragment gets a new MapView here, so the old view's GoogleMap is dropped.
		googleMap = null;
		// MapView needs onCreate before getMap is called; the getMap calls just below depend on
		// this order.
		mapView.onCreate(savedInstanceState);
		// A selected city of 0 starts on CALGARY_POINT; every other value starts on
		// EDMONTON_POINT. Both use zoom 10.
		if (Data.getSelectedCity(getActivity().getBaseContext()) == 0)
			getMap().moveCamera(
					CameraUpdateFactory.newLatLngZoom(Data.CALGARY_POINT, 10));
		else
			getMap().moveCamera(
					CameraUpdateFactory.newLatLngZoom(Data.EDMONTON_POINT, 10));

		// getMap() caches the GoogleMap in `googleMap`. getCordinates reads that field directly, so
		// this first call must happen before any camera change.
		getMap().getUiSettings().setCompassEnabled(false);
		manager = new BitmapManager(getActivity());
		currentMapType = GoogleMap.MAP_TYPE_NORMAL;

		btnMyLocation = (ImageView) rootView.findViewById(R.id.btn_location);
		// Stores the header height in MainActivity first, then asks for the device location.
		btnMyLocation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "onClick");
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).saveHeaderHeight();
				}
				moveMapToMyLocation();
			}
		});

		btnSaveSearch = (ImageView) rootView.findViewById(R.id.btn_save_search);
		// Opens a dialog with a name field. On Done it stores the camera centre, the zoom, the
		// city name and every current filter from Data as one saved search.
		btnSaveSearch.setOnClickListener(new View.OnClickListener() {

			@SuppressLint("InflateParams")
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).saveHeaderHeight();
				}
				CustomDialogBuilder builder = new CustomDialogBuilder(
						getActivity());
				builder.getBuilder().setTitle("Search Name: ");

				// savedInstanceState is the bundle captured from onCreateView, which is why that
				// parameter is final.
				LayoutInflater inflater = getLayoutInflater(savedInstanceState);

				View layout = inflater.inflate(R.layout.layout_save_search,
						null);

				final EditText text = (EditText) layout.findViewById(R.id.name);
				builder.getBuilder().setView(layout);
				builder.getBuilder().setPositiveButton("Done",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {

								// The camera target and zoom are read when Done is pressed, so the
								// saved search records what the user is looking at then, not when
								// the dialog opened.
								if (getMap() != null) {
									LatLng current_pos = getMap()
											.getCameraPosition().target;
									float current_zoom = getMap()
											.getCameraPosition().zoom;
									String name = text.getText().toString();
									String city = Constants.CITYNAME;
									Context context = getActivity()
											.getBaseContext();

									// The arguments run in order: name, centre latitude, centre
									// longitude, city, zoom, then the filter values. The last
									// three filters go in as strings from Data.
									MainActivity.databaseInstance(
											getActivity().getBaseContext())
											.insertSavedSearch(
													context,
													name,
													current_pos.latitude,
													current_pos.longitude,
													city,
													current_zoom,
													Data.getMinPrice(context),
													Data.getMaxPrice(context),
													Data.getProtype(context),
													Data.getFresh(context),
													Data.getBeds(context),
													Data.getBaths(context),
													Data.getPetType(context),
													Data.getSmokeType(context),
													Data.getFurnishType(context),
													Data.getKids(context),
													Data.getParkingString(context),
													Data.getHomeFeaturesString(context),
													Data.getIncludedUtilitiesString(context),
													Data.getNoVacancy(context));

									// A second dialog confirms the insert. It is shown only when
									// getMap returned a map.
									CustomDialogBuilder builder = new CustomDialogBuilder(
											getActivity());
									builder.getBuilder().setMessage(
											"Search Saved!");
									builder.getBuilder().setPositiveButton(
											"Ok", null);

									BlueAlertDialog dialog2 = new BlueAlertDialog(
											builder.getBuilder().create());
									dialog2.show();
								}
							}
						});
				builder.getBuilder().setNegativeButton("Cancel", null);
				BlueAlertDialog dialog2 = new BlueAlertDialog(builder
						.getBuilder().create());
				dialog2.show();
				// The keyboard is forced open and focus moves to the name field as soon as the
				// dialog appears.
				dialog2.getAlert().getWindow()
						.setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
				text.requestFocus();
			}
		});

		btnMapType = (ImageView) rootView.findViewById(R.id.btn_map_type);
		btnMapType.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (getActivity() instanceof MainActivity) {
					((MainActivity) getActivity()).saveHeaderHeight();
				}
				// Any value other than NORMAL or HYBRID falls into the else branch, so SATELLITE
				// goes back to NORMAL. The button image changes together with the type.
				if (currentMapType == GoogleMap.MAP_TYPE_NORMAL) {
					btnMapType.setImageResource(R.drawable.map_view_button_hybrid);
					currentMapType = GoogleMap.MAP_TYPE_HYBRID;
				} else if (currentMapType == GoogleMap.MAP_TYPE_HYBRID) {
					btnMapType.setImageResource(R.drawable.map_view_button_satellite);
					currentMapType = GoogleMap.MAP_TYPE_SATELLITE;
				} else {
					btnMapType.setImageResource(R.drawable.map_view_button_map);
					currentMapType = GoogleMap.MAP_TYPE_NORMAL;
				}
				getMap().setMapType(currentMapType);
			}
		});

		recordsLayout = (LinearLayout) rootView
				.findViewById(R.id.recordsNumberLayout);
		progressLayout = (LinearLayout) rootView
				.findViewById(R.id.progressLayout);
		totalRecordsNumber = (TextView) rootView.findViewById(R.id.total);

		// Colours the first "refine" in the layout's text light blue. The span runs from that
		// word's index to index plus six characters.
		TextView refineText = (TextView) rootView.findViewById(R.id.refine);
		String fullString = refineText.getText().toString();
		Spannable str = new SpannableString(fullString);
		str.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.light_blue)),
				fullString.indexOf("refine"),
				fullString.indexOf("refine") + "refine".length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		refineText.setText(str, TextView.BufferType.SPANNABLE);
		mainLayout = (FrameLayout) rootView.findViewById(R.id.mainFrameLayout);

		setUpMap();
		return rootView;
	}

	/**
	 * Zoom 14. keepSearchText is set after the move so that the getCordinates call this move
	 * triggers leaves the search box text alone.
	 */
	public void moveCameraToLocation(LatLng loc) {
		getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(loc, 14));
		keepSearchText = true;
	}

	/**
	 * After the move, stores the saved filters so that the getCordinates call this move triggers
	 * sends findSavedLocations instead of findLocations.
	 */
	public void moveCameraToLocation(LatLng loc, float zoom,
			SavedSearchData data) {
		getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(loc, zoom));
		savedSearchData = data;
	}

	/**
	 * Called by the info window adapter. It centres the camera on the marker and builds a custom
	 * window from the first record stored under the marker's Key. If no record matches, the window
	 * shows only the title.
	 */
	@SuppressLint("InflateParams")
	private View showInfoWindow(final Marker marker,
			GoogleMap.InfoWindowAdapter adapter) {

		getMap().animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
		String title = marker.getTitle();
		String ll = marker.getSnippet();
		// The snippet is split on a single space, and its first two parts form the Key, so a
		// snippet with no space throws at coordinates[1].
		String[] coordinates = ll.split(" ");
		final Key key = new Key("" + coordinates[0], "" + coordinates[1]);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.layout_info_window, null);
		v.setId(123456);
		TextView t = (TextView) v.findViewById(R.id.name);
		t.setText(title);

		ImageView icon = (ImageView) v.findViewById(R.id.icon);
		TextView city = (TextView) v.findViewById(R.id.textCity);
		TextView desc = (TextView) v.findViewById(R.id.textDescription);

		if (records.get(key) != null) {

			if (records.get(key).get(0).getThumb() != null) {
				String imgFilePath = records.get(key).get(0).getThumb();
				icon.setTag(imgFilePath);
				// The thumbnail loads asynchronously, 200 by 200. When the download finishes, the
				// window is hidden and shown again, because Maps draws an info window as a still
				// image and will not pick up the new bitmap otherwise.
				manager.displayImage(imgFilePath, icon, 200, 200,
						new BitmapManager.OnDownloadCompleteListener() {
							@Override
							public void onDownloadComplete() {
								if (marker != null) {
									if (marker.isInfoWindowShown()) {
										marker.hideInfoWindow();
										marker.showInfoWindow();
									}
								}
							}
						}, false);

			}
			if (records.get(key).get(0).getAddress() != null) {

				city.setText(""
						+ records.get(key).get(0).getCommunity().toString());
			} else {
				city.setText("");
			}
			// Builds the description line by line. For example, price 1200, 2 bedrooms, 1 bath and
			// 850 square feet give "$1200", then a new line, "2  beds , 1 bath 850 sqfeet".
			if (records.get(key).get(0).getUnitprice() != null) {
				desc.setText("$"
						+ records.get(key).get(0).getUnitprice().toString());
			} else {
				desc.setText("");
			}

			// The beds text appends getBaths() whenever bedrooms is present, so a record with
			// bedrooms but no baths throws here.
			if (records.get(key).get(0).getBedrooms() != null) {
				desc.setText(desc.getText()
						+ "\n"
						+ ""
						+ records.get(key).get(0).getBedrooms().toString()
						+ "  beds , "
						+ records.get(key).get(0).getBaths().toString()
						+ " bath");
			}
			if (records.get(key).get(0).getSqfeet() != null
					&& records.get(key)
							.get(0).getSqfeet().length() > 0) {
				desc.setText(desc.getText() + " "
						+ records.get(key).get(0).getSqfeet().toString()
						+ " sqfeet");
			}

		}

		return v;
	}

	/**
	 * Opens a bottom panel that lists every record at the marker's Key and turns clickedMarker
	 * green. Callers set clickedMarker to this marker first. Nothing happens if the Key has no
	 * records.
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void showInfoListWindow(final Marker marker) {
		String ll = marker.getSnippet();
		String[] coordinates = ll.split(" ");
		final Key key = new Key("" + coordinates[0], "" + coordinates[1]);
		if (records.get(key) != null) {

			LayoutInflater inflater = (LayoutInflater) getActivity()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.layout_info_list_window, null);
			// removeInfoListWindow finds the panel again through this id.
			v.setId(123098);
			isInfoListShown = true;

			TextView t = (TextView) v.findViewById(R.id.name);
			ImageView close = (ImageView) v.findViewById(R.id.buttonClose);
			final ArrayList<ApplicationDataSet> rec = records.get(key);

			// One record gives a plain green marker; more than one gives a green marker labelled
			// with the count, for example "3".
			if (rec.size() == 1) {
				clickedMarker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.green_marker));
			} else {
				clickedMarker.setIcon(Utils.getTextMarker("" + rec.size(),
						getResources(), R.drawable.green_marker));
			}
			ListView list = (ListView) v.findViewById(R.id.list);
			// The fast scroller is pinned only when there is more than one row. Levels above 11
			// take this branch, levels below 11 take the reflection branch, and level 11 itself
			// takes neither.
			if (Build.VERSION.SDK_INT > 11) {
				if (rec.size() == 1) {
					list.setFastScrollAlwaysVisible(false);
				} else {
					list.setFastScrollAlwaysVisible(true);
				}
			}

			// older platforms: swap the fast scroller thumb through reflection
			if (Build.VERSION.SDK_INT < 11) {
				try {

					// Reads AbsListView's private mFastScroller and replaces its mThumbDrawable
					// with scroll_thumb. Any failure is printed and the list is shown unchanged.
					Field f = AbsListView.class.getDeclaredField("mFastScroller");
					f.setAccessible(true);
					Object o = f.get(list);
					f = f.getType().getDeclaredField("mThumbDrawable");
					f.setAccessible(true);
					Drawable drawable = (Drawable) f.get(o);
					Drawable drawable1 = getResources().getDrawable(
							R.drawable.scroll_thumb);
					f.set(o, drawable1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A row tap opens DetailsActivity with the record at that row as the "item" extra. The
			// row indexes the same list given to the adapter as long as records has not been
			// replaced.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					try {
						Log.d(TAG,
								"onItemClick : item"
										+ records.get(key).get(position)
												.toString());
						Intent intent = new Intent(getActivity()
								.getBaseContext(), DetailsActivity.class);
						intent.putExtra("item", records.get(key).get(position));
						getActivity().startActivity(intent);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			});
			LocationAdapter adapter = new LocationAdapter(getActivity(), 0,
					rec, manager);
			list.setAdapter(adapter);
			t.setText(rec.get(0).getTitle());

			close.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					removeInfoListWindow();
				}
			});
			// The panel is added full width at the bottom of mainLayout and kept invisible until
			// its height is known.
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.BOTTOM | Gravity.LEFT;
			mainLayout.addView(v, params);
			v.setVisibility(View.INVISIBLE);
			final ViewTreeObserver observer = v.getViewTreeObserver();
			final View view = v;
			// Runs once, after the first layout, and then removes itself. The height is capped at
			// half the screen: on a 1920-pixel screen a 1200-pixel panel becomes 960. The panel is
			// then shown and slides up.
			observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					observer.removeGlobalOnLayoutListener(this);
					DisplayMetrics dm = new DisplayMetrics();
					getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
					int    screenh = dm.heightPixels;
					int    layouth = view.getHeight();
					// the list takes at most half of the screen
					if (layouth > screenh/2) {
						layouth = screenh/2;
					}

					LatLng center = marker.getPosition();
					Projection projection = getMap().getProjection();
					Point s = projection.toScreenLocation(center);
					s.y -= screenh/2 - layouth - Utils.getMarkerHeigh(getResources());
					view.getLayoutParams().height=layouth;

					view.requestLayout();

					view.setVisibility(View.VISIBLE);

                    view.startAnimation(AnimationUtils.loadAnimation(
                            getActivity().getBaseContext(), R.anim.slide_up));
				}
			});
		}

	}

	/**
	 * Reverses showInfoListWindow. It restores clickedMarker's normal icon, with a count label
	 * when more than one record is stored, and slides the panel down. It needs clickedMarker set
	 * and the panel with id 123098 attached.
	 */
	private void removeInfoListWindow() {

		String ll = clickedMarker.getSnippet();
		String[] coordinates = ll.split(" ");
		final Key key = new Key("" + coordinates[0], "" + coordinates[1]);
		if (records.get(key) != null) {

			ArrayList<ApplicationDataSet> rec = records.get(key);
			if (rec.size() == 1) {
				clickedMarker.setIcon(BitmapDescriptorFactory
						.fromResource(R.drawable.map_marker));
			} else {
				clickedMarker.setIcon(Utils.getTextMarker("" + rec.size(),
						getResources(), R.drawable.map_marker));
			}


		}
		final View v = mainLayout.findViewById(123098);
		Animation anim = AnimationUtils.loadAnimation(
				getActivity().getBaseContext(), R.anim.slide_down);
		anim.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is removed and isInfoListShown cleared only when the animation ends,
				// so the flag stays true while the slide runs.
				mainLayout.removeView(v);
				isInfoListShown = false;
			}
		});
		v.startAnimation(anim);

	}

	/**
	 * Caches the first non-null map that mapView returns. A null result is not stored, so the next
	 * call asks the MapView again.
	 */
	private GoogleMap	getMap() {
		if (googleMap == null) {
			googleMap = mapView.getMap();
		}
		return googleMap;
	}

	/**
	 * The MapView pauses before the fragment does and resumes after it.
	 */
	@Override
	public void onPause() {
		mapView.onPause();
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onDestroy() {

		if (mapView != null) {
			mapView.onDestroy();

		}

		super.onDestroy();
	}

	/**
	 * Registers every map listener. Each handler reads the marker's snippet into a Key and uses
	 * records to decide what to do.
	 */
	private void setUpMap() {
		try {
			MapsInitializer.initialize(getActivity());
		} catch (Throwable e) {
		}

		// Tapping the info window opens details for the first record at that marker. Markers with
		// no stored record do nothing.
		getMap().setOnInfoWindowClickListener(new OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker paramMarker) {
				String ll = paramMarker.getSnippet();
				String[] coordinates = ll.split(" ");
				final Key key = new Key("" + coordinates[0], ""
						+ coordinates[1]);
				if (records.get(key) != null) {
					Intent intent = new Intent(getActivity().getBaseContext(),
							DetailsActivity.class);
					intent.putExtra("item", records.get(key).get(0));
					getActivity().startActivity(intent);
				}

			}
		});
		// getInfoWindow supplies the whole window frame. getInfoContents returns null, which Maps
		// uses only when getInfoWindow itself returns null.
		getMap().setInfoWindowAdapter(new InfoWindowAdapter() {

			@Override
			public View getInfoWindow(final Marker paramMarker) {
				return showInfoWindow(paramMarker, this);
			}

			@Override
			public View getInfoContents(Marker paramMarker) {
				return null;
			}
		});
		// Every camera change fetches listings for the new bounds, except the one change that
		// comes right after a text search; that one clears isSearch and returns.
		getMap().setOnCameraChangeListener(new OnCameraChangeListener() {

			@Override
			public void onCameraChange(CameraPosition arg0) {
				Log.d("onCameraChanged", "***");
				if (isSearch == false) {
					getCordinates();
				} else {
					isSearch = false;
				}
			}
		});
		getMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {

			@Override
			public void onMapClick(LatLng latLng) {
				if (isInfoListShown == true) {
					removeInfoListWindow();
				}
			}
		});
		// Returning true consumes the tap, so Maps skips its default centring and info window for
		// markers that have records. Markers without records return false and get the default
		// behaviour. When the panel is open, a tap only closes it; otherwise any visible info
		// window is hidden and the panel opens for this marker.
		getMap().setOnMarkerClickListener(new OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker arg0) {
				boolean b = false;
				String ll = arg0.getSnippet();
				String[] coordinates = ll.split(" ");
				final Key key = new Key("" + coordinates[0], ""
						+ coordinates[1]);
				if (records.get(key) != null) {
					if (isInfoListShown) {
						removeInfoListWindow();
					} else {
						if (clickedMarker != null) {
							if (clickedMarker
									.isInfoWindowShown()) {
								clickedMarker
										.hideInfoWindow();
							}
						}
						clickedMarker = arg0;
						showInfoListWindow(arg0);
					}
					b = true;
				}
				return b;
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle arg0) {
		if (mapView != null) {
			mapView.onSaveInstanceState(arg0);
		}
		super.onSaveInstanceState(arg0);
	}



	/**
	 * Asks MyLocation for a fix. The result is posted through progressLayout so that the camera
	 * move or toast runs on the UI thread, whichever thread gotLocation is called on. A fix moves
	 * to zoom 16; a null location shows a toast.
	 */
	private void moveMapToMyLocation() {

		myLocation = new MyLocation() {
			LocationResult	locationResult	= new LocationResult() {
												@Override
												public void gotLocation(final Location _location) {
													progressLayout
															.post(new Runnable() {
																@Override
																public void run() {
																	if (_location != null) {

																		getMap().moveCamera(
																				CameraUpdateFactory
																						.newLatLngZoom(
																								new LatLng(_location.getLatitude(),
																										_location
																												.getLongitude()),
																								16));
																	} else {
																		Toast.makeText(
																				getActivity()
																						.getBaseContext(),
																				"Your location is not available!",
																				Toast.LENGTH_SHORT)
																				.show();
																	}

																}
															});

												}
											};

			@Override
			public void locationClick() {
				myLocation.getLocation(getActivity().getBaseContext(),
						locationResult);
			}
		};
		myLocation.locationClick();
	}

	/**
	 * Triggered by camera changes. It closes the list panel, clears the search box unless
	 * keepSearchText is set, and then requests either the saved search or the plain visible
	 * region. Any Throwable is printed and no fetch starts.
	 */
	public void getCordinates() {
		isSearch = false;
		if (isInfoListShown) {
			removeInfoListWindow();
			isInfoListShown = false;
		}
		String requestUrl = "";
		try {
			if (getActivity() != null) {
				// The search box is cleared so a region fetch is not taken for a text search. A
				// bookmark's name stays through the one fetch that its move starts.
				if (((MainActivity) getActivity()).getSearch() != null && !keepSearchText) {
					((MainActivity) getActivity()).getSearch().setText("");
				}
			}
			keepSearchText = false;
			final LatLngBounds bounds = googleMap.getProjection()
					.getVisibleRegion().latLngBounds;
			// The southwest corner gives the low latitude and longitude, and the northeast corner
			// gives the high ones.
			double lowlatitude = bounds.southwest.latitude;
			double lowlongitude = bounds.southwest.longitude;
			double highlatitude = bounds.northeast.latitude;
			double highlongitude = bounds.northeast.longitude;
			
			// A pending saved search always wins. Its parking, home features and utilities filters
			// come from shared preferences under id plus name plus a suffix: id 7 and name "Home"
			// read "7HomeSHARED_PREF_DB_PARKIG_KEY". It is cleared after this one request.
			if (savedSearchData != null) {
				requestUrl = APIManager.findSavedLocations("" + lowlatitude,
						"" + lowlongitude, "" + highlatitude, ""
								+ highlongitude, getActivity().getBaseContext(), 
										savedSearchData.getMin(), 
										savedSearchData.getMax(), 
										savedSearchData.getProperty(), 
										savedSearchData.getFreshlistings(), 
										savedSearchData.getNr_bedrooms(), 
										savedSearchData.getNr_bathrooms(), 
										savedSearchData.getPets(), 
										savedSearchData.getSmoking(), 
										savedSearchData.getFurnished(), 
										savedSearchData.getKids(), 
										Data.getStringFromSharedPreferences(getActivity(), 
												savedSearchData.getId() + savedSearchData.getName() + "SHARED_PREF_DB_PARKIG_KEY"),
										Data.getStringFromSharedPreferences(getActivity(), 
												savedSearchData.getId() + savedSearchData.getName() + "SHARED_PREF_DB_HOME_FEATURES_KEY"),
										Data.getStringFromSharedPreferences(getActivity(), 
												savedSearchData.getId() + savedSearchData.getName() + "SHARED_PREF_DB_INCLUDED_UTILITIES_KEY"),
										savedSearchData.getVacancy());
				
				Log.d("getCordinates", "requestUrl: " + requestUrl);
				
				doListing(requestUrl, false);
				savedSearchData = null;
			} else if (clickedMarker == null
					|| (clickedMarker != null && !clickedMarker
							.isInfoWindowShown() && !isInfoListShown)) {
				// The plain region fetch runs only when no marker has been clicked, or when the
				// clicked marker's info window and the list panel are both closed. Otherwise no
				// request is made.
				requestUrl = APIManager.findLocations("" + lowlatitude, ""
						+ lowlongitude, "" + highlatitude, "" + highlongitude,
						getActivity().getBaseContext());
				Log.d("getCordinates", "->requestUrl: " + requestUrl);
				doListing(requestUrl, false);
			}
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Starts a text search. isSearch is set only after doListing returns without throwing, so the
	 * camera change made by the result move is skipped.
	 */
	public void getSearch(String text) {
		Log.d(TAG, "getSearch : " + text);
		try {
			String requestUrl = APIManager.searchLocations(text, getActivity()
					.getBaseContext());
			doListing(requestUrl, true);
			isSearch = true;
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	/**
	 * Starts a fetch only while the fragment is attached and online; offline shows "Check
	 * Network". Every task state, including none, leads to a new Mapdatatask; a running or pending
	 * task is first cancelled with interrupt. The text before the first "&" is checked for the
	 * word "null" to show an error and go back, so requestUrl must contain an "&".
	 */
	public void doListing(String requestUrl, boolean isSearch) {
		Log.d(TAG, "doListing : " + requestUrl + "isSearch : " + isSearch);

		if (this.isAdded()) {
			Log.d(TAG, "========================== Attached");

			if (getActivity() != null) {
				boolean flag = Utils.haveInternetCOnnection(getActivity()
						.getBaseContext());
				if (flag) {
					if (currenttask == null) {
						currenttask = new Mapdatatask(isSearch);
						Log.d(TAG,
								"1 url: "
										+ requestUrl.substring(0,
												requestUrl.indexOf("&")));
						if (requestUrl.substring(0, requestUrl.indexOf("&"))
								.contains("null")) {
							Toast.makeText(getActivity(),
									"An error occurred, please try again.",
									Toast.LENGTH_SHORT).show();
							getActivity().onBackPressed();
						}
						currenttask.execute(requestUrl);
					} else if (currenttask != null
							&& currenttask.getStatus() == AsyncTask.Status.FINISHED) {
						currenttask = null;
						currenttask = new Mapdatatask(isSearch);
						Log.d(TAG,
								"2 url: "
										+ requestUrl.substring(0,
												requestUrl.indexOf("&")));
						if (requestUrl.substring(0, requestUrl.indexOf("&"))
								.contains("null")) {
							Toast.makeText(getActivity(),
									"An error occurred, please try again.",
									Toast.LENGTH_SHORT).show();
							getActivity().onBackPressed();
						}
						currenttask.execute(requestUrl);
					} else if (currenttask != null
							&& currenttask.getStatus() == AsyncTask.Status.RUNNING) {
						Log.e(TAG, "currenttask" + currenttask.getStatus());
						currenttask.cancel(true);
						currenttask = null;
						currenttask = new Mapdatatask(isSearch);
						Log.d(TAG,
								"3 url: "
										+ requestUrl.substring(0,
												requestUrl.indexOf("&")));
						if (requestUrl.substring(0, requestUrl.indexOf("&"))
								.contains("null")) {
							Toast.makeText(getActivity(),
									"An error occurred, please try again.",
									Toast.LENGTH_SHORT).show();
							getActivity().onBackPressed();
						}
						currenttask.execute(requestUrl);
					} else if (currenttask != null
							&& currenttask.getStatus() == AsyncTask.Status.PENDING) {
						Log.e(TAG, "" + currenttask.getStatus());
						currenttask.cancel(true);
						currenttask = null;
						currenttask = new Mapdatatask(isSearch);
						Log.d(TAG,
								"4 url: "
										+ requestUrl.substring(0,
												requestUrl.indexOf("&")));
						if (requestUrl.substring(0, requestUrl.indexOf("&"))
								.contains("null")) {
							Toast.makeText(getActivity(),
									"An error occurred, please try again.",
									Toast.LENGTH_SHORT).show();
							getActivity().onBackPressed();
						}
						currenttask.execute(requestUrl);
					}
				} else {
					Toast.makeText(getActivity().getBaseContext(),
							"Check Network", Toast.LENGTH_SHORT).show();
				}
			}
		} else {
			Log.e(TAG, "========================Not Attached");
		}
	}

	/**
	 * One fetch. isSearch here is this task's copy, and the fragment's own flag is reached as
	 * LocationsMapFragment.this.isSearch.
	 */
	private class Mapdatatask extends AsyncTask<String, Void, String> {
		private ApplicationHandler	myHandler;
		private String	            valueoftotal;
		boolean isSearch = false;
		
		public Mapdatatask(boolean isSearch) {
			this.isSearch = isSearch;
		}
		
		@Override
		protected synchronized void onPreExecute() {
			recordsLayout.setVisibility(View.GONE);
			progressLayout.setVisibility(View.VISIBLE);
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			String response = "";
			try {
				Log.d(TAG, "Mapdatatask : " + params[0]);
				Log.d(TAG, "isAdded() : " + isAdded());

				// The request and the JSON wrapping both run off the UI thread. Any failure sets
				// response to empty, so onPostExecute only clears the map.
				response = APIManager.executeAPIRequest(params[0]);
				Log.d(TAG, "Mapdatatask response " + response);

				if (getActivity() != null && isAdded()) {
					myHandler = new ApplicationHandler(new JSONObject(response), getMap(),
							getResources());
				}

			} catch (Throwable t) {
				t.printStackTrace();
				response = "";
			}

			return response;
		}

		@Override
		protected synchronized void onPostExecute(String result) {
			progressLayout.setVisibility(View.GONE);
			if (getActivity() != null && !isInfoListShown) {

				Log.d(TAG, "==================================onPostExecute");
				Log.d(TAG, "getMap() : " + getMap());
				Log.d(TAG, "result : " + result);
				getMap().clear();
				if (!result.equals("")) {

					try {

						// parsData receives the map and returns the new records map. items and the
						// total come from the same handler.
						records = myHandler.parsData(getMap(), getResources());
						items = myHandler.getParsedData();
						LogService.log(TAG, "items : " + items.size());
						valueoftotal = myHandler.getValue();
						LogService.log(TAG, "valueoftotal : " + valueoftotal);
						if (valueoftotal != null && !valueoftotal.equalsIgnoreCase("")) {
							
							String text = ((MainActivity) getActivity()).getSearchText();
							// Despite its name, the flag is true when the search box holds text.
							boolean isSearchBarEmpty = (text != null && text.length() > 0) ? true : false;
							LogService.log(TAG, "isNotEmpty : " + isSearchBarEmpty);
							
							// A total that is not a number throws here and is caught below, which
							// leaves the camera and count bar untouched.
							int totalListings = Integer.parseInt(valueoftotal);
							
							
							// With search text, the camera always goes to the results; more than
							// 100 also shows the count bar, and 0 shows the no-listings toast.
							// Without text, 1 to 100 moves the camera, 0 shows the toast, and any
							// other value shows the count bar. For example, 250 without text shows
							// "250" and the camera stays put.
							if ( isSearchBarEmpty)
							{
								moveCameraToMapObjects();
								if (totalListings > 100) {
									showTotalRecordsToast();
								} 
								if (totalListings == 0) {
									showNoListingsToast();
								}
							} else {
								if (totalListings > 0 && totalListings <= 100) {
									moveCameraToMapObjects();
								} else if (totalListings == 0){
									showNoListingsToast();
								} else {
									showTotalRecordsToast();
								}

							}
							
							
						}

					} catch (Throwable t) {
						t.printStackTrace();
					}

				}
				super.onPostExecute(result);
			}

		}

		/**
		 * Centred toast; it also disables MainActivity's list button.
		 */
		private void showNoListingsToast() {
			Toast toast = Toast
					.makeText(getActivity()
							.getApplicationContext(),
							"No Listing Found",
							Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			((MainActivity) getActivity())
					.enableDisableListBtn(false);
		}

		/**
		 * Shows the count bar with the total and disables the list button; no toast is shown.
		 */
		private void showTotalRecordsToast() {
			recordsLayout.setVisibility(View.VISIBLE);
			totalRecordsNumber.setText(valueoftotal);
			((MainActivity) getActivity())
					.enableDisableListBtn(false);
		}

		/**
		 * Only a search task moves the camera: it goes to the first entry of the records HashMap,
		 * whose order is not defined, at zoom 15. A search with no records clears the fragment's
		 * isSearch so the next camera change fetches. The list button is enabled whenever the
		 * handler and items exist.
		 */
		private void moveCameraToMapObjects() {
			if (myHandler != null && items != null) {
				Iterator<Map.Entry<Key, ArrayList<ApplicationDataSet>>> miterator = records
						.entrySet().iterator();

				if (records.size() > 0 && isSearch) {
					Map.Entry<Key, ArrayList<ApplicationDataSet>> r = miterator
							.next();
					ApplicationDataSet h = r.getValue().get(0);
					// Latitude and longitude are stored as strings and parsed here; a value that
					// is not a number throws and is caught in onPostExecute.
					LatLng latlng = new LatLng(Double.parseDouble(h
							.getLatitude()), Double.parseDouble(h
							.getLongitude()));
					getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latlng,15));
				} else if (isSearch) {
					LocationsMapFragment.this.isSearch = false;
				}
				((MainActivity) getActivity())
						.enableDisableListBtn(true);
			}
		}
		
		@Override
		protected void onCancelled() {
			// Clears the field so the next doListing starts a new task, unless a newer task
			// already holds it.
			if (currenttask == this)
				currenttask = null;
		}
	}

	/**
	 * Returns the field itself, which the next completed fetch replaces.
	 */
	public ArrayList<ApplicationDataSet> getItems() {
		return items;
	}

	public void setItems(ArrayList<ApplicationDataSet> items) {
		this.items = items;
	}

	public Map<Key, ArrayList<ApplicationDataSet>> getRecords() {
		return records;
	}

	/**
	 * Whatever is set here is replaced by the next completed fetch.
	 */
	public void setRecords(Map<Key, ArrayList<ApplicationDataSet>> records) {
		this.records = records;
	}

}
