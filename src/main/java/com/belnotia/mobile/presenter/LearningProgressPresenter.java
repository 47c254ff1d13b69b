/*
 * Backs the learning progress screen. It fetches the mesechta list and turns each mesechta into an
 * item holding its completed percentage from ShiurimManager. It also keeps a stored count of
 * finished Shas cycles, shown as an ordinal. The count lives in shared preferences, and -1 means
 * none is stored yet, which makes the constructor ask the activity to show the first-open dialog.
 * updateProgressItems recomputes the percentages of the items already loaded.
 */
package com.belnotia.mobile.presenter;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.activities.LearningProgressActivity;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.MesechtaProgressItem;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LearningProgressPresenter {

    private LearningProgressActivity progressActivity;

    private List<MesechtaProgressItem> progressItems = new ArrayList<>();

    private int count = -1;

    private ShiurimManager shiurimManager;

    public LearningProgressPresenter(LearningProgressActivity progressActivity) {
        this.progressActivity = progressActivity;
        shiurimManager = new ShiurimManager();
        loadMesechtas();
        count = RCDApplication.preferences.getInt(Constants.PREF_FINISHED_SHAS_COUNT, -1);

        if(count == -1) {
            progressActivity.showFirstOpenDialog();
        } else {
            progressActivity.updateCount(numToOrdinal(count));
        }
    }

    private void loadMesechtas() {
        Call<List<Mesechta>> call = RCDService.getService().getMesechtas();
        call.enqueue(new Callback<List<Mesechta>>() {
            @Override
            public void onResponse(Call<List<Mesechta>> call, Response<List<Mesechta>> response) {
                if(response.isSuccessful() && response.body() != null) {
                    // Percentages are read from local data one mesechta at a time inside the
                    // callback. On failure or an unsuccessful response, the list stays as it was.
                    progressItems = response.body().stream().map(mesechta -> createMesechtaProgressItem(mesechta.getName(), mesechta.getKey())).collect(Collectors.toList());
                    progressActivity.displayMesechtas(progressItems);
                }
            }

            @Override
            public void onFailure(Call<List<Mesechta>> call, Throwable t) {

            }
        });
    }

    private MesechtaProgressItem createMesechtaProgressItem(String name, String key) {
        double progress = shiurimManager.getMesechtaCompletedPercentage(progressActivity, key);
        return new MesechtaProgressItem(name, key, progress);
    }

    public void updateProgressItems() {
        // Before the mesechta response arrives the list is empty, so only the grid refresh
        // happens.
        progressItems.stream().forEach(mesechtaProgressItem -> {
            mesechtaProgressItem.setProgress(shiurimManager.getMesechtaCompletedPercentage(progressActivity, mesechtaProgressItem.getKey()));
        });
        progressActivity.updateGrid();
    }

    /**
     * Examples: 1 gives 1st, 22 gives 22nd, 13 gives 13th through the teen case, 113 gives 113th
     * and 101 gives 101st. num must not be negative, because a negative remainder cannot index the
     * suffix array.
     */
    public static String numToOrdinal(int num) {
        String[] suffixes = {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        switch (num % 100) {
            case 11:
            case 12:
            case 13:
                return num + "th";
            default:
                return num + suffixes[num % 10];

        }
    }

    public void countUpdated(int count) {
        this.count = count;
        // apply writes to preferences asynchronously, while the field and the label update at
        // once.
        RCDApplication.preferences.edit().putInt(Constants.PREF_FINISHED_SHAS_COUNT, count).apply();
        progressActivity.updateCount(numToOrdinal(count));
    }

    public int getCount() {
        return this.count;
    }
}
