/*
 * Binds the learning card on the home list. handleContent builds a fresh MyLearningAdapter over
 * the given MyLearning and sets it on the pager, colours the tab strip, and then links the tabs to
 * the pages with a TabLayoutMediator that labels each tab through getTabName. The holder keeps
 * that mediator so a later bind can detach it before the new one is attached.
 */
package com.belnotia.mobile.adapters.home;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.belnotia.mobile.R;
import com.belnotia.mobile.data.home.MyLearning;

public class MyLearningCellVH extends RecyclerView.ViewHolder {

    TabLayout tabLayout;
    ViewPager2 myLCellPager;
    TextView myLCellTitle;
    private MyLearningAdapter myLearningAdapter;
    private TabLayoutMediator mediator;

    /**
     * Page indices shared by MyLearningAdapter's page switch and by the fragment's checks of its
     * page type.
     */
    public static final int RECENT = 0;
    public static final int IN_PROGRESS = 1;
    public static final int DOWNLOADS = 2;
    public static final int BOOKMARKS = 3;

    public MyLearningCellVH(View itemView) {
        super(itemView);

        tabLayout = itemView.findViewById(R.id.my_l_tab_layout);
        myLCellTitle = itemView.findViewById(R.id.my_l_cell_title);
        myLCellPager = itemView.findViewById(R.id.my_l_cell_pager);
    }

    public void handleContent(MyLearning myLearning, Context context){
        // The context must be a FragmentActivity or the cast throws; each bind rebuilds the pages
        // from the new MyLearning.
        myLearningAdapter = new MyLearningAdapter((FragmentActivity) context, myLearning);
        myLCellPager.setAdapter(myLearningAdapter);

        // Unselected tabs use grey text and the selected tab uses the turquoise that also colours
        // the indicator.
        tabLayout.setTabTextColors(context.getResources().getColor(R.color.rcd_grey), context.getResources().getColor(R.color.rcd_torquise));
        tabLayout.setTabRippleColor(ColorStateList.valueOf(context.getResources().getColor(R.color.rcd_blue_transparent)));
        tabLayout.setSelectedTabIndicatorColor(context.getResources().getColor(R.color.rcd_torquise));
        // The mediator must be attached after setAdapter, because attach throws if the pager has
        // no adapter yet. The previous bind's mediator is detached first.
        if (mediator != null) {
            mediator.detach();
        }
        mediator = new TabLayoutMediator(tabLayout, myLCellPager,
                (tab, position) -> tab.setText(getTabName(position))
        );
        mediator.attach();
    }

    /**
     * Labels follow the page indices above, and any position outside 0 to 3 gets the In Progress
     * label.
     */
    public static String getTabName(int position){
        switch(position){
            case RECENT:
                return "Latest Shiurim";
            case IN_PROGRESS:
            default:
                return "In Progress";
            case DOWNLOADS:
                return "Downloads";
            case BOOKMARKS:
                return "Bookmarks";
        }
    }
}
