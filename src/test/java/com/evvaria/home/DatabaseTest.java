package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evvaria.home.data.SavedSearchData;
import com.evvaria.home.database.DatabaseHelper;
import com.evvaria.home.database.DatabaseManager;
import com.evvaria.home.utils.Data;

import java.lang.reflect.Field;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private DatabaseManager db;

    @Before
    public void setUp() throws Exception {
        TestSupport.useListingsServer();
        db = MainActivity.databaseInstance(context);
    }

    private static String listing(String refId) {
        return "{\"ref_id\":\"" + refId + "\",\"title\":\"Listing " + refId + "\"}";
    }

    @Test
    public void savedAndRecentItemsAreKeptOncePerRefIdAndDeleted() throws Exception {
        assertNotEquals(-1, db.insertSavedItem("C1", listing("C1")));
        assertEquals(-1, db.insertSavedItem("C1", listing("C1")));
        db.insertSavedItem("C2", listing("C2"));
        db.insertRecentlyViewedItem("C1", listing("C1"));
        db.insertRecentlyViewedItem("C1", "{\"ref_id\":\"C1\",\"title\":\"changed\"}");
        db.insertRecentlyViewedItem("C3", listing("C3"));

        assertEquals(2, new JSONObject(db.getAllSavedItems()).getInt("total"));
        JSONObject recent = new JSONObject(db.getAllRecentlyViewedItems());
        assertEquals(2, recent.getInt("total"));
        assertTrue(recent.toString().contains("Listing C1"));

        db.deleteSavedItem("C1");
        assertFalse(db.getAllSavedItems().contains("C1"));
        assertTrue(db.getAllSavedItems().contains("C2"));
        db.deleteRecentlyViewedItem("C3");
        assertEquals(1, new JSONObject(db.getAllRecentlyViewedItems()).getInt("total"));
        db.deleteAllSavedItem();
        db.deleteAllRecentlyViewedItem();
        assertEquals("", db.getAllSavedItems());
        assertEquals("", db.getAllRecentlyViewedItems());
    }

    @Test
    public void savedSearchesKeepTheirFiltersPerCity() {
        db.insertSavedSearch(context, "Home", 51.0, -114.0, "Calgary", 12f, "500", "1500", "Condo", "7", "2+", "1",
                "Allowed", "Non-Smoking", "Furnished", "Allowed", "Garage,Street", "Balcony", "Heat,Water", 1);
        db.insertSavedSearch(context, "North", 53.5, -113.5, "Edmonton", 10f, "No Min", "No Max", "Any", "All", "0",
                "0", "Any", "Any", "Any", "Any", "Any", "Any", "Any", 0);
        ArrayList<SavedSearchData> calgary = db.getAllSavedSearches(context, "Calgary");
        assertEquals(1, calgary.size());
        SavedSearchData home = calgary.get(0);
        assertEquals("Home", home.getName());
        assertEquals(12f, home.getZoom(), 0);
        assertEquals("500", home.getMin());
        assertEquals("Condo", home.getProperty());
        assertEquals("2+", home.getNr_bedrooms());
        assertEquals("Non-Smoking", home.getSmoking());
        assertEquals(1, home.getVacancy());
        assertEquals("Garage,Street", Data.getStringFromSharedPreferences(context,
                home.getId() + "HomeSHARED_PREF_DB_PARKIG_KEY"));
        assertEquals("Heat,Water", Data.getStringFromSharedPreferences(context,
                home.getId() + "HomeSHARED_PREF_DB_INCLUDED_UTILITIES_KEY"));

        db.deleteSavedSearch("" + home.getId());
        assertTrue(db.getAllSavedSearches(context, "Calgary").isEmpty());
        assertEquals(1, db.getAllSavedSearches(context, "Edmonton").size());
    }

    @Test
    public void theFirstStartMovesOldSavedAndRecentRowsToTheRefTables() throws Throwable {
        SQLiteDatabase old = new DatabaseHelper(context).getWritableDatabase();
        old.execSQL("insert into saved_items (id, value) values (?, ?)", new Object[] { 7, TestSupport.listingJson("C1004") });
        old.execSQL("insert into recently_viewed_items (id, value) values (?, ?)",
                new Object[] { 8, TestSupport.listingJson("C1005") });
        old.close();
        Field activated = MainActivity.class.getDeclaredField("dbIsActivated");
        activated.setAccessible(true);
        activated.set(null, false);

        TestSupport.pickCity(R.id.calgaryBtn);
        db = MainActivity.databaseInstance(context);
        assertTrue(db.doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID));
        assertTrue(db.getAllSavedItems().contains("\"ref_id\":\"C1004\""));
        assertTrue(db.getAllRecentlyViewedItems().contains("\"ref_id\":\"C1005\""));
        // The old rows are gone, and the saved item is found by its ref id.
        db.deleteSavedItem("C1004");
        assertEquals("", db.getAllSavedItems());
        SQLiteDatabase check = new DatabaseHelper(context).getReadableDatabase();
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(check, "saved_items"));
        check.close();
    }
}
