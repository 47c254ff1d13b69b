/*
 * Builds the sponsor list. It requests all mesechtas once on construction, derives title and
 * sponsor pairs from both seder-level and mesechta-level sponsors, and passes them to the
 * activity's adapter. A failed request, an error response or a null body leaves the adapter unset.
 */
package com.belnotia.mobile.presenter;

import androidx.core.util.Pair;

import com.belnotia.mobile.activities.SponsorActivity;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.network.RCDService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SponsorPresenter {
    private SponsorActivity sponsorActivity;
    private List<Pair<String, String>> titleSponsorPairs = new ArrayList<>();

    public SponsorPresenter(SponsorActivity sponsorActivity) {
        this.sponsorActivity = sponsorActivity;
        initiateSponsorList();
    }

    private void initiateSponsorList() {
        RCDService.getService().getMesechtas().enqueue(new Callback<List<Mesechta>>() {
            @Override
            public void onResponse(Call<List<Mesechta>> call, Response<List<Mesechta>> response) {
                if (response.body() != null && response.isSuccessful()) {
                    populateSponsorList(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Mesechta>> call, Throwable t) {

            }
        });
    }

    private void populateSponsorList(List<Mesechta> mesechtas) {
            // Seder entries come first. Seders are deduplicated with distinct, which depends on
            // the seder type's equals, and those with a null or empty sponsor are dropped.
            titleSponsorPairs.addAll(
                    mesechtas.stream().map(mesechta -> mesechta.getSeder()).distinct().collect(Collectors.toList()).stream()
                    .filter(seder -> seder.getSponsor() != null && !seder.getSponsor().isEmpty())
                    .map(seder -> new Pair<>("Seder " + seder.getName(), seder.getSponsor()))
                    .collect(Collectors.toList()));
            // Mesechta entries follow in response order; a null or empty sponsor skips that
            // mesechta.
            titleSponsorPairs.addAll(
                    mesechtas.stream().filter(mesechta -> mesechta.getSponsor() != null && !mesechta.getSponsor().isEmpty())
                    .map(mesechta -> new Pair<>(mesechta.getName(), mesechta.getSponsor()))
                    .collect(Collectors.toList()));
            sponsorActivity.setAdapter(titleSponsorPairs);
    }
}
