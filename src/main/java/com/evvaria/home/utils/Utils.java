/*
 * Static helpers used by the UI code, holding no state of their own. They test network
 * reachability, turn streams and strings into values, and bucket listings that share coordinates.
 * They also draw and measure map marker bitmaps and build or restyle views in place. Only
 * saveHeaderHeight reaches beyond its arguments, by writing the static Constants.headerHeight.
 */
package com.evvaria.home.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.evvaria.home.R;
import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.data.Key;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Utils {

    /**
     * Returns true as soon as Wi-Fi, then mobile data, then the active network reports connected.
     * It returns false only when all three are missing or disconnected.
     */
    public static boolean haveInternetCOnnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }

    public static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            // readLine drops line endings and each line gets "\n" back, so "a\r\nb" becomes
            // "a\nb\n" with a trailing newline.
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            // A read error returns whatever was read before it, and the stream is still closed
            // below.
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    public static Map<Key, ArrayList<ApplicationDataSet>> groupTheList(
            ArrayList<ApplicationDataSet> arrayList) {
        Map<Key, ArrayList<ApplicationDataSet>> kv = new HashMap<Key, ArrayList<ApplicationDataSet>>();
        for (ApplicationDataSet appSet : arrayList) {
            // Listings share a list only when their Key objects are equal as HashMap keys. Each
            // list keeps input order, and an empty input gives an empty map.
            Key key = new Key(appSet.getLatitude(),appSet.getLongitude());
            ArrayList<ApplicationDataSet> list = kv.get(key);
            if (list == null) {
                list = new ArrayList<ApplicationDataSet>();
                kv.put(key, list);
            }
            list.add(appSet);
        }

        return kv;
    }

    public static BitmapDescriptor getTextMarker(String text,
                                                 Resources resurces, int resource) {

        Bitmap image = BitmapFactory.decodeResource(resurces, resource);

        int width = image.getWidth();
        int height = image.getHeight();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);

        // The text is a third of the icon height, so a 90 px icon gets 30 px text.
        paint.setTextSize(height / 3);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setColor(Color.WHITE);

        // Canvas can only draw into a mutable bitmap, so the decoded image is copied with
        // isMutable true.
        Bitmap iconImage = image.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(iconImage);

        Rect textSize = new Rect();
        paint.getTextBounds(text, 0, text.length(), textSize);

        // With CENTER alignment x is the horizontal middle, but y is the text baseline, so the
        // text sits just above the icon's vertical center.
        canvas.drawText(text, width / 2, height / 2, paint);

        BitmapDescriptor icon = BitmapDescriptorFactory.fromBitmap(iconImage);

        return icon;
    }

    // method for getting heigth of the marker
    public static int getMarkerHeigh(Resources res) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the size is read, no pixel memory is allocated, and decodeResource returns null.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, R.drawable.map_marker, options);
        // BitmapFactory leaves -1 here if the drawable cannot be decoded.
        final int height = options.outHeight;
        return height;
    }

    // method for getting the width of the marker
    public static int getMarkerWidth(Resources res) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, R.drawable.map_marker, options);
        final int width = options.outWidth;
        return width;
    }

    public static void setTextColor(DialogInterface dialog, int color) {
        try {
            // getDeclaredField searches only the runtime class of dialog, not its superclasses, so
            // this works only when that class itself declares mAlert. Any reflection or cast
            // failure is swallowed and the dialog stays as it was.
            Field mAlert = dialog.getClass().getDeclaredField("mAlert");
            mAlert.setAccessible(true);
            Object mAlertController = mAlert.get(dialog);
            Field mTitleView = mAlertController.getClass().getDeclaredField("mTitleView");
            mTitleView.setAccessible(true);
            Object dialogTitle = mTitleView.get(mAlertController);
            TextView dialogTitleView = ((TextView) dialogTitle);
            dialogTitleView.setTextColor(color);
            // Besides the title text, every ImageView among the children of the title's
            // grandparent gets color as its background.
            ViewGroup parent1 = (ViewGroup) dialogTitleView.getParent();
            ViewGroup parent2 = (ViewGroup) parent1.getParent();
            for (int j = 0; j < parent2.getChildCount(); j++) {
                View view = parent2.getChildAt(j);
                if (view instanceof ImageView) {
                    ImageView imv = (ImageView) view;
                    imv.setBackgroundColor(color);
                }
            }
        } catch (Exception e) {
        }
    }

    public static void buildList(ListAdapter adapter, Context context, LinearLayout mainLayout) {
        LinearLayout.LayoutParams params = null;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time. A 2 px light gray
            // divider with 10 px margins follows every row, the last included, so 3 items add 6
            // children.
            View listItem = adapter.getView(i, null, mainLayout);
            mainLayout.addView(listItem);
            View view = new View(context);
            view.setBackgroundColor(context.getResources().getColor(
                    R.color.light_gray));
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, 2);
            params.bottomMargin = 10;
            params.topMargin = 10;
            mainLayout.addView(view, params);
        }

    }

    public static boolean isInteger(String input) {
        boolean result = false;
        try {
            // "42" and "-7" give true, while "4.2", " 5" and "2147483648" (past Integer.MAX_VALUE)
            // give false.
            Integer.parseInt(input);
            result = true;
        } catch (NumberFormatException | NullPointerException e) {
            result = false;
        }
        return result;
    }

    public static void saveHeaderHeight(View newHeader) {
        // getHeight is 0 until the view has been laid out, so an earlier call stores 0.
        int h = newHeader.getHeight();
        LogService.log("Utils", "=========== onClick h : " + h);
        Constants.headerHeight = h;
    }
}
