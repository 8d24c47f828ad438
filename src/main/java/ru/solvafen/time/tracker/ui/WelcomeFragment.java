/*
 * Shows the swipeable intro pages with a row of dot indicators under the pager. Opening the screen
 * hides the action bar and records in SharedPrefUtils that the welcome was visited. onViewCreated
 * builds one dot per page, then attaches SplashPagerAdapter with a zoom-out page transformer. A
 * page-change listener then keeps the current page's dot white and the others plain, and mOldPos
 * carries the previously selected page from one setColor call to the next.
 */
package ru.solvafen.time.tracker.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.solvafen.time.tracker.R;
import ru.solvafen.time.tracker.adapter.SplashPagerAdapter;
import ru.solvafen.time.tracker.baseclass.BaseActivity;
import ru.solvafen.time.tracker.baseclass.BaseFragment;
import ru.solvafen.time.tracker.components.ZoomOutPageTransformer;
import ru.solvafen.time.tracker.helper.GoogleAnalyticsHelper;
import ru.solvafen.time.tracker.utils.SharedPrefUtils;

/**
 * Show intro screens on application launch
 */
public class WelcomeFragment extends BaseFragment {
    /**
     * The pager widget, which handles animation and allows swiping horizontally
     * to access previous and next wizard steps.
     */
    private ViewPager mPager;
    private LinearLayout mLnrIndicContr;

    private ImageView mImageview1, mImageview2, mImageview3, mImageview4;


    /**
     * The number of pages (wizard steps) to show.
     */
    public static final int NUM_PAGES = 2;
    /**
     * The array has four slots that start null, and only the first NUM_PAGES are filled by
     * setImagesOnBottom, so NUM_PAGES must not exceed four.
     */
    private ImageView[] IMGS = {mImageview1, mImageview2, mImageview3, mImageview4};

    /**
     * Index of the dot that is currently white; page 0 starts selected.
     */
    private int mOldPos = 0;
    /**
     * The pager adapter, which provides the pages to the view pager widget.
     */
    private PagerAdapter mPagerAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GoogleAnalyticsHelper.getAnalyticsInstance(getActivity()).trackScreen(getString(R.string.screen_welcome));
        ((BaseActivity) getActivity()).getSupportActionBar().hide();
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The visited flag is saved as soon as the pages are shown, without waiting for the user
        // to swipe through them.
        SharedPrefUtils.setWelcomeVisited(getActivity(), true);
        mLnrIndicContr = (LinearLayout) view.findViewById(R.id.images);
        // The dots must exist before setColorfirst and the page listener index into IMGS.
        setImagesOnBottom();

        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (ViewPager) view.findViewById(R.id.pager);

        mPagerAdapter = new SplashPagerAdapter(getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPager.setPageTransformer(true, new ZoomOutPageTransformer()); //zoomout anime
        mPager.setCurrentItem(0);
        // The listener is attached only after setCurrentItem, so the first dot is lit here by
        // hand.
        setColorfirst(0);


        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                setColor(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void setImagesOnBottom() {

        // Each dot gets its index as its view id and 5-pixel margins. The margins are applied
        // after addView because addView gives the dot default layout params, which the new margin
        // params copy.
        for (int i = 0; i < NUM_PAGES; i++) {

            IMGS[i] = new ImageView(getActivity());
            IMGS[i].setId(i);
            IMGS[i].setImageResource(R.drawable.oval_shape);

            mLnrIndicContr.addView(IMGS[i]);
            ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(IMGS[i].getLayoutParams());
            marginParams.setMargins(5, 5, 5, 5);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(marginParams);

            IMGS[i].setLayoutParams(layoutParams);
        }
    }

    /**
     * Moving from page 0 to 1 turns IMGS[1] white, resets IMGS[0] and stores 1 in mOldPos.
     */
    public void setColor(int pos) {
        IMGS[pos].setImageResource(R.drawable.oval_shape_white);
        IMGS[mOldPos].setImageResource(R.drawable.oval_shape);
        mOldPos = pos;
    }

    public void setColorfirst(int pos) {

        // Resets exactly two dots, so this matches NUM_PAGES of 2, and then whitens the dot at
        // pos.
        IMGS[0].setImageResource(R.drawable.oval_shape);
        IMGS[1].setImageResource(R.drawable.oval_shape);
        IMGS[pos].setImageResource(R.drawable.oval_shape_white);

    }

}
