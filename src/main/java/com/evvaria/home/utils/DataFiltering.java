/*
 * Sorts a list of listings in place with a top-down merge sort whose order is chosen by the key
 * given to the constructor. mergesort splits a range into halves, sorts each recursively and calls
 * merge. merge compares the fronts of the two halves by price, bedroom count, bath count or
 * availability date and writes the merged run back into the same list. The returned list is the
 * one passed in.
 */
package com.evvaria.home.utils;

import com.evvaria.home.data.ApplicationDataSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DataFiltering {
    String filterKey;

    public DataFiltering(String key) {
        this.filterKey = key;
    }

    /**
     * Sorts the n items starting at index first; an n of 0 or 1 returns at once. For n = 5 the
     * halves are 2 items at first and 3 at first + 2.
     */
    public ArrayList<ApplicationDataSet> mergesort(ArrayList<ApplicationDataSet> data, int first, int n) {
        if (n > 1) {
            int n1 = n / 2;
            int n2 = n - n1;
            mergesort(data, first, n1);
            mergesort(data, first + n1, n2);
            data = merge(data, first, n1, n2);
        }
        return data;
    }

    /**
     * Merges the sorted runs [first, first+n1) and [first+n1, first+n1+n2) through temp; when the
     * key matches a branch, each pass of the loop takes one item from the front of one run.
     */
    private ArrayList<ApplicationDataSet> merge(ArrayList<ApplicationDataSet> data, int first, int n1, int n2) {
        ApplicationDataSet[] temp = new ApplicationDataSet[n1 + n2];
        int copied = 0;
        int copied1 = 0;
        int copied2 = 0;
        int i;
        double itemOne = 0;
        double itemTwo = 0;

        while ((copied1 < n1) && (copied2 < n2)) {
            Date date = new Date();
            Date date2 = new Date();
            ApplicationDataSet item1 = data.get(first + copied1);
            ApplicationDataSet item2 = data.get(first + n1 + copied2);
            // Descending by price: with 1200 against 900 the left item goes first, and on equal
            // prices the right run's item goes first. A price that fails to parse counts as 0, so
            // it sorts last.
            if (filterKey.equals("Rent(high-low)")) {
                itemOne = 0;
                try {
                    itemOne = Double.parseDouble(item1.getUnitprice());
                } catch (Exception e) {
                }
                itemTwo = 0;

                try {
                    itemTwo = Double.parseDouble(item2.getUnitprice());
                } catch (Exception e) {
                }

                if (itemOne > itemTwo) {
                    // choose item 1
                    temp[copied++] = data.get(first + copied1++);
                } else {
                    // choose item 2
                    temp[copied++] = data.get(first + n1 + copied2++);
                }
            }
            // Ascending by price; unparseable prices count as 0 and so come first, and ties again
            // go to the right run.
            if (filterKey.equals("Rent(low-high)")) {
                itemOne = 0;
                try {
                    itemOne = Double.parseDouble(item1.getUnitprice());
                } catch (Exception e) {
                }
                itemTwo = 0;

                try {
                    itemTwo = Double.parseDouble(item2.getUnitprice());
                } catch (Exception e) {

                }

                if (itemOne < itemTwo) {
                    // choose item 1
                    temp[copied++] = data.get(first + copied1++);
                } else {
                    // choose item 2
                    temp[copied++] = data.get(first + n1 + copied2++);
                }
            }
            // Bedrooms and Bathrooms both sort ascending the same way, parsing as double so values
            // such as 1.5 compare by size.
            if (filterKey.equals("Bedrooms")) {
                itemOne = 0;
                try {
                    itemOne = Double.parseDouble(item1.getBedrooms());
                } catch (Exception e) {

                }
                itemTwo = 0;

                try {
                    itemTwo = Double.parseDouble(item2.getBedrooms());
                } catch (Exception e) {
                }

                if (itemOne < itemTwo) {
                    // choose item 1
                    temp[copied++] = data.get(first + copied1++);
                } else {
                    // choose item 2
                    temp[copied++] = data.get(first + n1 + copied2++);
                }
            }
            if (filterKey.equals("Bathrooms")) {
                itemOne = 0;
                try {
                    itemOne = Double.parseDouble(item1.getBaths());
                } catch (Exception e) {
                }
                itemTwo = 0;

                try {
                    itemTwo = Double.parseDouble(item2.getBaths());
                } catch (Exception e) {
                }

                if (itemOne < itemTwo) {
                    // choose item 1
                    temp[copied++] = data.get(first + copied1++);
                } else {
                    // choose item 2
                    temp[copied++] = data.get(first + n1 + copied2++);
                }
            }
            // Later availability dates come first. A parse failure leaves any date not yet parsed at
            // the current time.
            if (filterKey.equals("Availability Date")) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());

                    String sd = item1.getAvailability();

                    date = sdf.parse(sd);

                    SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",
                            Locale.getDefault());

                    String ed = item2.getAvailability();
                    System.out.println("get availibility" + ed);

                    date2 = sdf1.parse(ed);
                } catch (Exception ex) {

                }

                // Equal dates fall to the else branch, so the right run's item goes first.
                if (date.after(date2)) {
                    // choose item 1
                    temp[copied++] = data.get(first + copied1++);
                } else {
                    // choose item 2
                    temp[copied++] = data.get(first + n1 + copied2++);
                }
            }
        }
        // Copy remaining items from the partition which is not empty.

        while (copied1 < n1) {
            // Only one of these two loops can run, since the main loop stops as soon as either run
            // is used up.
            temp[copied++] = data.get(first + copied1++);
        }

        while (copied2 < n2) {
            temp[copied++] = data.get(first + n1 + copied2++);
        }

        // Copy items from the merged array to original array.

        if (temp.length > 0) {
            // Writing back only positions first to first+n1+n2-1 leaves the rest of the list
            // untouched, which lets every recursive call share one list.
            for (i = 0; i < n1 + n2; i++) {
                data.set(first + i, temp[i]);
            }
        }

        return data;
    }
}
