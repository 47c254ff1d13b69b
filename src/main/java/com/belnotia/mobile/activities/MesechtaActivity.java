/*
 * Lists the shiurim of one mesechta, which MesechtaPresenter loads from the intent's key and
 * reloads on swipe-to-refresh, beneath a header with counts, sponsor text and a download-all
 * control. Tapping a row opens the shiur, except while a contextual action mode is active, when
 * the presenter toggles the row's selection. The presenter reports the selected count through
 * notifyActionModeChange, which starts the action mode or refreshes its title. Marking as learned
 * or dismissing the mode ends it and reloads the list. The sticky player comes from
 * MediaPlayerActivity.
 */
package com.belnotia.mobile.activities;

import android.os.Bundle;
import android.text.Html;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.home.HomeAdapter;
import com.belnotia.mobile.adapters.home.MyShiurimShiurListAdapter;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.databinding.ActivityMesechtaBinding;
import com.belnotia.mobile.presenter.MesechtaPresenter;

import java.util.List;

public class MesechtaActivity extends MediaPlayerActivity {

    private MesechtaPresenter presenter;
    private ActionMode actionMode;
    private CheckBox headerSelectAll;
    private TextView headerSponsor;
    private View headerActionArea, header;
    private TextView headerText;
    private View headerArea;
    private View partyCompleted;
    private TextView download;
    private ActivityMesechtaBinding binding;
    /**
     * Lets the edit menu start the action mode with nothing selected yet; onCreateActionMode
     * clears it once used.
     */
    private boolean forceStart;
    private MyShiurimShiurListAdapter adapter;
    /**
     * Last selection count reported by the presenter; it is also shown as the action mode title.
     */
    private int positions;
    private final ActionMode.Callback markLearnedActionCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.menu_mesechta_list_action, menu);
            // Returning false cancels the mode, so it opens only when rows are selected or the
            // edit menu forced it.
            if (positions > 0 || MesechtaActivity.this.forceStart) {
                actionMode = mode;
                forceStart = false;
                return true;
            } else {
                actionMode = null;
                return false;
            }
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            mode.setTitle("" + positions);
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_mark_learned) {
                presenter.markShiurimAsLearnt();
                mode.finish();
                adapter.setActionMode(false);
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            actionMode = null;
            notifyChange();
            presenter.refreshShiurs();
            adapter.setActionMode(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityMesechtaBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        presenter = new MesechtaPresenter(this);
        String title = getIntent().getStringExtra(Constants.EXTRA_MESECHTA);
        setTitle(title);
        // The same key is captured by the refresh listener, so a pull-to-refresh reloads the same
        // mesechta.
        String key = getIntent().getStringExtra(Constants.EXTRA_MESECHTA_KEY);
        presenter.loadMesechta(key);
        binding.swipeRefresh.setOnRefreshListener(() -> presenter.loadMesechta(key));
        // Runs after the presenter exists because the header listeners call into it.
        initHeader();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes statuses that may have changed while another screen was open.
        presenter.updateShiurimStatus();
        notifyChange();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_mesehcta_list, menu);
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Ignored until displayMesechta has created the adapter.
        if (item.getItemId() == R.id.action_edit_list && adapter != null) {
            forceStart = true;
            presenter.startActionMode();
            headerSelectAll.setChecked(false);
            Toast.makeText(this, "Select rows to mark as complete", Toast.LENGTH_LONG).show();
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);


    }

    public void displayMesechta(List<? extends Shiur> shiurim) {
        binding.swipeRefresh.setRefreshing(false);

        updateHeader();
        binding.mesechetList.setLayoutManager(new LinearLayoutManager(this));
        adapter =
                new MyShiurimShiurListAdapter(shiurim, (shiur, isComplete) -> shiurSelected(shiur, shiurim.indexOf(shiur)), 0, this);
        adapter.setHeader(header);
        binding.mesechetList.setAdapter(adapter);
        // Selections refer to the previous list, so an open action mode is closed whenever a new
        // list arrives.
        if (actionMode != null) actionMode.finish();
    }

    private void shiurSelected(Shiur shiur, int position) {
        if (actionMode == null) {
            HomeAdapter.navigateToShiur(this, shiur);
        } else {
            presenter.handleActionModeShiurSelection(position);
        }
    }

    private void initHeader() {
        // Inflated once and reused as the header of every new adapter.
        if (header == null) {
            header = getLayoutInflater().inflate(R.layout.mesechet_header, null);
        }
        headerText = header.findViewById(R.id.mesechet_header_total_shiurim);
        headerArea = header.findViewById(R.id.mesechta_header_area);
        headerSponsor = header.findViewById(R.id.mesechta_header_sponsor);
        headerSelectAll = header.findViewById(R.id.mesechet_header_action_check_all);
        headerActionArea = header.findViewById(R.id.mesechta_header_area_action);
        partyCompleted = header.findViewById(R.id.mesechta_header_completed);
        download = header.findViewById(R.id.mesechet_header_download_shiurim);
        download.setOnClickListener(view -> {
            presenter.downloadSelected();
        });

        headerArea.setOnLongClickListener(v -> showMarkAllAsLearned());
        headerActionArea.setOnClickListener(view -> headerSelectAll.setChecked(!headerSelectAll.isChecked()));
        // Only checking the box selects all; unchecking does not clear the selection.
        headerSelectAll.setOnCheckedChangeListener((checkBox, checked) -> {
            if (checked) {
                presenter.selectAll();
            }
        });
        String sponsor = getIntent().getStringExtra("sponsor");
        // The sponsor extra is HTML; when it is missing or empty, its whole area is hidden.
        if (sponsor != null && !sponsor.isEmpty()) {
            headerSponsor.setText(Html.fromHtml(sponsor));
        } else {
            header.findViewById(R.id.mesechta_header_sponsor_area).setVisibility(View.GONE);
        }
    }

    private void updateHeader() {
        // With 10 shiurim and 3 completed the header reads "10 Shiurim (3 completed)"; with 0
        // completed the suffix is dropped. The completed view appears whenever both counts are
        // equal.
        int completed = presenter.getCompletedShiurimCount();
        int totalShiurim = presenter.getShiurimCount();
        String completedTotal = (completed > 0 ? " (" + completed + " completed)" : "");
        headerText.setText(presenter.getShiurimCount() + " Shiurim" + completedTotal);
        partyCompleted.setVisibility(totalShiurim == completed ? View.VISIBLE : View.GONE);
        // The action area with its select-all box takes the header's place while the action mode
        // is open.
        if (actionMode == null) {
            headerArea.setVisibility(View.VISIBLE);
            headerActionArea.setVisibility(View.GONE);
        } else {
            headerArea.setVisibility(View.GONE);
            headerActionArea.setVisibility(View.VISIBLE);
        }
    }

    private boolean showMarkAllAsLearned() {
        PopupMenu popup = new PopupMenu(this, header);
        popup.setOnMenuItemClickListener(item -> false);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_mesechta_list_all, popup.getMenu());
        popup.setGravity(Gravity.CENTER);
        // Replaces the listener set above; any item marks every shiur as learnt and closes an open
        // action mode.
        popup.setOnMenuItemClickListener(item -> {
            presenter.markAllAsLearnt();
            if (actionMode != null) {
                actionMode.finish();
                adapter.setActionMode(false);
            }
            return false;
        });
        popup.show();
        // Returning true consumes the long press.
        return true;
    }

    public void notifyChange() {
        // No-op until the first list has been shown.
        if (adapter != null) {
            updateHeader();
            adapter.notifyDataSetChanged();
        }
    }

    public void setDownloadState(String text, boolean complete) {
        download.setText(text);
        // A complete state adds the check icon, but this method never removes it.
        if (complete) {
            download.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_check_outline, 0, 0, 0);
        }
        notifyChange();
    }

    /**
     * An existing mode is invalidated so onPrepareActionMode shows the new count. Otherwise the
     * mode is started, and onCreateActionMode decides whether it stays open. In both cases the
     * header and rows are refreshed.
     */
    public void notifyActionModeChange(int total) {
        positions = total;
        if (actionMode != null) {
            actionMode.invalidate();
        } else {
            startActionMode(markLearnedActionCallback);
            headerSelectAll.setChecked(false);
            adapter.setActionMode(true);
        }
        notifyChange();
    }

    public boolean isDownloadingAll() {
        // The download-all state is read from the button text, so it depends on setDownloadState
        // having used R.string.downloading.
        return download.getText().toString().equals(getString(R.string.downloading));
    }

    public void displayProgress(double progress) {
        // The fraction is mapped to a download stage, and the stage to the icon shown beside the
        // download text.
        DownloadsManager.DownloadStage stage = DownloadsManager.DownloadStage.getDownloadStage(progress);
        int image = MyShiurimShiurListAdapter.getDownloadStageImage(stage);
        download.setCompoundDrawablesWithIntrinsicBounds(image, 0, 0, 0);
    }
}
