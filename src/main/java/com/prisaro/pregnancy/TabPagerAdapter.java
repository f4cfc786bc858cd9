/*
 * Supplies the pages for a tabbed pager: each position from 0 to 8 maps to a newly created tab
 * fragment. The pager asks for as many pages as the tab count given to the constructor.
 */
package com.prisaro.pregnancy;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class TabPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Page count reported to the pager, set once in the constructor and not checked against the
     * nine cases in getItem.
     */
    int mNumOfTabs;

    public TabPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);

        this.mNumOfTabs = numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return TabFragmentMain.newInstance();
            case 1:
                return TabFragmentDay.newInstance();
            case 2:
                return TabFragmentSummary.newInstance();
            case 3:
                return TabFragmentHormones.newInstance();
            case 4:
                return TabFragmentCharts.newInstance();
            case 5:
                // The kicks tab is the only page created with an argument, here 0L.
                return TabFragmentKicks.newInstance(0L);
            case 6:
                return TabFragmentEating.newInstance();
            case 7:
                return TabFragmentPreference.newInstance();
            case 8:
                return TabFragmentAbout.newInstance();

            // Any position outside 0 to 8 yields null, so the tab count given to the constructor
            // is expected not to exceed nine.
            default: return null;
        }

    }

    @Override
    public int getCount() {
        return mNumOfTabs;
    }
}
