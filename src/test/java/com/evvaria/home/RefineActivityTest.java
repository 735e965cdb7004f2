/*
 * Robolectric tests for the refine screen. Each test opens a filter row's dialog, picks values,
 * and presses Done. It then presses Apply or Reset and checks three things: the row texts, the
 * values stored through Data, and in one test the listings the map reloads. The helpers below
 * share one pattern: they click a row, take the latest AlertDialog, change it, press the positive
 * button, and then idle the main looper. Within a test, later RefineActivity instances read back
 * what earlier ones stored, so the order of the steps matters.
 */
package com.evvaria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.utils.Data;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class RefineActivityTest {

    /**
     * The application context, through which the Data getters and setters read and write the
     * choices the activity stores.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // This only points the URL constants at the local listings server. The server process
        // itself is started once per JVM, not once per test.
        TestSupport.useListingsServer();
    }

    private static String text(Activity activity, int id) {
        // Casts to TextView, so an id of another kind of view throws ClassCastException.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static AlertDialog open(Activity activity, int rowId) {
        // The row click is expected to show its dialog at once. The latest shown AlertDialog is
        // returned, so a click that shows nothing would return an earlier dialog.
        activity.findViewById(rowId).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void done(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the work posted by the Done handler, so the row texts are updated before the
        // caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Ticks the rows of a multi-choice dialog, then Done. */
    private static void choose(Activity activity, int rowId, int... rows) {
        AlertDialog dialog = open(activity, rowId);
        ListView list = (ListView) dialog.findViewById(R.id.listView1);
        for (int row : rows) {
            // setItemChecked only sets the list's checked positions and fires no item-click
            // listener. The ticks therefore count only where Done reads the checked positions.
            list.setItemChecked(row, true);
        }
        done(dialog);
    }

    /** Taps the rows of the pets dialog, whose dogs and cats groups appear once pets are allowed. */
    private static void choosePets(Activity activity, int... rows) {
        AlertDialog dialog = open(activity, R.id.layoutPets);
        ListView list = (ListView) dialog.findViewById(R.id.mlistView1);
        for (int row : rows) {
            // Each tap goes to a fresh row view's own click handler, and positions are counted
            // after earlier taps. For example, in 1, 5 the tap on 1 gives "Allowed" and opens the
            // groups, so that 5 becomes "Dogs Allowed".
            list.getAdapter().getView(row, null, list).performClick();
        }
        done(dialog);
    }

    @Test
    public void applyStoresTheFiltersAndTheMapReloadsWithThem() throws Exception {
        // Opens the Calgary map and waits until its first listings have loaded, so the reload
        // checked at the end has a baseline.
        MainActivity main = TestSupport.loadedMap(R.id.calgaryBtn);
        main.findViewById(R.id.action_settings).performClick();
        // The settings click starts the refine screen for a result. The captured request lets the
        // test build that screen with the same intent and later feed the result back.
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        RefineActivity refine = Robolectric.buildActivity(RefineActivity.class, request.intent).setup().get();
        assertEquals("No Min - No Max", text(refine, R.id.montly));
        assertEquals("Any", text(refine, R.id.property));

        AlertDialog rent = open(refine, R.id.layoutMonthlyRent);
        ((Spinner) rent.findViewById(R.id.minValue)).setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        done(rent);
        // Positions 3 and 6 are shown, and stored, as "Condo,Loft": joined by a comma with no
        // space.
        choose(refine, R.id.layoutProperty, 3, 6);
        ((SeekBar) refine.findViewById(R.id.nrBedrooms)).setProgress(5);
        choosePets(refine, 1, 5);
        AlertDialog fresh = open(refine, R.id.layoutFreshListings);
        // A single-choice pick at position 5: the row shows "Last 30 days", while the stored value
        // is the number of days, "30".
        shadowOf(fresh).clickOnItem(5);
        done(fresh);
        assertEquals("1000 - No Max", text(refine, R.id.montly));
        assertEquals("Condo,Loft", text(refine, R.id.property));
        assertEquals("2+", text(refine, R.id.bedrooms));
        assertEquals("Allowed,Dogs Allowed", text(refine, R.id.pets));
        assertEquals("Last 30 days", text(refine, R.id.freshListings));

        refine.findViewById(R.id.buttonApply).performClick();
        // Apply both sets RESULT_OK and finishes the screen; the Data checks show it has already
        // stored every choice.
        assertEquals(Activity.RESULT_OK, shadowOf(refine).getResultCode());
        assertTrue(refine.isFinishing());
        assertEquals("1000", Data.getMinPrice(context));
        assertEquals("Condo,Loft", Data.getProtype(context));
        assertEquals("2+", Data.getBeds(context));
        assertEquals("30", Data.getFresh(context));

        // Robolectric does not hand the result back by itself. This call runs MainActivity's
        // result handling, which makes the map fetch again with the stored filters.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
        // Only the two bedroom condo with dogs allowed, listed 20 days ago, is left.
        TestSupport.waitUntil(() -> TestSupport.mapFragment(main).getItems().size() == 1);
        ApplicationDataSet left = TestSupport.mapFragment(main).getItems().get(0);
        assertEquals("C1003", left.getRefId());
    }

    @Test
    public void reopeningShowsTheStoredChoicesAndResetClearsThem() {
        // A stored minimum before the screen opens. The end of the test shows that Reset and Apply
        // replace it with "No Min".
        Data.setMinPriceString(context, "1000");
        // Built without the map's intent, so the screen works on its own and reads its start
        // values from Data.
        RefineActivity refine = Robolectric.buildActivity(RefineActivity.class).setup().get();
        choose(refine, R.id.layoutSmoking, 0);
        choose(refine, R.id.layoutParking, 1, 3);
        // Taps, counted as in choosePets: 3, 6 and 11 end up as "Negotiable,Dogs Not Allowed,Cats
        // Negotiable".
        choosePets(refine, 3, 6, 11);
        ((SeekBar) refine.findViewById(R.id.nrBathrooms)).setProgress(4);
        // Ticking this box is stored as a no-vacancy value of 1. Reset sets it back to 0.
        refine.findViewById(R.id.switchRented).performClick();
        refine.findViewById(R.id.buttonApply).performClick();
        // A lone smoking choice is stored under the API's name, the display form stays as shown.
        assertEquals("Smoking Allowed", Data.getSmokeType(context));
        assertEquals("Allowed", Data.getSmokeTypeString(context));
        assertEquals(1, Data.getNoVacancy(context));

        // A new instance reads every row from the values Apply stored.
        RefineActivity again = Robolectric.buildActivity(RefineActivity.class).setup().get();
        assertEquals("Allowed", text(again, R.id.smoking));
        assertEquals("Garage,Street", text(again, R.id.parking));
        assertEquals("Negotiable,Dogs Not Allowed,Cats Negotiable", text(again, R.id.pets));
        assertEquals("2", text(again, R.id.bathrooms));
        assertEquals(4, ((SeekBar) again.findViewById(R.id.nrBathrooms)).getProgress());
        assertTrue(((CheckBox) again.findViewById(R.id.switchRented)).isChecked());

        // Reset writes the defaults through Data at once, before any Apply, as the checks that
        // follow show.
        again.findViewById(R.id.buttonReset).performClick();
        assertEquals("Any", Data.getSmokeTypeString(context));
        assertEquals("Any", Data.getParkingString(context));
        assertEquals("0", Data.getBathsString(context));
        assertEquals(0, Data.getNoVacancy(context));
        assertEquals("Any", text(again, R.id.pets));
        assertEquals("All", text(again, R.id.freshListings));
        // Cancelling the rent dialog after Reset keeps the cleared range for Apply.
        open(again, R.id.layoutMonthlyRent).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        again.findViewById(R.id.buttonApply).performClick();
        assertEquals("No Min", Data.getMinPrice(context));
        // A third instance confirms that the cleared values were stored, not only shown.
        RefineActivity reset = Robolectric.buildActivity(RefineActivity.class).setup().get();
        assertEquals("No Min - No Max", text(reset, R.id.montly));
        assertEquals("Any", text(reset, R.id.parking));
    }

    @Test
    public void resetAndDialogsClosedWithoutDoneLeaveNoOldPicks() {
        RefineActivity refine = Robolectric.buildActivity(RefineActivity.class).setup().get();
        choose(refine, R.id.layoutSmoking, 0);
        // Reset after a smoking pick, to check that reopening the dialog does not bring the old
        // tick back.
        refine.findViewById(R.id.buttonReset).performClick();
        // Done on the reopened dialog keeps the cleared choice.
        done(open(refine, R.id.layoutSmoking));
        assertEquals("Any", text(refine, R.id.smoking));

        // Pets ticked and then cancelled are not applied by a later Done.
        AlertDialog pets = open(refine, R.id.layoutPets);
        ListView rows = (ListView) pets.findViewById(R.id.mlistView1);
        rows.getAdapter().getView(1, null, rows).performClick();
        // The negative button closes the dialog. The Done that follows on a reopened dialog must
        // not apply the tick on row 1.
        pets.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        done(open(refine, R.id.layoutPets));
        assertEquals("Any", text(refine, R.id.pets));

        // A rent picked and then dismissed with back is not stored by Apply.
        AlertDialog rent = open(refine, R.id.layoutMonthlyRent);
        ((Spinner) rent.findViewById(R.id.minValue)).setSelection(8);
        shadowOf(Looper.getMainLooper()).idle();
        // cancel() is the back-key path, which differs from the negative button, and it too must
        // leave the earlier picked rent unstored.
        rent.cancel();
        refine.findViewById(R.id.buttonApply).performClick();
        assertEquals("No Min", Data.getMinPrice(context));
    }
}
