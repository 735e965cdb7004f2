/*
 * Splits one shared listing list into fixed-size pages for a ViewPager. Each page's GridFragment
 * is built on demand and receives a Bundle of offsets into the list, not a slice of it.
 */
package com.evvaria.home.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvaria.home.data.ApplicationDataSet;
import com.evvaria.home.fragment.GridFragment;

import java.util.ArrayList;

/**
 * Pages of listings: page n is a GridFragment showing items n * perPage onwards, perPage of them, and
 * the last page holds the rest.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * pages is taken as given rather than computed from total and perPage, so the caller must keep
     * the three consistent.
     */
    private int pages;
    private int perPage;
    private int total;
    private ArrayList<ApplicationDataSet> items;

    public ViewPagerAdapter(FragmentManager fragmentManager, int pages, int perPage, int total,
            ArrayList<ApplicationDataSet> items) {
        super(fragmentManager);
        this.pages = pages;
        this.perPage = perPage;
        this.total = total;
        this.items = items;
    }

    @Override
    public int getCount() {
        return pages;
    }

    @Override
    public Fragment getItem(int position) {
        int first = position * perPage;
        Bundle args = new Bundle();
        args.putInt("number", position);
        args.putInt("firstImage", first);
        // With perPage 20 and total 45, page 2 starts at 40 and gets min(20, 45 - 40) = 5 items.
        args.putInt("imageCount", Math.min(perPage, total - first));
        // Browsing pages never offer the delete actions.
        args.putBoolean("isWithDelete", false);
        GridFragment gridFragment = new GridFragment();
        gridFragment.setArguments(args);
        // Every page gets the same list object, and the Bundle only says which part of it to show.
        gridFragment.setItems(items);
        return gridFragment;
    }
}
