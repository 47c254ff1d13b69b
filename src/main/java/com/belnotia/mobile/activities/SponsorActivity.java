/*
 * Shows a vertical list of title–sponsor pairs on a MediaPlayerActivity screen with an up arrow. A
 * SponsorPresenter is created with this activity, and the public setAdapter method passes the
 * pairs to the SponsorAdapter bound to the RecyclerView.
 */
package com.belnotia.mobile.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.SponsorAdapter;
import com.belnotia.mobile.presenter.SponsorPresenter;

import java.util.List;

public class SponsorActivity extends MediaPlayerActivity {

    private SponsorPresenter presenter;

    private SponsorAdapter sponsorAdapter;
    RecyclerView sponsorList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sponsor);

        sponsorList = findViewById(R.id.sponsor_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // sponsorAdapter is assigned after this line, so setAdapter only works once onCreate has
        // passed that assignment.
        presenter = new SponsorPresenter(this);

        sponsorAdapter = new SponsorAdapter();

        sponsorList.setLayoutManager(new LinearLayoutManager(this));
        sponsorList.setAdapter(sponsorAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // There is no break, so after onBackPressed the call still falls through to
            // super.onOptionsItemSelected.
            case android.R.id.home:
                onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    public void setAdapter(List<Pair<String, String>> titleSponsorPairs) {
        sponsorAdapter.setTitleSponsorPairs(titleSponsorPairs);
    }
}
