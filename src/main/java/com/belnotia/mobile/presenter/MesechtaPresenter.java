/*
 * Backs the mesechta screen. loadMesechta fetches the shiurim for a key through ShiurimManager,
 * keeps the returned Shiur list as shiursOriginal and a parallel list of MesechtaShiur wrappers as
 * shiurs, and hands the wrappers to the activity. Selection changes touch only the wrappers'
 * isSelected flags. markShiurimAsLearnt then compares them with the originals' completed flags and
 * persists only the differences. Downloads go through DownloadsManager after a Wi-Fi check, with
 * progress reported back to the activity. loadMesechta must run first, because every other method
 * works on lists that start empty.
 */
package com.belnotia.mobile.presenter;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.activities.MesechtaActivity;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.MesechtaShiur;
import com.belnotia.mobile.db.ShiurimManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class MesechtaPresenter {
    private MesechtaActivity mesechtaActivity;
    private ShiurimManager shiurimManager;
    /**
     * Shiur objects as returned by getMesechta; their completed flag is the last persisted state,
     * and the wrappers' selections are compared against it.
     */
    private List<Shiur> shiursOriginal = new ArrayList<>();
    /**
     * Wrappers in the same order as the originals, so the positions passed to
     * handleActionModeShiurSelection index this list.
     */
    private List<MesechtaShiur> shiurs = new ArrayList<>();
    /**
     * Set by loadMesechta and read again by calculateFinishedMesechtaCount.
     */
    private String key;

    public MesechtaPresenter(MesechtaActivity mesechtaActivity) {
        this.mesechtaActivity = mesechtaActivity;
        shiurimManager = new ShiurimManager();
    }

    public void loadMesechta(String key) {
        // The key is stored before the count is calculated, because calculateFinishedMesechtaCount
        // reads it from the field.
        this.key = key;
        calculateFinishedMesechtaCount();
        shiurimManager.getMesechta(mesechtaActivity, key, shiurs -> {
            MesechtaPresenter.this.shiursOriginal = (List<Shiur>) shiurs;
            MesechtaPresenter.this.shiurs = shiurs.stream().map(shiur -> new MesechtaShiur(shiur)).collect(Collectors.toList());
            mesechtaActivity.displayMesechta(MesechtaPresenter.this.shiurs);
            // The header switches to the downloaded label only when every shiur has downloadState
            // 2; otherwise it is left unchanged.
            if (shiurs.stream().allMatch(shiur -> shiur.downloadState == 2)) {
                mesechtaActivity.setDownloadState(mesechtaActivity.getString(R.string.downloaded), true);
            }
        });
    }

    public void refreshShiurs() {
        shiursOriginal.stream().forEach(shiur -> {
            // Copies each original's completed flag onto the wrapper with the same ID, so
            // selections reset to the persisted state; get() throws if no wrapper matches.
            shiurs.stream().filter(wrapper -> wrapper.ID == shiur.ID).findFirst().get().isSelected = shiur.completed;
        });
        mesechtaActivity.notifyChange();
    }

    private void calculateFinishedMesechtaCount() {
        RCDApplication.preferences.getInt(Constants.PREF_FINISHED_SHAS_COUNT, 1);
        shiurimManager.getMesechtaCompletedPercentage(mesechtaActivity, key);
    }

    public void downloadSelected() {
        // Off Wi-Fi, only an informational dialog is shown and nothing is downloaded.
        if (isWifi()) {
            displayLargeFileDialog();
        }
        else {
            displayWifiDialog();
        }
    }

    private boolean isWifi() {
        ConnectivityManager cm =
                (ConnectivityManager) mesechtaActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (cm != null) {
            NetworkInfo netInfo = cm.getActiveNetworkInfo();

            // A missing ConnectivityManager or no active network counts as not on Wi-Fi.
            return (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI);
        }
        return false;
    }

    private void displayLargeFileDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mesechtaActivity);
        builder.setMessage(mesechtaActivity.getString(R.string.download_warning));
        builder.setPositiveButton(mesechtaActivity.getString(R.string.download), (dialog, which) -> {
            downloadMesechta();
            dialog.cancel();
        });
        builder.setNeutralButton(mesechtaActivity.getString(R.string.cancel), (dialog, which) -> dialog.cancel());
        builder.show();
    }

    private void downloadMesechta() {
        // Every shiur is queued first with a no-op listener. The second pass attaches the listener
        // that forwards the finished flag, so handleDownloadsProgress runs once per shiur event.
        shiurs.stream().forEach(shiur -> DownloadsManager.getInstance().addDownload(shiur, true, (progress, finished) -> {}));
        shiurs.stream()
                .forEach(shiur -> DownloadsManager.getInstance().setAdditionalDownloadListener(shiur, false, (progress, finished) -> handleDownloadsProgress(finished)));
        mesechtaActivity.setDownloadState(mesechtaActivity.getString(R.string.downloading), false);
    }

    private void handleDownloadsProgress(boolean finished) {
        if (finished) {
            // Any shiur still at downloadState 0 restores the download-all label; if neither
            // condition holds, the label stays at downloading.
            if (shiurs.stream().anyMatch(shiur -> shiur.downloadState == 0)) {
                mesechtaActivity.setDownloadState(mesechtaActivity.getString(R.string.download_all), false);
            }
            else if (shiurs.stream().allMatch(shiur -> shiur.downloadState == 2)) {
                mesechtaActivity.setDownloadState(mesechtaActivity.getString(R.string.downloaded), true);
            }
            if (mesechtaActivity.isDownloadingAll()) {
                mesechtaActivity.displayProgress(getShiurimPercentage());
            }
        }
    }

    private double getShiurimPercentage() {
        List<Double> shiurPercentages = shiurs.stream()
                .map(shiur -> DownloadsManager.getInstance().downloadPercentage(shiur.ID))
                .collect(Collectors.toList());
        // Plain average of the per-shiur percentages; for example, 100, 50 and 0 give 150 / 3 =
        // 50.
        return shiurPercentages.stream().mapToDouble(shiurPercentage -> shiurPercentage).sum() / shiurPercentages.size();
    }

    private void displayWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mesechtaActivity);
        builder.setMessage(mesechtaActivity.getString(R.string.download_wifi_warning));
        builder.setPositiveButton("Ok", (dialog, which) -> dialog.cancel());
        builder.show();
    }

    public void markShiurimAsLearnt() {
        // Keeps only wrappers whose selection differs from the original's completed flag, so
        // unselecting a completed shiur also writes false. Example: originals completed [true,
        // false, false] with selections [true, true, false] writes only the second shiur, as
        // completed.
        List<MesechtaShiur> updatedShiurs = shiurs.stream().filter(shiur -> shiur.isSelected !=
                shiursOriginal.stream().filter(original -> original.ID == shiur.ID).findFirst().get().completed).collect(Collectors.toList());
        updatedShiurs.stream().forEach(shiur -> shiurimManager.setShiurCompleted(mesechtaActivity, shiur.ID, shiur.isSelected, true, true));
        // Wrapper and original flags are updated after the writes, so the next comparison starts
        // from the new persisted state.
        updatedShiurs.stream().forEach(shiur -> shiur.completed = shiur.isSelected);
        updatedShiurs.stream().forEach(shiur ->
        {
            shiursOriginal.stream().filter(original -> original.ID == shiur.ID).findFirst().get().completed = shiur.completed;
        });
        // Recomputes the completed percentage for the stored key after the change.
        calculateFinishedMesechtaCount();
        mesechtaActivity.notifyChange();
    }

    public void updateShiurimStatus() {
        // Re-reads each completion flag from ShiurimManager; isSelected and shiursOriginal are
        // left as they were.
        shiurs.stream().forEach(shiur ->
                shiur.completed = shiurimManager.isShiurCompleted(mesechtaActivity, shiur.ID)
        );
    }

    public void handleActionModeShiurSelection(int pos) {
        // pos must be a valid index into shiurs, or get throws.
        shiurs.get(pos).isSelected = !shiurs.get(pos).isSelected;
        int selectedCount = (int) shiurs.stream().filter(shiur -> shiur.isSelected).count();
        mesechtaActivity.notifyActionModeChange(selectedCount);
    }

    public void startActionMode() {
        int selectedCount = (int) shiurs.stream().filter(shiur -> shiur.isSelected).count();
        mesechtaActivity.notifyActionModeChange(selectedCount);
    }

    public void markAllAsLearnt() {
        shiurs.stream().forEach(shiur -> shiur.isSelected = true);
        // Everything is selected, but the diff in markShiurimAsLearnt still writes only the
        // shiurim not already completed.
        markShiurimAsLearnt();
    }

    public int getCompletedShiurimCount() {
        return (int) shiurs.stream().filter(shiur -> shiur.completed).count();
    }

    public int getShiurimCount() {
        return shiurs.size();
    }

    public void selectAll() {
        // After this, the reported count always equals shiurs.size().
        shiurs.stream().forEach(shiur -> shiur.isSelected = true);
        int selectedCount = (int) shiurs.stream().filter(shiur -> shiur.isSelected).count();
        mesechtaActivity.notifyActionModeChange(selectedCount);
    }
}
