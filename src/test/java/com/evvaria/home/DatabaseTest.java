/*
 * Robolectric tests of moving rows from the old id-keyed saved and recently viewed tables into the
 * ref-id tables, and of the schema left by onUpgrade. They write old rows directly through
 * DatabaseHelper, then reset MainActivity's private static dbIsActivated by reflection so the next
 * start runs again. Results are read back through DatabaseManager. setUp calls
 * TestSupport.useListingsServer before fetching the manager.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evvaria.home.database.DatabaseHelper;
import com.evvaria.home.database.DatabaseManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

    @Test
    public void theFirstStartMovesOldSavedAndRecentRowsToTheRefTables() throws Throwable {
        SQLiteDatabase old = new DatabaseHelper(context).getWritableDatabase();
        // Old rows are keyed by a plain numeric id and hold the listing JSON in value, so the move
        // has to take the ref id from that JSON.
        old.execSQL("insert into saved_items (id, value) values (?, ?)", new Object[] { 7, TestSupport.listingJson("C1004") });
        old.execSQL("insert into recently_viewed_items (id, value) values (?, ?)",
                new Object[] { 8, TestSupport.listingJson("C1005") });
        old.close();
        Field activated = MainActivity.class.getDeclaredField("dbIsActivated");
        activated.setAccessible(true);
        // Set to false so databaseInstance treats the following start as the first one.
        activated.set(null, false);

        // The manager is fetched again after the city pick, so the assertions read the instance
        // that start produced.
        TestSupport.pickCity(R.id.calgaryBtn);
        db = MainActivity.databaseInstance(context);
        assertTrue(db.doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID));
        assertTrue(db.getAllSavedItems().contains("\"ref_id\":\"C1004\""));
        assertTrue(db.getAllRecentlyViewedItems().contains("\"ref_id\":\"C1005\""));
        // The old rows are gone, and the saved item is found by its ref id.
        db.deleteSavedItem("C1004");
        // Deleting by "C1004" empties the saved items, which shows the moved row is keyed by its
        // ref id. An empty result reads as "".
        assertEquals("", db.getAllSavedItems());
        SQLiteDatabase check = new DatabaseHelper(context).getReadableDatabase();
        // Zero rows in the old table shows the move removed what it copied.
        assertEquals(0, DatabaseUtils.queryNumEntries(check, "saved_items"));
        check.close();
    }

    @Test
    public void anUpgradeLeavesWorkingTablesAndAMigrationKeepsTheRowsItDidNotRead() throws Throwable {
        SQLiteDatabase old = new DatabaseHelper(context).getWritableDatabase();
        // Upgrading from version 1 to 2 leaves a saved_searches table that exists and is empty.
        new DatabaseHelper(context).onUpgrade(old, 1, 2);
        assertEquals(0, DatabaseUtils.queryNumEntries(old, "saved_searches"));
        // An old recent row is still there while the ref table already exists.
        db.insertRecentlyViewedItem("C1004", TestSupport.listingJson("C1004"));
        old.execSQL("insert into recently_viewed_items (id, value) values (?, ?)",
                new Object[] { 8, TestSupport.listingJson("C1005") });
        db.updateDB(context);
        // The recent row with id 8 is still counted, because updateDB ran while the ref table
        // already existed and did not move it.
        assertEquals(1, DatabaseUtils.queryNumEntries(old, "recently_viewed_items"));
        old.close();
    }
}
