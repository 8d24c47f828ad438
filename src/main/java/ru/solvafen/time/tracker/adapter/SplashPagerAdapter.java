/*
 * Supplies the welcome pages for a ViewPager. The page count comes from WelcomeFragment.NUM_PAGES,
 * and for each position from 0 to 3 a fresh WelcomePagerFragment is created and told its page
 * number.
 */
package ru.solvafen.time.tracker.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ru.solvafen.time.tracker.ui.WelcomeFragment;
import ru.solvafen.time.tracker.ui.WelcomePagerFragment;

public class SplashPagerAdapter extends FragmentStatePagerAdapter {

    public SplashPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions other than 0 to 3 match no branch and return null, so NUM_PAGES has to stay at
        // four or below for each page to have a fragment.
        Fragment tmpFragment = null;

        if (position == 0) {
            tmpFragment = new WelcomePagerFragment();
            ((WelcomePagerFragment) tmpFragment).setPageNumber(position);
        }

        if (position == 1) {
            tmpFragment = new WelcomePagerFragment();
            ((WelcomePagerFragment) tmpFragment).setPageNumber(position);
        }

        if (position == 2) {
            tmpFragment = new WelcomePagerFragment();
            ((WelcomePagerFragment) tmpFragment).setPageNumber(position);
        }

        if (position == 3) {
            tmpFragment = new WelcomePagerFragment();
            ((WelcomePagerFragment) tmpFragment).setPageNumber(position);
        }
        return tmpFragment;
    }

    @Override
    public int getCount() {
        // FragmentStatePagerAdapter only asks getItem for positions 0 through getCount() - 1.
        return WelcomeFragment.NUM_PAGES;
    }
}
