/*
 * Holds a group header row made of a title, a result count, a plus/minus icon and a card.
 * setSelected sets the selected state of the icon and the row layout and changes the card's
 * margins. The library calls expand and collapse on toggle; each runs its base behaviour, a 300 ms
 * icon rotation and then a fixed setSelected value. normalList turns the header into a static
 * title for the single-group flat list.
 */
package com.belnotia.mobile.adapters.search;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.belnotia.mobile.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class MesechtaGroupViewHolder extends GroupViewHolder {

    private TextView mesechtaTitle;
    private ImageView plusMinus;
    private RelativeLayout layout;
    public TextView resultCount;
    private CardView cardView;

    public MesechtaGroupViewHolder(View itemView) {
        super(itemView);
        mesechtaTitle = (TextView) itemView.findViewById(R.id.mesechta_title);
        plusMinus = itemView.findViewById(R.id.plus_minus);
        layout = itemView.findViewById(R.id.mesechta_row_layout);
        resultCount = itemView.findViewById(R.id.result_count);
        cardView = itemView.findViewById(R.id.card_view);
    }

    public void setMesechtaTitle(ExpandableGroup group) {
        mesechtaTitle.setText(group.getTitle());
    }

    /**
     * All four margins are 5 dp converted to pixels, except that a selected header gets a bottom
     * margin of -5 raw pixels.
     */
    public void setSelected(boolean selected) {
        plusMinus.setSelected(selected);
        layout.setSelected(selected);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)cardView.getLayoutParams();
        int px = dpToPixels(5);
        if (selected) {
            layoutParams.setMargins(px, px, px, -5);
        } else {
            layoutParams.setMargins(px, px, px, px);

        }
        cardView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the system display density and truncates: 5 dp at density 2.75 is 13.75, which gives 13
     * px.
     */
    private int dpToPixels(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Calls the base class first so its expansion state updates, then animates the icon and clears
     * the selected state.
     */
    @Override
    public void expand() {
        super.expand();
        expandAnimation();
        setSelected(false);
    }

    @Override
    public void collapse() {
        super.collapse();
        collapseAnimation();
        setSelected(true);
    }

    private void expandAnimation() {
        // Rotates from 360 to 180 degrees about the icon's centre. fillAfter keeps the final angle
        // after the 300 ms run; collapseAnimation runs the reverse.
        RotateAnimation rotate = new RotateAnimation(360, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        plusMinus.setAnimation(rotate);
    }

    private void collapseAnimation() {
        RotateAnimation rotate = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(300);
        rotate.setFillAfter(true);
        plusMinus.setAnimation(rotate);
    }

    /**
     * Hides the toggle icon and removes the group click listener, so tapping the header neither
     * expands nor collapses it.
     */
    public void normalList() {
        plusMinus.setVisibility(View.GONE);
        setSelected(true);
        setOnGroupClickListener(null);
    }
}
