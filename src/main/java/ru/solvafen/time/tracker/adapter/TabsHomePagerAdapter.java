package ru.solvafen.time.tracker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The home tabs: page i is the list's fragment i.
 */
public class TabsHomePagerAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragments;

    public TabsHomePagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    /**
     * When the tabs come back from the back stack, the fragment manager still holds the pages it
     * showed before and shows them again; the list takes them back, so that it keeps naming the
     * pages on screen.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fragments.set(position, fragment);
        return fragment;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
