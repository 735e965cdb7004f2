/*
 * Defines the table names, column names and creation SQL for the app's SQLite file, and creates or
 * resets that file through the Android open-helper lifecycle. DatabaseManager builds its queries
 * from these constants. It reads saved searches by column position, so the column order in the
 * saved-search statement is part of its contract. The constructor opens nothing; the file is
 * created or opened when a database is first requested.
 */
package com.evvaria.home.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Opens evvaria.sqlite. onCreate builds only the three original tables. The two *_ref tables
 * are created on demand by DatabaseManager when the first row is inserted.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Older tables are keyed by an integer id. The *_ref tables key the same value text by a text
     * ref id instead.
     */
    public static final String TABLE_SAVED_ITEMS = "saved_items";
    public static final String TABLE_RECENTLY_VIEWED_ITEMS = "recently_viewed_items";
    public static final String TABLE_SAVED_SEARCHES = "saved_searches";
    public static final String TABLE_SAVED_ITEMS_WITH_REFID = "saved_items_ref";
    public static final String TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID = "recently_viewed_items_ref";
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_REF_ID = "ref_id";
    public static final String COLUMN_LATITUDE = "latitude";
    public static final String COLUMN_LONGITUDE = "longitude";
    public static final String COLUMN_ZOOM = "zoom";
    public static final String COLUMN_CITY = "city";
    public static final String COLUMN_MIN_RENT = "minimum_rent";
    public static final String COLUMN_MAX_RENT = "maximum_rent";
    public static final String COLUMN_PROPERTY_TYPE = "property_type";
    public static final String COLUMN_FRESH_LISTINGS = "fresh_listings";
    public static final String COLUMN_NR_BEDROOMS = "nr_bedrooms";
    public static final String COLUMN_NR_BATHROOMS = "nr_bathrooms";
    public static final String COLUMN_PETS = "pets";
    public static final String COLUMN_SMOKING = "smoking";
    public static final String COLUMN_FURNISHED = "furnished";
    public static final String COLUMN_KIDS = "kids";
    public static final String COLUMN_VALUE = "value";
    public static final String COLUMN_VACANCY = "vacancy";
    public static final String DATABASE_NAME = "evvaria.sqlite";
    /**
     * Raising this makes onUpgrade run on existing installs, which drops the tables it lists.
     */
    public static final int DATABASE_VERSION = 1;

    // Database creation sql statement
    public static final String CREATE_TABLE_SAVED_ITEMS = "create table "
            + TABLE_SAVED_ITEMS + "(" + COLUMN_ID
            + " integer primary key, " + COLUMN_VALUE + " text not null);";

    /**
     * Same shape as saved_items: an integer rowid alias and a required text value.
     */
    public static final String CREATE_TABLE_RECENTLY_VIEWED_ITEMS = "create table "
            + TABLE_RECENTLY_VIEWED_ITEMS + "(" + COLUMN_ID
            + " integer primary key, "
            + COLUMN_VALUE
            + " text not null);";

    /**
     * DatabaseManager.getAllSavedSearches reads these columns by position: id 0, name 1, latitude
     * 2, longitude 3, city 4, zoom 5, the ten text filters 6 to 15 in this order, and vacancy 16.
     * Adding or moving a column shifts those indexes. Of the inserted columns, only name and
     * vacancy accept null.
     */
    public static final String CREATE_TABLE_SAVED_SEARCHES = "create table "
            + TABLE_SAVED_SEARCHES + "("
            + COLUMN_ID + " integer primary key autoincrement, " + COLUMN_NAME
            + " text, " + COLUMN_LATITUDE + " real not null, "
            + COLUMN_LONGITUDE + " real not null,"
            + COLUMN_CITY + " text not null, "
            + COLUMN_ZOOM + " real not null, "
            + COLUMN_MIN_RENT + " text not null, "
            + COLUMN_MAX_RENT + " text not null, "
            + COLUMN_PROPERTY_TYPE + " text not null, "
            + COLUMN_FRESH_LISTINGS + " text not null, "
            + COLUMN_NR_BEDROOMS + " text not null, "
            + COLUMN_NR_BATHROOMS + " text not null, "
            + COLUMN_PETS + " text not null, "
            + COLUMN_SMOKING + " text not null, "
            + COLUMN_FURNISHED + " text not null, "
            + COLUMN_KIDS + " text not null, "
            + COLUMN_VACANCY + " integer);";

    /**
     * The text primary key makes each ref id unique, so an insert for a ref id already present
     * fails or is ignored rather than adding a second row.
     */
    public static final String CREATE_TABLE_SAVED_ITEMS_WITH_REF_ID = "create table "
            + TABLE_SAVED_ITEMS_WITH_REFID + "("
            + COLUMN_REF_ID + " text primary key, "
            + COLUMN_VALUE + " text not null);";

    public static final String CREATE_TABLE_RECENTLY_VIEWED_ITEMS__WITH_REF_ID = "create table "
            + TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID + "("
            + COLUMN_REF_ID + " text primary key, "
            + COLUMN_VALUE + " text not null);";

    /**
     * Copies by column position, not by name: the old integer id lands in ref_id and value in
     * value. This works only because both tables have exactly two columns in that order.
     */
    public static final String COPY_FROM_TABLE_SAVED_ITEMS_TO_SAVED_ITEMS_WITH_REF_ID =
            "insert into " + TABLE_SAVED_ITEMS_WITH_REFID + " select * from " + TABLE_SAVED_ITEMS;
    public static final String COPY_FROM_TABLE_RECENTLY_VIEWED_ITEMS_TO_RECENTLY_VIEWED_ITEMS_WITH_REF_ID =
            "insert into " + TABLE_RECENTLY_VIEWED_ITEMS_WITH_REFID + " select * from " + TABLE_RECENTLY_VIEWED_ITEMS;


    /**
     * Passes a null cursor factory, so queries use the default cursor.
     */
    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs only when the file has no schema yet (version 0), inside the helper's transaction.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE_SAVED_ITEMS);
        database.execSQL(CREATE_TABLE_RECENTLY_VIEWED_ITEMS);
        database.execSQL(CREATE_TABLE_SAVED_SEARCHES);
    }

    /**
     * Runs on every open, before onCreate or onUpgrade. SQLite applies the encoding only while the
     * database is still empty, so on an existing file the stored encoding stays as it is.
     */
    @Override
    public void onConfigure(SQLiteDatabase db) {
        db.execSQL("PRAGMA encoding = \"UTF-8\"");
    }

    /*
     * When upgrading the database, it drops the current tables and creates them anew.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The version arguments appear only in the log. Every upgrade takes the same path whatever
        // the gap between versions, and only the three older tables are dropped before onCreate
        // rebuilds them.
        Log.w(DatabaseHelper.class.getName(),
                "Upgrading database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVED_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_RECENTLY_VIEWED_ITEMS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SAVED_SEARCHES);
        onCreate(db);
    }


}
