/*
 * Helpers shared by the Robolectric tests. They start the local listings server once and keep its
 * base URL in a static field, and every call rewrites the global Constants URLs to point at it.
 * They also navigate from the city screen to a loaded map, and poll a condition while running the
 * main looper. Others pick popup menu items and send touch events to views such as the MapView
 * stub. useListingsServer has to run before any screen fetches listings, because the URL constants
 * are read at fetch time.
 */
package com.evvaria.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvaria.home.api.APIManager;
import com.evvaria.home.fragment.LocationsMapFragment;
import com.evvaria.home.utils.Constants;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the listings stand-in server once and drives the app the way a user does. */
public final class TestSupport {
    /**
     * Base URL of the running server, ending in a slash. It stays null until the first start, and
     * a non-null value means the process is already running in this JVM.
     */
    private static String base;

    private TestSupport() {
    }

    /** Points the Constants URL settings at the stand-in server on this machine, starting it once. */
    public static synchronized void useListingsServer() throws Exception {
        // Synchronized and guarded by base, so parallel callers start only one server process.
        if (base == null) {
            int port;
            // Port 0 asks the operating system for a free port, and the socket is closed so that
            // the script can bind that port.
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            // The script path is relative to the working directory. Merging stderr into stdout
            // puts all output on the one stream read below.
            final Process server = new ProcessBuilder("python3", "stubs/listings_server.py", "" + port)
                    .redirectErrorStream(true).start();
            // Stops the server process when the JVM exits.
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            final BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            // Blocks until the server prints its first line, which serves as the ready signal. A
            // null line means the process exited before printing anything.
            assertNotNull("listings stand-in did not start", out.readLine());
            // Keeps reading the server's output so the pipe buffer never fills and blocks the
            // server. As a daemon, the thread does not keep the JVM alive.
            Thread drain = new Thread(() -> {
                try {
                    while (out.readLine() != null) {
                    }
                } catch (Exception ignored) {
                }
            });
            drain.setDaemon(true);
            drain.start();
            base = "http://127.0.0.1:" + port + "/";
        }
        // Replaces the scheme, host and port, up to the first slash after them, with base, and
        // keeps the path and query. The result still matches the pattern, so calling this again
        // rewrites to the same base.
        Constants.BASEURL_CALGARY = Constants.BASEURL_CALGARY.replaceFirst("^http://[^/]+/", base);
        Constants.STATEURL_CALGARY = Constants.STATEURL_CALGARY.replaceFirst("^http://[^/]+/", base);
        Constants.BASEURL_EDMONTON = Constants.BASEURL_EDMONTON.replaceFirst("^http://[^/]+/", base);
        Constants.STATEURL_EDMONTON = Constants.STATEURL_EDMONTON.replaceFirst("^http://[^/]+/", base);
        // The shared database may still be open on an earlier test's files.
        MainActivity.databaseInstance(RuntimeEnvironment.getApplication()).close();
    }

    /** Picks a city on the launcher screen and opens the map screen it starts. */
    public static MainActivity pickCity(int buttonId) {
        // The city button is expected to start MainActivity. The recorded intent, with its extras,
        // builds the map screen; if no activity was started, next is null.
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        city.findViewById(buttonId).performClick();
        Intent next = shadowOf(city).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /** Runs the main looper until the condition holds, while background work goes on. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Allows 15 seconds. Each round runs the posted main-thread work, checks the condition,
        // and sleeps 20 ms so background threads such as network fetches can finish. Exceptions
        // thrown by the condition pass straight to the caller.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    public static LocationsMapFragment mapFragment(MainActivity activity) {
        // Returns null when no fragment has the tag "map", and callers such as mapView then fail
        // with NullPointerException.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("map");
        return (LocationsMapFragment) fragment;
    }

    public static MapView mapView(MainActivity activity) {
        // getView() is null until the fragment's view exists, so call this only after the map
        // screen is set up.
        return (MapView) mapFragment(activity).getView().findViewById(R.id.map);
    }

    public static GoogleMap map(MainActivity activity) {
        return mapView(activity).getMap();
    }

    /** Waits until the map has loaded its first listings. */
    public static MainActivity loadedMap(int buttonId) throws Exception {
        final MainActivity activity = pickCity(buttonId);
        // The item list fills only after the listings fetch returns and the main looper runs its
        // result.
        waitUntil(() -> mapFragment(activity).getItems().size() > 0);
        return activity;
    }

    /** Picks the item with the given id in the popup menu shown last (the support PopupMenu's window). */
    public static void clickPopupItem(int itemId) {
        // The latest popup window recorded by the application's shadow, so the menu must have been
        // shown just before.
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = findList(window.getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Assumes that every adapter item is a MenuItem, and matches by its id rather than by
            // position.
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) {
                // performItemClick with a fresh row view runs the list's item-click listener as a
                // real tap would. The idle then runs the work posted by the menu.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getAdapter().getItemId(i));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no such menu item");
    }

    /**
     * Depth-first search that returns the first ListView found in child order, or null if there is
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    /** One listing as the listings stand-in serves it. */
    public static String listingJson(String refId) throws Throwable {
        // "&mode=map" is appended as is, so the Calgary URL must already contain a query string.
        // The request goes through the app's own APIManager.
        String calgary = Constants.BASEURL_CALGARY + "&mode=map";
        JSONArray listings = new JSONObject(APIManager.executeAPIRequest(calgary)).getJSONArray("listings");
        for (int i = 0; i < listings.length(); i++) {
            if (listings.getJSONObject(i).getString("ref_id").equals(refId)) {
                return listings.getJSONObject(i).toString();
            }
        }
        // Fails with the missing id as the message.
        throw new AssertionError(refId);
    }

    /** A finger moved across the view by dx, dy. */
    public static void drag(View view, float dx, float dy) {
        // Starts at the centre and moves there in two steps, half and then all of dx and dy, 5 ms
        // apart. On the MapView stub, a drag of 100, 0 passes the touch slop and pans the camera,
        // and no tap is reported.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_MOVE, x + dx / 2, y + dy / 2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 15, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }

    /** A finger down and up at one point of the view. */
    public static void tap(View view, float x, float y) {
        // No move events in between, so on the MapView stub the up event counts as a tap at x, y.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
