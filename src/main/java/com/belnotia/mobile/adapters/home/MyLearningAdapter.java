/*
 * Supplies the four pages of the learning pager, each a MyShiurimShiurListFragment built from one
 * of MyLearning's lists. The page position picks the list and is also passed to the fragment as
 * its page type, matching the MyLearningCellVH constants.
 */
package com.belnotia.mobile.adapters.home;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.MyLearning;

import java.util.ArrayList;
import java.util.List;

public class MyLearningAdapter extends FragmentStateAdapter {


    private final MyLearning myLearning;

    public MyLearningAdapter(FragmentActivity fragmentActivity, MyLearning myLearning) {
        super(fragmentActivity);
        this.myLearning = myLearning;
    }

    @Override
    public Fragment createFragment(int position) {
        // The cast needs MyLearning's getters to return ArrayLists, or a ClassCastException is
        // thrown.
        return MyShiurimShiurListFragment.newInstance((ArrayList<? extends Shiur>) getShiurList(position), position);
    }

    private List<? extends Shiur> getShiurList(int position){
        switch(position){
            case 0:
            // Any unexpected position falls back to the recent list.
            default:
                return myLearning.getRecentShiurim();
            case 1:
                return myLearning.getInProgress();
            case 2:
                return myLearning.getDownloadedShiurim();
            case 3:
                return myLearning.getBookmarkShiurim();
        }
    }

    @Override
    public int getItemCount() {
        // Four pages, matching the cases in getShiurList and the tab indices.
        return 4;
    }
}
