package com.belnotia.mobile.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.GridView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.MesechtaGridAdapter;
import com.belnotia.mobile.data.MesechtaProgressItem;
import com.belnotia.mobile.presenter.LearningProgressPresenter;
import com.belnotia.mobile.views.FinishedShasCounter;

import java.util.List;

/**
 * The learning progress screen: a grid of the mesechtot with their completion, and the number of
 * times Shas was finished. Uses the {@link //activity_progress.xml} layout.
 */
public class LearningProgressActivity extends MediaPlayerActivity {

    GridView mesechtaGrid;
    Button finishedBtn;

    private LearningProgressPresenter presenter;
    private MesechtaGridAdapter gridAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_progress);
        new LearningProgressActivity_ViewBinding(this);
        rootView = mesechtaGrid;
        finishedBtn.setOnClickListener(v -> showCounter(presenter.getCount()));
        presenter = new LearningProgressPresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.updateProgressItems();
    }

    /**
     * Asks how many times Shas was finished before, the first time the screen opens.
     */
    public void showFirstOpenDialog() {
        showCounter(1);
    }

    private void showCounter(int count) {
        FinishedShasCounter counter = new FinishedShasCounter();
        counter.setCount(Math.max(count, 1));
        // The presenter asks for the first dialog from its constructor, before it is assigned.
        counter.setCounterListener(shas -> presenter.countUpdated(shas));
        counter.show(getSupportFragmentManager(), "finishedShas");
    }

    public void updateCount(String count) {
        finishedBtn.setText(getString(R.string.finished_shas_count, count));
    }

    public void displayMesechtas(List<MesechtaProgressItem> items) {
        gridAdapter = new MesechtaGridAdapter(this, items);
        mesechtaGrid.setAdapter(gridAdapter);
    }

    public void updateGrid() {
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}
