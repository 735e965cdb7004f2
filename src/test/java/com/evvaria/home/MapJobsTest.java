/*
 * Exercises the city picker and the main map screen against the test listings server: picking a
 * city, loading the visible area's listings as markers, dragging, keyword search, bookmarks, my
 * location, map types and saving a search. Filters stored in preferences before a screen loads,
 * such as minimum price, bedrooms or parking, shape what the map loads and what a saved search
 * keeps. Most tests reach a loaded Calgary map through TestSupport. They then check the map
 * fragment's items and the GoogleMap camera, waiting wherever a result arrives after a load.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.data.SavedSearchData;
import com.evvaria.home.fragment.ListFragment;
import com.evvaria.home.fragment.LocationsMapFragment;
import com.evvaria.home.utils.Constants;
import com.evvaria.home.utils.Data;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapJobsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.useListingsServer();
    }

    @Test
    public void pickingACitySetsItAndTheSiteLinkOpensTheBrowser() {
        // The city screen sets global values as well as starting MainActivity.
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        city.findViewById(R.id.edmontonBtn).performClick();
        // Picking Edmonton sets the static city name and API URL and stores 1 as the selected
        // city; Calgary stores 0.
        assertEquals("Edmonton", Constants.CITYNAME);
        assertEquals(Constants.STATEURL_EDMONTON, Constants.STATEURL);
        assertEquals(1, Data.getSelectedCity(city));
        // Each city click starts MainActivity, and the intent is read right after the click so
        // every pick is checked on its own.
        assertEquals(MainActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());

        city.findViewById(R.id.calgaryBtn).performClick();
        assertEquals("Calgary", Constants.CITYNAME);
        assertEquals(0, Data.getSelectedCity(city));
        assertEquals(MainActivity.class.getName(), shadowOf(city).getNextStartedActivity().getComponent().getClassName());

        // The site link starts a browser view intent with a fixed address.
        city.findViewById(R.id.rent_faster).performClick();
        Intent browser = shadowOf(city).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("http://www.homefinder.example"), browser.getData());

        // The city buttons get one pressed overlay over their own background, and a cleared background stays clear.
        View button = city.findViewById(R.id.calgaryBtn);
        // The state list's drawable at index 1 is a ColorDrawable laid over the button's own
        // background.
        StateListDrawable background = (StateListDrawable) button.getBackground();
        assertTrue(background.getStateDrawable(1) instanceof ColorDrawable);
        // Setting null must leave the background null; nothing restores the state list.
        button.setBackground(null);
        assertNull(button.getBackground());
    }

    @Test
    public void aRecreatedMapScreenKeepsOneMapAndOnePage() throws Exception {
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        city.findViewById(R.id.calgaryBtn).performClick();
        // MainActivity is built from the intent the city click started, the same path a real pick
        // takes.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class,
                shadowOf(city).getNextStartedActivity()).setup();
        // Waits for the first load of eight listings before switching to the list page.
        TestSupport.waitUntil(() -> TestSupport.mapFragment(screen.get()).getItems().size() == 8);
        screen.get().findViewById(R.id.list).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Recreating restores the saved fragments, so counting them checks that no second map or
        // list page is added on top of the restored ones.
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        int maps = 0, lists = 0;
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            maps += fragment instanceof LocationsMapFragment ? 1 : 0;
            lists += fragment instanceof ListFragment ? 1 : 0;
        }
        assertEquals(1, maps);
        assertEquals(1, lists);
        // Back on the list page goes to the map.
        screen.get().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // The map on screen still loads the area it is dragged to.
        TestSupport.drag(TestSupport.mapView(screen.get()), 300, 0);
        // Any count other than eight shows the drag started a new load.
        TestSupport.waitUntil(() -> TestSupport.mapFragment(screen.get()).getItems().size() != 8);
    }

    @Test
    public void theMapLoadsTheListingsOfTheVisibleAreaAsOneMarkerPerLocation() throws Exception {
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        // The fragment holds both the listings (getItems) and the marker records (getRecords);
        // listings at one location fold into one record.
        LocationsMapFragment map = TestSupport.mapFragment(activity);
        // The Airdrie listing lies outside the area around the city centre, the rented one is left out.
        assertEquals(8, map.getItems().size());
        for (ApplicationDataSet item : map.getItems()) {
            assertTrue(item.getRefId(), item.getRefId().startsWith("C"));
        }
        // Two listings share one location.
        assertEquals(7, map.getRecords().size());
        // Eight listings make seven records because two share a marker; with listings loaded the
        // list button is enabled, unlike after the empty search below.
        assertTrue(activity.findViewById(R.id.list).isEnabled());

        // Dragging the map to the right shows the area to the west and loads it.
        MapView view = TestSupport.mapView(activity);
        GoogleMap googleMap = view.getMap();
        LatLng before = googleMap.getCameraPosition().target;
        TestSupport.drag(view, 300, 0);
        // Dragging 300 pixels to the right moves the camera target west, so its longitude falls.
        assertTrue(googleMap.getCameraPosition().target.longitude < before.longitude);
        TestSupport.waitUntil(() -> map.getItems().size() != 8);
    }

    @Test
    public void aSearchWithNoMatchShowsNoListingFound() throws Exception {
        // A minimum price of 5000 is stored before the city is picked, so the first load already
        // uses it.
        Data.setMinPrice(RuntimeEnvironment.getApplication(), "5000");
        MainActivity activity = TestSupport.pickCity(R.id.calgaryBtn);
        TestSupport.waitUntil(() -> "No Listing Found".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(TestSupport.mapFragment(activity).getItems().isEmpty());
        // With nothing loaded, the list button is disabled.
        assertFalse(activity.findViewById(R.id.list).isEnabled());
    }

    @Test
    public void tappingAMarkerOpensItsListingsAndARowOpensTheDetails() throws Exception {
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        MapView view = TestSupport.mapView(activity);
        // The tap point comes from projecting the marker's coordinates, so it follows the map's
        // current camera.
        Point point = view.getMap().getProjection().toScreenLocation(new LatLng(51.0402, -114.0790));
        // The left edge of the icon, clear of the neighbouring marker's.
        TestSupport.tap(view, point.x - 15, point.y - 30);
        shadowOf(Looper.getMainLooper()).idle();

        // findViewById with 123098 finds the panel after a tap on a marker, and finds nothing
        // after the closing tap below.
        View panel = TestSupport.mapFragment(activity).getView().findViewById(123098);
        assertNotNull(panel);
        ListView list = (ListView) panel.findViewById(R.id.list);
        // The panel lists the two listings at that location; clicking position 1 opens the details
        // of C1002.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C1002", ((ApplicationDataSet) details.getParcelableExtra("item")).getRefId());

        // A tap elsewhere on the map closes the panel.
        TestSupport.tap(view, 5, view.getHeight() - 5);
        // The bottom-left corner is clear of markers; after the looper runs a second, the panel is
        // gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(TestSupport.mapFragment(activity).getView().findViewById(123098));
    }

    @Test
    public void aKeywordSearchShowsItsResultsAndSuggestsCommunities() throws Exception {
        // The stored bedroom filter goes out with the keywords as "2+".
        Data.setBeds(RuntimeEnvironment.getApplication(), "2+");
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        LocationsMapFragment map = TestSupport.mapFragment(activity);
        final AutoCompleteTextView search = (AutoCompleteTextView) activity.findViewById(R.id.action_search);
        // With the stored filter of two bedrooms or more, three listings load.
        assertEquals(3, map.getItems().size());

        // Blank text is no search.
        search.setText("   ");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The real sleep gives any background search time to finish before the looper idles, so an
        // unchanged count shows that blank text started nothing.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, map.getItems().size());

        // Typing part of a community name fills the dropdown adapter, whose first suggestion is
        // the full name.
        search.setText("Manchester I");
        TestSupport.waitUntil(() -> search.getAdapter().getCount() > 0);
        assertEquals("Manchester Industrial", search.getAdapter().getItem(0));

        search.setText("Varsity");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> map.getItems().size() == 1);
        assertEquals("C1007", map.getItems().get(0).getRefId());
        // A search with results moves the camera to them at zoom 15.
        assertEquals(15f, TestSupport.map(activity).getCameraPosition().zoom, 0);

        // A search that finds nothing moves no camera, so the next drag loads its area.
        search.setText("Nowhere");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestSupport.waitUntil(() -> map.getItems().isEmpty());
        // A 40-pixel drag is enough to start a load of the new area, which brings back one
        // listing.
        TestSupport.drag(TestSupport.mapView(activity), 40, 0);
        TestSupport.waitUntil(() -> map.getItems().size() == 1);
    }

    @Test
    public void aBookmarkMovesTheMapAndNamesThePlace() throws Exception {
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        // The choice at position 20, confirmed with the positive button, moves the camera to
        // latitude 51.0783033 at zoom 14 and writes the place name into the search box.
        activity.findViewById(R.id.action_bookmark).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(dialog).clickOnItem(20);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GoogleMap map = TestSupport.map(activity);
        assertEquals(51.0783033, map.getCameraPosition().target.latitude, 1e-6);
        assertEquals(14f, map.getCameraPosition().zoom, 0);
        TestSupport.waitUntil(() -> TestSupport.mapFragment(activity).getItems().size() == 2);
        // The name stays in the box through the load that the move starts.
        assertEquals("University of Calgary", activity.getSearchText());
    }

    @Test
    public void myLocationMovesToTheFixOrSaysThereIsNone() throws Exception {
        // Both location permissions are granted so the button reaches the location manager, and
        // both providers are then switched off for the no-location case.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);

        // With no provider enabled, the click only shows the toast.
        activity.findViewById(R.id.btn_location).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Your location is not available!", ShadowToast.getTextOfLatestToast());

        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The click comes before the simulated fix, so the request is already listening when the
        // fix arrives.
        activity.findViewById(R.id.btn_location).performClick();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(51.05);
        fix.setLongitude(-114.08);
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        GoogleMap map = TestSupport.map(activity);
        assertEquals(51.05, map.getCameraPosition().target.latitude, 1e-9);
        // The fix moves the camera onto 51.05 at zoom 16.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
    }

    @Test
    public void theMapTypeButtonCyclesNormalHybridSatellite() throws Exception {
        // Each click moves to the next type and the third returns to normal, so the cycle starts
        // from normal.
        MainActivity activity = TestSupport.pickCity(R.id.calgaryBtn);
        View button = activity.findViewById(R.id.btn_map_type);
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, TestSupport.map(activity).getMapType());
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, TestSupport.map(activity).getMapType());
        button.performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, TestSupport.map(activity).getMapType());
    }

    @Test
    public void saveSearchStoresTheCameraAndFilters() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Bedrooms and parking are stored before the map loads, so the saved search picks up both.
        Data.setBeds(context, "2+");
        Data.setParkingString(context, "Garage");
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        // The save-search dialog takes a name; confirming it stores the search and shows a
        // confirmation dialog.
        activity.findViewById(R.id.btn_save_search).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Near downtown");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Search Saved!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        ArrayList<SavedSearchData> saved = MainActivity.databaseInstance(context).getAllSavedSearches(context, "Calgary");
        assertEquals(1, saved.size());
        assertEquals("Near downtown", saved.get(0).getName());
        // The stored centre is the Calgary default point at zoom 10, the camera the city pick
        // sets.
        assertEquals(Data.CALGARY_POINT.latitude, saved.get(0).getLatitude(), 1e-9);
        assertEquals(10f, saved.get(0).getZoom(), 0);
        assertEquals("2+", saved.get(0).getNr_bedrooms());
        // Parking is read back from shared preferences, not from SavedSearchData, under the search
        // id, its name and a fixed suffix joined together: id 4 would give "4Near
        // downtownSHARED_PREF_DB_PARKIG_KEY".
        assertEquals("Garage", Data.getStringFromSharedPreferences(context,
                saved.get(0).getId() + "Near downtown" + "SHARED_PREF_DB_PARKIG_KEY"));
    }
}
