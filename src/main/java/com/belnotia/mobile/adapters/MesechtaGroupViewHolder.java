/*
 * Renders the header row of an expandable mesechta group: title, result count and a plus/minus
 * icon. Expanding or collapsing runs the base class behaviour, rotates the icon and toggles a
 * selected look that also changes the row's bottom margin. normalList turns the header into a
 * plain row by hiding the icon, applying the selected look and removing the group click listener.
 */
package com.belnotia.mobile.adapters;

import android.content.res.Resources;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnotia.mobile.R;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder;

public class MesechtaGroupViewHolder extends GroupViewHolder {

    private TextView mesechtaTitle;
    private RelativeLayout layout;
    public TextView resultCount;
    private ImageView plusMinus;

    public MesechtaGroupViewHolder(View itemView) {
        super(itemView);
        mesechtaTitle = itemView.findViewById(R.id.mesechta_title);
        plusMinus = itemView.findViewById(R.id.plus_minus);
        layout = itemView.findViewById(R.id.mesechta_row_layout);
        resultCount = itemView.findViewById(R.id.result_count);
    }

    public void setMesechtaTitle(ExpandableGroup group) {
        mesechtaTitle.setText(group.getTitle());
    }

    /**
     * Selected keeps 5 dp on the left, top and right but drops the bottom margin. Unselected keeps
     * 5 dp on all four sides.
     */
    public void setSelected(boolean selected) {
        plusMinus.setSelected(selected);
        layout.setSelected(selected);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
        int margin = dpToPixels(5);
        if(selected) {
            params.setMargins(margin, margin, margin, 0);
        } else {
            params.setMargins(margin, margin, margin, margin);
        }
        layout.setLayoutParams(params);
    }

    private int dpToPixels(int dp) {
        // Uses the system display density and truncates. For example, 5 dp at density 2.75 is
        // 13.75, giving 13 px.
        return (int)(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    @Override
    public void expand() {
        super.expand();
        expandAnimation();
        // Expanded groups get the unselected look, and collapse sets the selected look back.
        setSelected(false);
    }

    @Override
    public void collapse() {
        super.collapse();
        collapseAnimation();
        setSelected(true);
    }

    private void expandAnimation() {
        // Turns the icon from 360 to 180 degrees about its centre over 300 ms. setFillAfter keeps
        // it at the final angle after the animation ends.
        RotateAnimation rotateAnimation = new RotateAnimation(360, 180,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        plusMinus.setAnimation(rotateAnimation);

    }

    private void collapseAnimation() {
        // The reverse turn, 180 back to 360, returns the icon to its starting angle.
        RotateAnimation rotateAnimation = new RotateAnimation(180, 360,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(300);
        rotateAnimation.setFillAfter(true);
        plusMinus.setAnimation(rotateAnimation);
    }

    public void normalList() {
        plusMinus.setVisibility(View.GONE);
        setSelected(true);
        // Clearing the listener means header taps no longer reach a group click listener.
        setOnGroupClickListener(null);
    }
}
