/*
 * Wraps one writable SQLite connection and stores three kinds of records: saved listings and
 * recently viewed listings, each kept as JSON text, and saved searches with their filter values.
 * open must run before the other methods, because isOpen reads the connection field, which stays
 * null until then. Listings live either in an older table keyed by integer id or in a ref table
 * keyed by text ref id, created on first insert. Reads use the ref table once it exists, deletes
 * touch both tables, and updateDB moves rows from the old table to the new. Most insert, delete
 * and read methods are synchronized on the instance; doesTableExist and updateDB are not.
 */
package com.evvaria.home.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.data.SavedSearchData;
import com.evvaria.home.handler.ApplicationHandler;
import com.evvaria.home.utils.Data;
import com.evvaria.home.utils.LogService;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseManager {

	private static final String TAG = DatabaseManager.class.getSimpleName();

	// Database fields
	private SQLiteDatabase database;
	/**
	 * Owns the connection. close goes through it, after which database reports not open and the
	 * isOpen-guarded methods skip their work.
	 */
	private DatabaseHelper helper;

	public DatabaseManager(Context context) {
		helper = new DatabaseHelper(context);
	}

	/**
	 * Creates the file and runs DatabaseHelper.onCreate on the first call. Throws SQLException if
	 * the file cannot be opened for writing.
	 */
	public void open() throws SQLException {
		database = helper.getWritableDatabase();
	}

	public void close() {
		helper.close();
	}

	/**
	 * Throws NullPointerException if called before open, because database is still null.
	 */
	public boolean isOpen() {
		return database.isOpen();
	}

	/**
	 * Returns the new row id, or -1 when the connection is closed or the insert fails. A ref id
	 * already in the table breaks the primary key; SQLiteDatabase.insert then returns -1 instead
	 * of throwing, and the stored value stays unchanged.
	 */
	public synchronized long insertSavedItem(String refId, String value) {
		long insertId = -1;
		Log.d("insertSavedItem", "id: " + refId + " !!!!!!!!!!!!!!!! value: "
				+ value);

		if (isOpen()) {
			if (!doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID)) {
				// if the ref table doesn't exist yet, create it
				LogService.log(TAG, "ref id column not exists. create it");
				database.execSQL(DatabaseHelper.CREATE_TABLE_SAVED_ITEMS_WITH_REF_ID);
			}
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.COLUMN_REF_ID, refId);
			values.put(DatabaseHelper.COLUMN_VALUE, value);
			insertId = database.insert(
					DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID, null, values);
		}
		return insertId;

	}

	/**
	 * Any failure, such as a missing table, is reported as false rather than thrown, and the
	 * finally block closes the cursor on every path.
	 */
	private boolean existsColumnInTable(String inTable, String columnToCheck) {
		Cursor mCursor = null;
		try {
			// Query no rows, only the column layout
			mCursor = database.rawQuery("SELECT * FROM " + inTable
					+ " LIMIT 0", null);

			// getColumnIndex() gives us the index (0 to ...) of the column -
			// otherwise we get a -1
			if (mCursor.getColumnIndex(columnToCheck) != -1)
				return true;
			else
				return false;

		} catch (Exception Exp) {
			// Something went wrong. Missing the database? The table?
			Log.d("... - existsColumnInTable",
					"When checking whether a column exists in the table, an error occurred: "
							+ Exp.getMessage());
			return false;
		} finally {
			if (mCursor != null)
				mCursor.close();
		}
	}


	/**
	 * Looks the name up in sqlite_master through a bound argument; a count above zero means an
	 * entry for that table exists. Unlike most methods here it has no isOpen guard, so it needs an
	 * open connection.
	 */
	public boolean doesTableExist(String tableName) {
		Cursor cursor = database.rawQuery("select DISTINCT tbl_name from sqlite_master where tbl_name = ?", new String[] { tableName });

		if(cursor!=null) {
			if(cursor.getCount()>0) {
				cursor.close();
				return true;
			}
			cursor.close();
		}
		return false;
	}

	/**
	 * Uses CONFLICT_IGNORE, so viewing a ref id that is already stored keeps the first value and
	 * its row rather than replacing it. The outcome is not returned to the caller.
	 */
	public synchronized void insertRecentlyViewedItem(String refId, String value) {
		LogService.log("insertRecentlyViewedItem", "id: " + refId + " !!!!!!!!!!!!!!!! value: "
				+ value);

		if (isOpen()) {
			if(!doesTableExist(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID)) {
				// if the ref table doesn't exist yet, create it
				LogService.log(TAG, "ref id column not exists. create it");
				database.execSQL(DatabaseHelper.CREATE_TABLE_RECENTLY_VIEWED_ITEMS__WITH_REF_ID);
			}
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.COLUMN_REF_ID, refId);
			values.put(DatabaseHelper.COLUMN_VALUE, value);

			database.insertWithOnConflict(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
		}

	}

	/**
	 * Stores sixteen columns in saved_searches. Parking, home features and included utilities go
	 * to shared preferences instead, under a key made of the new row id, the name and a fixed
	 * suffix. For id 7 and name "Home" the parking key is "7HomeSHARED_PREF_DB_PARKIG_KEY". A null
	 * name joins in as the text null, which matches how getAllSavedSearches rebuilds the key.
	 */
	public synchronized void insertSavedSearch(Context mContext, String name,
			double latitude, double longitude, String city, float zoom,
			String minRent, String maxRent, String propertyTypes,
			String freshListings, String nrBedrooms, String nrBathrooms,
			String pets, String smoking, String furnished, String kids,
			String parking, String homeFeatures, String includedUtilities,
			int vacancy) {

		if (isOpen()) {
			ContentValues values = new ContentValues();
			values.put(DatabaseHelper.COLUMN_NAME, name);
			values.put(DatabaseHelper.COLUMN_LATITUDE, latitude);
			values.put(DatabaseHelper.COLUMN_LONGITUDE, longitude);
			values.put(DatabaseHelper.COLUMN_CITY, city);
			values.put(DatabaseHelper.COLUMN_ZOOM, zoom);
			values.put(DatabaseHelper.COLUMN_MIN_RENT, minRent);
			values.put(DatabaseHelper.COLUMN_MAX_RENT, maxRent);
			values.put(DatabaseHelper.COLUMN_PROPERTY_TYPE, propertyTypes);
			values.put(DatabaseHelper.COLUMN_FRESH_LISTINGS, freshListings);
			values.put(DatabaseHelper.COLUMN_NR_BEDROOMS, nrBedrooms);
			values.put(DatabaseHelper.COLUMN_NR_BATHROOMS, nrBathrooms);
			values.put(DatabaseHelper.COLUMN_PETS, pets);
			values.put(DatabaseHelper.COLUMN_SMOKING, smoking);
			values.put(DatabaseHelper.COLUMN_FURNISHED, furnished);
			values.put(DatabaseHelper.COLUMN_KIDS, kids);
			values.put(DatabaseHelper.COLUMN_VACANCY, vacancy);

			// The preference writes below build their keys from this id, so they must stay after
			// the insert.
			long id = database.insertWithOnConflict(
					DatabaseHelper.TABLE_SAVED_SEARCHES, null, values,
					SQLiteDatabase.CONFLICT_IGNORE);
			Data.saveStringInSharedPreferences(mContext, id + name
					+ "SHARED_PREF_DB_PARKIG_KEY", parking);
			Data.saveStringInSharedPreferences(mContext, id + name
					+ "SHARED_PREF_DB_HOME_FEATURES_KEY", homeFeatures);
			Data.saveStringInSharedPreferences(mContext, id + name
					+ "SHARED_PREF_DB_INCLUDED_UTILITIES_KEY",
					includedUtilities);
		}
	}

	/**
	 * Uses the same text as an integer id in the old table and as a ref id in the ref table, so
	 * whichever table holds the item loses it. A null refId becomes the text "null".
	 */
	public synchronized void deleteSavedItem(String refId) {
		LogService.log(TAG, "deleteSavedItem : id  " + refId);
		if (isOpen()) {
			int rowAffected = database.delete(
					DatabaseHelper.TABLE_SAVED_ITEMS, DatabaseHelper.COLUMN_ID
							+ "=?", new String[] { refId + "" });
			LogService.log(TAG, "rowAffected1 : " + rowAffected);


			// The guard is needed because deleting from a table that does not exist throws
			// SQLiteException, and the ref table exists only after its first insert.
			if (doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID)) {
				rowAffected = database
						.delete(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID,
								DatabaseHelper.COLUMN_REF_ID + "=?",
								new String[] { refId + "" });
				LogService.log(TAG, "rowAffected2 : " + rowAffected);
			}
		}
	}

	public synchronized void deleteRecentlyViewedItem(String refId) {
		LogService.log(TAG, "deleteRecentlyViewedItem : id : " + refId);
		if (isOpen()) {
			database.delete(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS,
					DatabaseHelper.COLUMN_ID + "=?", new String[] {refId + "" });

			if (doesTableExist(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID)) {
				database.delete(
						DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID,
						DatabaseHelper.COLUMN_REF_ID + "=?",
						new String[] { refId + "" });
			}

		}
	}

	/**
	 * Takes the id as text. The integer primary key column compares it as a number, so "7" removes
	 * row 7.
	 */
	public synchronized void deleteSavedSearch(String id) {
		if (isOpen()) {
			database.delete(DatabaseHelper.TABLE_SAVED_SEARCHES,
					DatabaseHelper.COLUMN_ID + "=?", new String[] { id + "" });
		}
	}

	public synchronized void deleteAllSavedItem() {
		if (isOpen()) {
			database.delete(DatabaseHelper.TABLE_SAVED_ITEMS, null, null);

			if (doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID)) {
				database.delete(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID,
						null, null);
			}
		}
	}

	/**
	 * Clears only the old table, which updateDB does after moving its rows; the ref table is left
	 * as it is.
	 */
	public synchronized void deleteAllOldSavedItem() {
		if (isOpen()) {
			database.delete(DatabaseHelper.TABLE_SAVED_ITEMS, null, null);
		}
	}

	public synchronized void deleteAllRecentlyViewedItem() {
		if (isOpen()) {
			database.delete(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS, null,
					null);

			if (doesTableExist(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID)) {
				database.delete(
						DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID,
						null, null);
			}
		}
	}

	/**
	 * Recently viewed counterpart of deleteAllOldSavedItem, also used by updateDB after migration.
	 */
	public synchronized void deleteAllOldRecentlyViewedItem() {
		if (isOpen()) {
			database.delete(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS, null,
					null);
		}
	}

	/**
	 * Reads the ref table when it exists, otherwise the old table. It returns an object whose
	 * "total" is the row count and whose "listings" holds each stored value parsed as a JSON
	 * object; two rows give total 2 and a two-element listings array. It returns an empty string
	 * when the connection is closed or there are no rows, and a stored value that is not a JSON
	 * object throws JSONException.
	 */
	public synchronized String getAllSavedItems() throws Exception {

		String savedItemsString = "";

		System.gc();
		if (isOpen()) {
			JSONObject obj = new JSONObject();

			Cursor mCursor;

			if (doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID)) {
				mCursor = database.query(
						DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID,
						new String[] { DatabaseHelper.COLUMN_VALUE }, null,
						null, null, null, null, null);
			}else{
				mCursor = database.query(
						DatabaseHelper.TABLE_SAVED_ITEMS,
						new String[] { DatabaseHelper.COLUMN_VALUE }, null,
						null, null, null, null, null);
			}
			// moveToFirst is false for an empty result, which is why the method returns an empty
			// string instead of an object with total 0.
			boolean isData = mCursor.moveToFirst();
			if (isData) {

				obj.put("total", mCursor.getCount());

				JSONArray array = new JSONArray();

				for (int i = 0; i < mCursor.getCount(); i++) {

					Log.d("DatabaseManager", "--mCursor");
					Log.d("DatabaseManager",
							"--mCursor-------" + mCursor.getExtras().toString());
					String value = mCursor.getString(0);
					Log.d("DatabaseManager ", "--value : " + value);
					Log.d("DatabaseManager ", "--value len: " + value.length());

					array.put(new JSONObject(value));
					// getCount bounds the loop, so the final move past the last row is never read.
					mCursor.moveToNext();
				}

				Log.d("DatabaseManager getAllSavedItems", "obj lenght: " + obj.toString().length());
				obj.put("listings", array);
				Log.d("DatabaseManager getAllSavedItems", "!!!!!!!!!!!!!salkdf!!!!!!!!!!!!");
				savedItemsString = obj.toString();
				Log.d("DatabaseManager getAllSavedItems", "result: lansdkjdna: " + savedItemsString);
				
			}
			mCursor.close();
		}

		return savedItemsString;
	}

	/**
	 * Same table choice, result shape and empty-string rule as getAllSavedItems, applied to the
	 * recently viewed tables.
	 */
	public synchronized String getAllRecentlyViewedItems() throws JSONException {
		String recentlyViewedItems = "";
		if (isOpen()) {
			JSONObject obj = new JSONObject();

			Cursor mCursor;

			if (doesTableExist(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID)) {
				mCursor = database.query(
						DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID,
						new String[] { DatabaseHelper.COLUMN_VALUE }, null,
						null, null, null, null, null);
			} else {
				mCursor = database.query(
						DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS,
						new String[] { DatabaseHelper.COLUMN_VALUE }, null,
						null, null, null, null, null);
			}

			boolean isData = mCursor.moveToFirst();
			if (isData) {
				obj.put("total", mCursor.getCount());
				JSONArray array = new JSONArray();

				for (int i = 0; i < mCursor.getCount(); i++) {
					String value = mCursor.getString(0);
					array.put(new JSONObject(value));
					mCursor.moveToNext();
				}
				obj.put("listings", array);
				recentlyViewedItems = obj.toString();
			}
			mCursor.close();
		}
		return recentlyViewedItems;
	}

	/**
	 * Returns only searches whose city column equals city exactly, and an empty list when none
	 * match or the connection is closed. Columns are read by position in the order
	 * CREATE_TABLE_SAVED_SEARCHES defines. The three preference values are fetched with keys
	 * rebuilt from columns 0 and 1, exactly as insertSavedSearch built them.
	 */
	public synchronized ArrayList<SavedSearchData> getAllSavedSearches(
			Context context, String city) {
		ArrayList<SavedSearchData> list = new ArrayList<SavedSearchData>();
		if (isOpen()) {
			Cursor mCursor = database.query(
					DatabaseHelper.TABLE_SAVED_SEARCHES, new String[] { "*" },
					DatabaseHelper.COLUMN_CITY + "=?", new String[] { city },
					null, null, null, null);

			boolean isData = mCursor.moveToFirst();
			if (isData) {
				for (int i = 0; i < mCursor.getCount(); i++) {
					list.add(new SavedSearchData(mCursor.getInt(0), mCursor
							.getString(1), mCursor.getDouble(2), mCursor
							.getDouble(3), mCursor.getString(4), mCursor
							.getFloat(5), mCursor.getString(6), mCursor
							.getString(7), mCursor.getString(8), mCursor
							.getString(9), mCursor.getString(10), mCursor
							.getString(11), mCursor.getString(12), mCursor
							.getString(13), mCursor.getString(14), mCursor
							.getString(15), Data
							.getStringFromSharedPreferences(context,
									mCursor.getInt(0)
											+ mCursor.getString(1)
											+ "SHARED_PREF_DB_PARKIG_KEY"),
							Data.getStringFromSharedPreferences(context,
									mCursor.getInt(0) + mCursor.getString(1)
											+ "SHARED_PREF_DB_HOME_FEATURES_KEY"),
							Data.getStringFromSharedPreferences(context,
									mCursor.getInt(0)
											+ mCursor.getString(1)
											+ "SHARED_PREF_DB_INCLUDED_UTILITIES_KEY"),
							mCursor.getInt(16)));
					mCursor.moveToNext();
				}
			}
			mCursor.close();
		}
		return list;
	}


	/**
	 * Migration from the old tables to the ref tables. The read must happen before the first
	 * insert. Once insertSavedItem has created the ref table, getAllSavedItems reads that table
	 * instead of the old one, so a table whose ref table already exists is left as it is. Old rows
	 * are cleared only after every insert returns. Any exception ends the migration silently,
	 * leaving the rest unmigrated.
	 */
	public void updateDB(Context context) {
		ArrayList<String> savedItemsRefIdList = new ArrayList<String>();
		ArrayList<String> recentlyViewedItemsRefIdList = new ArrayList<String>();

		String savedStr = null;
		try {
			// When the ref table already exists the old table is skipped; otherwise
			// getAllSavedItems falls back to the old table. An empty old table also yields an
			// empty string, so no ref table is created and the next call checks again.
			savedStr = doesTableExist(DatabaseHelper.TABLE_SAVED_ITEMS_WITH_REFID) ? "" : getAllSavedItems();

			Log.d(TAG, "savedStr : " + savedStr);
			if (!savedStr.equals("")) {
				// Each parsed item's getRefId becomes the row key and its toString becomes the
				// stored value.
				ApplicationHandler myHandler = new ApplicationHandler(new JSONObject(savedStr));
				ArrayList<ApplicationDataSet> items = myHandler.getParsedData();
				for (int i = 0; i < items.size(); i++) {
					// The first call creates the ref table. A duplicate ref id makes that insert
					// return -1, and the loop carries on.
					insertSavedItem(items.get(i).getRefId(), items.get(i).toString());
				}
				deleteAllOldSavedItem();
			}

			// Same steps for recently viewed items. Here duplicates are dropped by CONFLICT_IGNORE
			// instead of failing the insert.
			String recentlyViewedItemsString = doesTableExist(DatabaseHelper.TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID)
					? "" : getAllRecentlyViewedItems();
			Log.d(TAG, "recentlyViewedItemsString : " + recentlyViewedItemsString);
			if (!recentlyViewedItemsString.equals("")) {
				ApplicationHandler myHandler = new ApplicationHandler(new JSONObject(recentlyViewedItemsString));
				ArrayList<ApplicationDataSet> recentlyViewedItems = myHandler.getParsedData();
				for (int i = 0; i < recentlyViewedItems.size(); i++) {
					insertRecentlyViewedItem(recentlyViewedItems.get(i).getRefId(),
							recentlyViewedItems.get(i).toString());
				}
				deleteAllOldRecentlyViewedItem();
			}

		} catch (Exception e1) {
			// migration errors are ignored
		}
	}
}
