/*
 * Fills a grid with one cell per MesechtaProgressItem, showing its name and a progress bar scaled
 * from the item's 0–1 progress. A tap starts MesechtaActivity with the item's name and key as
 * extras. A long press opens a popup that switches the whole mesechta between learned and not
 * learned. That path reads completion from ShiurimManager, writes the new state back through it,
 * changes the item's progress in place and refreshes the grid, so the list given to the
 * constructor is shared and changed by this adapter.
 */
package com.belnotia.mobile.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.activities.MesechtaActivity;
import com.belnotia.mobile.data.MesechtaProgressItem;
import com.belnotia.mobile.db.ShiurimManager;

import java.util.List;

public class MesechtaGridAdapter extends BaseAdapter {
    private final List<MesechtaProgressItem> progressItems;
    private final Context context;

    public MesechtaGridAdapter(Context context, List<MesechtaProgressItem> items) {
        super();
        this.context = context;
        this.progressItems = items;
    }

    @Override
    public int getCount() {
        return progressItems.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MesechtaProgressItem item = progressItems.get(position);
        View view;
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.mesechta_grid_item, null);
        } else {
            view = convertView;
        }

        ProgressBar progressBar = view.findViewById(R.id.mesechta_grid_progress);
        TextView title = view.findViewById(R.id.mesechta_grid_name);

        ViewGroup.LayoutParams layoutParams = progressBar.getLayoutParams();
        // The height is forced to 150 pixels on every bind, replacing whatever the layout gave.
        layoutParams.height = 150;
        progressBar.setLayoutParams(layoutParams);

        title.setText(item.getName());

        progressBar.setMax(100);
        // Progress is a fraction, for example 0.375 × 100 = 37.5, which truncates to 37 out of a
        // max of 100.
        int progress = (int) (item.getProgress() * 100);
        progressBar.setProgress(progress);

        // The text is white only when the bar is exactly full. A progress of 0.999 gives 99 and
        // keeps the black text.
        title.setTextColor(context.getResources().getColor(progress == 100 ? R.color.white : R.color.rcd_black));

        // Listeners are set on every bind, replacing those of a recycled view, so a click acts on
        // the item now at this position.
        view.setOnClickListener(v -> {
            openMesechtaActivity(item);
        });

        view.setOnLongClickListener(v -> {
            return showMarkAllAsLearned(v, item);
        });
        return view;
    }

    private void openMesechtaActivity(MesechtaProgressItem item) {
        Intent intent = new Intent(context, MesechtaActivity.class);
        intent.putExtra(Constants.EXTRA_MESECHTA, item.getName());
        intent.putExtra(Constants.EXTRA_MESECHTA_KEY, item.getKey());
        context.startActivity(intent);
    }

    private boolean showMarkAllAsLearned(View view, MesechtaProgressItem item) {
        ShiurimManager shiurimManager = new ShiurimManager();
        // Completion comes from ShiurimManager, not from the item, and must equal exactly 1.0. The
        // result chooses both the menu title and which way the toggle goes.
        boolean allCompleted = shiurimManager.getMesechtaCompletedPercentage(context, item.getKey()) == 1.0;

        PopupMenu popup = new PopupMenu(context, view);
        popup.setOnMenuItemClickListener(i -> false);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_mesechta_grid_action, popup.getMenu());
        if (allCompleted) {
            MenuItem firstItem = popup.getMenu().getItem(0);
            firstItem.setTitle(context.getString(R.string.unmark_mesechta_as_learned));
        }
        popup.setGravity(Gravity.CENTER);
        popup.setOnMenuItemClickListener(menuItem -> {
            // The inverse of allCompleted is written inside the callback given to getMesechta, so
            // the write happens only when that call invokes it.
            shiurimManager.getMesechta(context, item.getKey(),
                    list -> shiurimManager.setMasechtaCompleted(context, item.getKey(), !allCompleted));
            // The item is set to 0 or 1 at once, so notifyDataSetChanged redraws the cell in its
            // new state without waiting for the write.
            item.setProgress(allCompleted ? 0 : 1);
            notifyDataSetChanged();
            return false;
        });
        popup.show();
        // Returning true consumes the long press.
        return true;
    }
}
