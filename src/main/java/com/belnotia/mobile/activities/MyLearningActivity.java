/*
 * Opens My Learning from the object passed in the launching intent and shows it in a tabbed pager,
 * where MyLearningAdapter supplies the pages and MyLearningCellVH.getTabName names each tab by its
 * position.
 */
package com.belnotia.mobile.activities;

import android.os.Bundle;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.home.MyLearningAdapter;
import com.belnotia.mobile.adapters.home.MyLearningCellVH;
import com.belnotia.mobile.data.home.MyLearning;

/**
 * My Learning on a whole screen: the latest, in progress, downloaded and bookmarked shiurim, one
 * tab each. Uses the {@link //activity_my_shiurim.xml} layout.
 */
public class MyLearningActivity extends MediaPlayerActivity {

    TabLayout tabs;
    ViewPager2 pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_shiurim);
        new MyLearningActivity_ViewBinding(this);
        rootView = pager;

        // Put there by HomeActivity's drawer; null if the intent carries no such extra, and that
        // null goes straight to the adapter.
        MyLearning myLearning = getIntent().getParcelableExtra(Constants.EXTRA_MY_LEARNING);
        pager.setAdapter(new MyLearningAdapter(this, myLearning));
        // attach links tabs and pager both ways, so swiping moves the selected tab and tapping a
        // tab moves the pager.
        new TabLayoutMediator(tabs, pager,
                (tab, position) -> tab.setText(MyLearningCellVH.getTabName(position))
        ).attach();
    }
}
