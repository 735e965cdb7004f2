/*
 * Covers the list and saved pages of the main screen. The list tab shows the map's listings in a
 * sorted grid with a popup menu on each row. The saved tab switches between saved listings,
 * recently viewed listings and saved searches, each with its own actions. Both tests start from a
 * Calgary map loaded from the test listings server. They reach each grid through the fragment
 * found under the page's tag and then its first child fragment.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvaria.home.adapter.FramesAdapter;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.database.DatabaseManager;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ListAndSavedTest {

    /**
     * The same application context reaches the database the screens use, through
     * MainActivity.databaseInstance.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestSupport.useListingsServer();
    }

    private static GridView grid(Fragment page) {
        // Each page fragment's view holds its grid under R.id.grid.
        return (GridView) page.getView().findViewById(R.id.grid);
    }

    /** The name in the grid's first row as it is drawn. */
    private static String firstName(GridView grid) {
        // Idling the main looper 100 ms lets the grid lay out its rows before its first drawn
        // child is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return ((TextView) grid.getChildAt(0).findViewById(R.id.name)).getText().toString();
    }

    /**
     * Reads reference ids from the adapter's items rather than from drawn rows, so rows off the
     * screen count too.
     */
    private static ArrayList<String> refIds(GridView grid) {
        ArrayList<String> ids = new ArrayList<String>();
        FramesAdapter adapter = (FramesAdapter) grid.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            ids.add(adapter.getItems().get(i).getRefId());
        }
        return ids;
    }

    @Test
    public void theListShowsTheMapsListingsSortedAndEachRowHasItsMenu() throws Exception {
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        activity.findViewById(R.id.list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list page is the fragment tagged "2"; the grid lives in the first of its child
        // fragments.
        Fragment list = activity.getSupportFragmentManager().findFragmentByTag("2");
        GridView grid = grid(list.getChildFragmentManager().getFragments().get(0));
        assertEquals(8, grid.getAdapter().getCount());
        // The stored sort is rent from high to low.
        assertEquals("Bridgeland house", firstName(grid));

        // Picking the second sort option and confirming reorders this same grid in place, so the
        // first row changes without looking the grid up again.
        shadowOf(activity).clickMenuItem(R.id.sort);
        AlertDialog sort = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(sort).clickOnItem(1);
        sort.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Varsity room to share", firstName(grid));

        // getView with no convert view builds a fresh row, whose settings button opens that row's
        // popup; a fresh row is built for every action below.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.settings).performClick();
        TestSupport.clickPopupItem(R.id.itemSave);
        assertEquals("Listing Saved!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // The saved item's stored text holds the listing name, so finding the name shows the save
        // reached the database.
        assertTrue(MainActivity.databaseInstance(context).getAllSavedItems().contains("Varsity room to share"));

        grid.getAdapter().getView(0, null, grid).findViewById(R.id.settings).performClick();
        // Map in the row menu starts MapActivity.
        TestSupport.clickPopupItem(R.id.itemMap);
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());

        // A row whose listing has no coordinates offers no directions.
        ((FramesAdapter) grid.getAdapter()).getItems().get(0).setLongitude("");
        // The item was changed in the adapter's own list, so the row built now carries no
        // longitude.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.settings).performClick();
        TestSupport.clickPopupItem(R.id.itemDirections);
        // With a coordinate missing, picking directions starts nothing, so the next started
        // activity is null.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void theSavedPageListsSavedRecentAndSearchesWithTheirActions() throws Exception {
        MainActivity activity = TestSupport.loadedMap(R.id.calgaryBtn);
        DatabaseManager db = MainActivity.databaseInstance(context);
        ArrayList<ApplicationDataSet> items = TestSupport.mapFragment(activity).getItems();
        // Each saved row is stored under its reference id, with the listing's toString as its
        // content.
        db.insertSavedItem(items.get(0).getRefId(), items.get(0).toString());
        db.insertSavedItem(items.get(1).getRefId(), items.get(1).toString());
        db.insertRecentlyViewedItem(items.get(2).getRefId(), items.get(2).toString());
        // Viewing a listing again keeps its first row.
        db.insertRecentlyViewedItem(items.get(2).getRefId(), items.get(3).toString());
        db.insertSavedSearch(context, "Big places", 51.0447, -114.0719, "Calgary", 11f, "No Min", "No Max", "Any",
                "All", "3+", "0", "Any", "Any", "Any", "Any", "Garage,Driveway", "Any", "Any", 1);
        // Each city lists only its own saved searches.
        db.insertSavedSearch(context, "North", 53.5461, -113.4938, "Edmonton", 10f, "No Min", "No Max", "Any",
                "All", "0", "0", "Any", "Any", "Any", "Any", "Any", "Any", "Any", 0);

        // The saved page is the fragment tagged "3", and its saved-listings grid shows first.
        activity.findViewById(R.id.saved).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment savedPage = activity.getSupportFragmentManager().findFragmentByTag("3");
        GridView saved = grid(savedPage.getChildFragmentManager().getFragments().get(0));
        // Both saved listings appear; deleting the first from its row menu leaves one in the grid
        // and one in the database, whose JSON gives the count as "total".
        assertEquals(2, saved.getAdapter().getCount());
        saved.getAdapter().getView(0, null, saved).findViewById(R.id.settings).performClick();
        TestSupport.clickPopupItem(R.id.itemDelete);
        assertEquals(1, saved.getAdapter().getCount());
        assertEquals(1, new JSONObject(db.getAllSavedItems()).getInt("total"));

        // The recently viewed tab replaces the child fragment, so the grid is looked up again.
        savedPage.getView().findViewById(R.id.recently).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GridView recent = grid(savedPage.getChildFragmentManager().getFragments().get(0));
        // Only one id shows although two inserts used it, which matches the keep-first rule above.
        assertEquals(refIds(recent).toString(), "[" + items.get(2).getRefId() + "]");
        recent.getAdapter().getView(0, null, recent).findViewById(R.id.settings).performClick();
        TestSupport.clickPopupItem(R.id.itemDeleteAll);
        assertEquals(0, recent.getAdapter().getCount());
        // Delete all empties both the grid and the table, which then reads back as an empty
        // string.
        assertEquals("", db.getAllRecentlyViewedItems());

        savedPage.getView().findViewById(R.id.search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The saved searches tab shows a ListView, not a grid, and it lists only the Calgary
        // search.
        ListView searches = (ListView) savedPage.getChildFragmentManager().getFragments().get(0).getView()
                .findViewById(R.id.list);
        assertEquals(1, searches.getAdapter().getCount());
        searches.getAdapter().getView(0, null, searches).findViewById(R.id.menu).performClick();
        TestSupport.clickPopupItem(R.id.itemViewDetails);
        // The map shows the saved search's area with its filters: three bedrooms or more with a garage
        // or driveway, rented ones included.
        TestSupport.waitUntil(() -> TestSupport.mapFragment(activity).getItems().size() == 2);
        // Of the two listings loaded, the second is C1006, and the camera takes the stored zoom of
        // 11.
        assertEquals("C1006", TestSupport.mapFragment(activity).getItems().get(1).getRefId());
        assertEquals(11f, TestSupport.map(activity).getCameraPosition().zoom, 0);

        searches.getAdapter().getView(0, null, searches).findViewById(R.id.menu).performClick();
        TestSupport.clickPopupItem(R.id.itemDelete);
        assertEquals(0, searches.getAdapter().getCount());
        // Deleting the only Calgary search leaves getAllSavedSearches empty for that city.
        assertTrue(db.getAllSavedSearches(context, "Calgary").isEmpty());
    }
}
