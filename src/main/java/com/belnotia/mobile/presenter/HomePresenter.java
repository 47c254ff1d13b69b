/*
 * Drives the home screen. It builds a HomeModel from local data, hands it to HomeActivity, and
 * then fills it from asynchronous network calls whose callbacks write into the model and ask the
 * activity to redraw. The constructor does the whole first load. updateHomePage refreshes on later
 * visits, but only once the model and its learning section exist. Latest shiurim take an extra
 * step: the response list is stored in a field and passed to a LoadLatestShiurim loader, whose
 * result comes back through onLoadFinished. The presenter also starts the in-app update check and
 * the remote config fetch.
 */
package com.belnotia.mobile.presenter;

import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.DownloadsManager;
import com.belnotia.mobile.R;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.data.Bookmark;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.Message;
import com.belnotia.mobile.data.MessagesClient;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.Dedication;
import com.belnotia.mobile.data.home.HomeModel;
import com.belnotia.mobile.data.home.MyLearning;
import com.belnotia.mobile.data.home.TodaysDaf;
import com.belnotia.mobile.db.MesechtaDataSource;
import com.belnotia.mobile.db.ProgressDatasource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.tools.AnalyticsHelper;
import com.belnotia.mobile.tools.DisplayReviewController;
import com.belnotia.mobile.tools.DisplayYahrzaitController;
import com.belnotia.mobile.tools.UsageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.stream.Collectors;

import net.sf.hebcal.JewishHolidaysCalendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePresenter implements LoaderManager.LoaderCallbacks<List<Shiur>> {

    private HomeActivity homeActivity;

    private HomeModel homeModel;

    private ShiurimManager shiurimManager;

    private ProgressDatasource progressDatasource;

    /**
     * The update flows report their outcome to the activity under this request code.
     */
    private static final int REQUEST_CODE = 12;

    /**
     * initLoader and restartLoader share this id, so there is only one latest-shiurim loader per
     * activity.
     */
    private static final int LOADER_ID = 1;

    private AppUpdateManager appUpdateManager;

    /**
     * Follows a flexible update's download; unregistered once the download is done.
     */
    private final InstallStateUpdatedListener installStateListener = installState -> handleDownloadState(installState, appUpdateManager);

    /**
     * Play in-app update priorities run from 0 to 5, so only the highest priority demands an
     * immediate update.
     */
    public static final int FORCE_UPDATE = 5;

    /**
     * Holds the latest response for onCreateLoader; it starts empty so that a loader created
     * before any response gets an empty list.
     */
    private List<Shiur> latestShiurimResponse = new ArrayList<>();


    /**
     * The constructor runs loadHome at once, so the activity must accept setModel and updateModel
     * calls while its presenter is still being created.
     */
    public HomePresenter(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        shiurimManager = new ShiurimManager();
        progressDatasource = new ProgressDatasource();
        loadHome();

    }

    /**
     * homeModel must exist before the construct and load calls, since they all write into it.
     * constructMyLearning must precede loadShiursInProgress, which dereferences getMyLearning.
     * setModel runs before the asynchronous loads so their callbacks update a model the activity
     * already holds.
     */
    private void loadHome() {
        fetchConfigDefaults();
        UsageManager.trackUsage();
        checkForAppUpdate();

        homeModel = new HomeModel();
        constructTodaysDaf();
        constructMyLearning();
        loadShiursInProgress();
        loadMessages();
        homeModel.setReview(DisplayReviewController.shouldDisplayReview());
        homeModel.setDonate(DisplayYahrzaitController.shouldDisplayYahrzait());
        homeActivity.setModel(homeModel);
        loadDedication();

        loadLatestShiurim();
        loadMesechtas();
        deleteStaleDownloads();
    }

    private void checkForAppUpdate() {
        // Creates instance of the manager.
        appUpdateManager = AppUpdateManagerFactory.create(homeActivity);

// Requests the current update info.
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

// Checks that the platform will allow the specified type of update.
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            try {
                if (appUpdateInfo.updateAvailability()
                        == UpdateAvailability.UPDATE_AVAILABLE) {
                    // Only the highest priority, with immediate updates allowed, forces the
                    // blocking flow. Any other available update falls back to flexible when that
                    // is allowed; otherwise nothing happens.
                    if (appUpdateInfo.updatePriority() == FORCE_UPDATE
                            && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.IMMEDIATE,
                                homeActivity,
                                REQUEST_CODE);
                    } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                        // The listener is registered before the flow starts so that no download
                        // state change is missed; handleDownloadState removes it again.
                        appUpdateManager.registerListener(installStateListener);
                        appUpdateManager.startUpdateFlowForResult(
                                appUpdateInfo,
                                AppUpdateType.FLEXIBLE,
                                homeActivity,
                                REQUEST_CODE);
                    }
                }
            } catch (IntentSender.SendIntentException e) {
                // A failed launch is only logged, and the home screen goes on loading.
                e.printStackTrace();
            }
        });
    }

    /**
     * Called from updateHomePage; the null check guards against a call made before
     * checkForAppUpdate has created the manager.
     */
    private void checkDownloadedPending() {
        if(appUpdateManager != null) {
            Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();

            appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
                 if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                     // Covers a download that finished while no listener was registered.
                     homeActivity.showDownloadSnackbar(appUpdateManager);
                 } else if (appUpdateInfo.updateAvailability()
                         == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                     // If an in-app update is already running, resume the update.
                     try {
                         appUpdateManager.startUpdateFlowForResult(
                                 appUpdateInfo,
                                 AppUpdateType.IMMEDIATE,
                                 homeActivity,
                                 REQUEST_CODE);
                     } catch (IntentSender.SendIntentException e) {
                         e.printStackTrace();
                     }
                 }
             });
        }
    }


    /**
     * The listener lambda reads the appUpdateManager field each time an event arrives and passes
     * it in as this parameter.
     */
    private void handleDownloadState(InstallState state, AppUpdateManager appUpdateManager) {
        if (state.installStatus() == InstallStatus.DOWNLOADED) {
            appUpdateManager.unregisterListener(installStateListener);
            homeActivity.showDownloadSnackbar(appUpdateManager);
        }
    }

    private void deleteStaleDownloads() {
        // ShiurimManager chooses which downloads are stale. The delete callback ignores its
        // result.
        shiurimManager.getStaleDownloads(homeActivity).stream().forEach(shiur -> {
            DownloadsManager.getInstance().deleteShiur(shiur, (shiurId, success) -> { });
        });
        homeActivity.updateModel();
    }


    private void loadMesechtas() {
            RCDService.getService().getMesechtas().enqueue(new Callback<List<Mesechta>>() {
                @Override
                public void onResponse(Call<List<Mesechta>> call, Response<List<Mesechta>> response) {
                    List<Mesechta> mesechtas;
                    // A failed status or a null body falls back to the mesechtas stored on the
                    // device, so the drawer is filled in every outcome.
                    if(response.body() != null && response.isSuccessful()) {
                        mesechtas = response.body();
                    } else {
                        mesechtas = new MesechtaDataSource(homeActivity).getMesechtas();
                    }
                    homeActivity.populateMesechtaDrawer(mesechtas);
                    // The model keeps only the keys, in the same order as the drawer list.
                    homeModel.setMesechtaKeys(mesechtas.stream().map(mesechta -> mesechta.getKey()).collect(Collectors.toList()));
                }

                @Override
                public void onFailure(Call<List<Mesechta>> call, Throwable t) {
                    // A network failure takes the same local fallback as an unsuccessful response.
                    List<Mesechta> mesechtas = new MesechtaDataSource(homeActivity).getMesechtas();
                    homeActivity.populateMesechtaDrawer(mesechtas);
                    homeModel.setMesechtaKeys(mesechtas.stream().map(mesechta -> mesechta.getKey()).collect(Collectors.toList()));
                }
            });
    }


    public void updateHomePage() {
        trackScreen();
        checkDownloadedPending();
        // Skips the refresh until loadHome has built the model; updateModel at the end still runs.
        if(homeModel != null && homeModel.getMyLearning() != null) {
            // Replaces TodaysDaf with one that holds only the dates. The shiur comes back when
            // loadLatestShiurim's loader finishes with a non-empty list.
            constructTodaysDaf();
            shiurimManager.getAllBookmarkedShiurim(homeActivity, bookmarks -> {
                homeModel.getMyLearning().setBookmarkShiurim((List<Bookmark>) bookmarks);
            });
            List<Shiur> localShiurim = shiurimManager.getLocalShiurim(homeActivity);
            homeModel.getMyLearning().setDownloadedShiurim(localShiurim);
            loadDedication();
            loadMessages();
            loadLatestShiurim();
            loadShiursInProgress();
            // The flag is true for up to one day after a finished-mesechta time was stored.
            homeModel.setMazelTov(didFinishMesechta());
        }
        homeActivity.updateModel();
    }

    private boolean didFinishMesechta() {
        // -1 is the default when nothing has been stored, and the > 0 check treats it as not
        // finished.
        long finishedMesechta = RCDApplication.preferences.getLong(Constants.PREF_FINISHED_MESECHTA_TIME, -1);
        if(finishedMesechta > 0) {
            // A time stored 23 hours ago gives true, and 25 hours ago gives false.
            long currentTime = System.currentTimeMillis();
            long offset = currentTime - finishedMesechta;

            return (offset < Constants.ONE_DAY);
        }
        return false;
    }

    private void trackScreen() {
        // Signed-in users, whose id is above zero, also get their user name set as the analytics
        // user property dimension1; every user gets the same screen event.
        if(RCDApplication.userManager.getUserID() > 0) {
            String userID = RCDApplication.userManager.getUserName();
            FirebaseAnalytics.getInstance(homeActivity).setUserProperty("dimension1", userID);
            AnalyticsHelper.trackScreen(homeActivity, "Home Screen");
        } else {
            AnalyticsHelper.trackScreen(homeActivity, "Home Screen");
        }
    }

    private void loadDedication() {
        // Formats today's date as yyyy-MM-dd in the device's default locale and time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        String todaysDate = formatter.format(new Date());
        Call<Dedication> call = RCDService.getService().getTodaysDedication(todaysDate);
        call.enqueue(new Callback<Dedication>() {
            @Override
            public void onResponse(Call<Dedication> call, Response<Dedication> response) {
                // Only on success does the activity also receive the dedication. All three
                // outcomes leave a non-null Dedication in the model and then try to reopen the
                // recent shiur, so the player opens only after this call has settled.
                if(response.body() != null && response.isSuccessful()) {
                    homeModel.setDedication(response.body());
                    homeActivity.updateModel();
                    homeActivity.setDedication(Optional.ofNullable(response.body()));
                    openRecentShiurInPlayer();
                } else {
                    homeModel.setDedication(new Dedication());
                    homeActivity.updateModel();
                    openRecentShiurInPlayer();
                }
            }
            @Override
            public void onFailure(Call<Dedication> call, Throwable t) {
                homeModel.setDedication(new Dedication());
                homeActivity.updateModel();
                openRecentShiurInPlayer();
            }
        });
    }

    /**
     * Builds MyLearning from bookmarks and local downloads before storing it in the model.
     * loadShiursInProgress and latestShiurimLoaded later add to this same object.
     */
    private void constructMyLearning() {
        MyLearning myLearning = new MyLearning();
        shiurimManager.getAllBookmarkedShiurim(homeActivity, bookmarks -> {
            // This callback writes through homeModel rather than the local myLearning, and the
            // model's MyLearning is only set at the end of this method.
            homeModel.getMyLearning().setBookmarkShiurim((List<Bookmark>) bookmarks);
        });
        List<Shiur> localShiurim = shiurimManager.getLocalShiurim(homeActivity);
        myLearning.setDownloadedShiurim(localShiurim);
        homeModel.setMyLearning(myLearning);
    }

    private void loadLatestShiurim() {
        RCDService.getService().getLatestShiurim().enqueue(new Callback<List<Shiur>>() {
            @Override
            public void onResponse(Call<List<Shiur>> call, Response<List<Shiur>> response) {
                // An empty list is ignored, as is a failure, so the previous recent shiurim and
                // today's shiur stay unchanged.
                if(response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    processLatestShiurim(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Shiur>> call, Throwable t) {

            }
        });
    }

    private void processLatestShiurim(List<Shiur> shiurim) {
        latestShiurimResponse = shiurim;
        // initLoader would reuse an existing loader along with its old list. So once a loader
        // exists, it is restarted, which calls onCreateLoader again with the new response.
        if(LoaderManager.getInstance(homeActivity).getLoader(LOADER_ID) != null) {
            LoaderManager.getInstance(homeActivity).restartLoader(LOADER_ID, null, this);
        } else {
            LoaderManager.getInstance(homeActivity).initLoader(LOADER_ID, null, this);
        }
    }

    private void latestShiurimLoaded(List<Shiur> latestShiurim) {
        // Takes the first shiur flagged as today's daf; when none is flagged, the shiur already in
        // TodaysDaf stays.
        Optional<Shiur> todaysDaf = latestShiurim.stream().filter(shiur -> shiur.isTodaysDaf).findFirst();
        if(todaysDaf.isPresent()) {
            homeModel.getTodaysDaf().setShiur(Optional.ofNullable(todaysDaf.get()));
        }
        // The whole processed list becomes the recent shiurim, today's daf included.
        homeModel.getMyLearning().setRecentShiurim(latestShiurim);
        homeActivity.updateModel();
    }

    private void openRecentShiurInPlayer() {
        // -1 means no recent shiur is recorded. Otherwise the shiur is looked up and the first
        // match is opened.
        int currentShiur = progressDatasource.getRecentShiur();

        if(currentShiur != -1) {
            shiurimManager.getShiur(homeActivity, currentShiur, result -> {
                if(!result.isEmpty() && homeActivity != null) {
                    homeActivity.openMediaPlayer(result.get(0));
                }
            });
        }
    }

    private void constructTodaysDaf() {
        // Locale.US keeps English day and month names whatever the device language is.
        SimpleDateFormat formatter = new SimpleDateFormat("EEEE, MMMM dd, yyyy", Locale.US);

        String gregorianDate = formatter.format(new Date());

        // "iw" is the language code Java uses for Hebrew, so the Hebrew date is written in Hebrew.
        JewishHolidaysCalendar cal = new JewishHolidaysCalendar(new Date(), new Locale("iw"));
        String hebrewDate = cal.formatHebrewDate_Hebrew();

        homeModel.setTodaysDaf(new TodaysDaf(gregorianDate, hebrewDate));
    }

    public void loadMessages() {
        Call<List<Message>> call = RCDService.getService().getMessages();
        call.enqueue(new Callback<List<Message>>() {
            @Override
            public void onResponse(Call<List<Message>> call, Response<List<Message>> response) {
                if(response.isSuccessful() && response.body() != null) {
                    // The model takes the list as MessagesClient holds it after createMessages,
                    // not the raw response.
                    MessagesClient.getInstance().createMessages(response.body());
                    homeModel.setMessages(MessagesClient.getInstance().getMessages());
                    if(homeActivity != null) {
                        homeActivity.updateModel();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Message>> call, Throwable t) {

            }
        });
    }

    public MyLearning getMyLearning() {
        return homeModel.getMyLearning();
    }

    private void loadShiursInProgress() {
        // Needs MyLearning to be in the model already; the progress is read from local storage
        // before the method returns.
        List<Shiur> shiursInProgress = progressDatasource.getShiursInProgress(homeActivity);
        homeModel.getMyLearning().setInProgress(shiursInProgress);
        homeActivity.updateModel();
    }

    private void fetchConfigDefaults() {
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        // The defaults apply until a fetch succeeds. Fetched values take effect only after
        // activate, which runs only when the fetch succeeded.
        remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
        // 600 seconds means 10 minutes
        remoteConfig.fetch(600).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                remoteConfig.activate();
            }
        });
    }

    public void emailTechSupportClicked() {
        HomeActivity.emailRCD(homeActivity, homeActivity.getString(R.string.tech_support), "");
    }

    public void phoneTechSupportClicked() {
        HomeActivity.callRCD(homeActivity);
    }

    public void askTheKollelClicked() {HomeActivity.navigateToKollelWebsite(homeActivity);}

    public void tellUsWhatYouLikeClicked() {HomeActivity.navigateToReview(homeActivity);}

    public void tellUsWhatCanBeBetterClicked() {
        HomeActivity.emailRCD(homeActivity, homeActivity.getResources().getString(R.string.tell_us_what_can_be_better_subject), "");
    }

    @NonNull
    @Override
    public Loader<List<Shiur>> onCreateLoader(int id, @Nullable Bundle args) {
        // Receives the list stored by processLatestShiurim; a new loader is built on each restart.
        return new LoadLatestShiurim(homeActivity, latestShiurimResponse);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<List<Shiur>> loader, List<Shiur> data) {
        // The loader framework delivers this on the main thread, so the model and the views can be
        // updated directly.
        latestShiurimLoaded(data);
    }

    @Override
    public void onLoaderReset(@NonNull Loader<List<Shiur>> loader) {

    }
}
