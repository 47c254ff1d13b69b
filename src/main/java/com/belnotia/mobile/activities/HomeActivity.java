/*
 * Runs the home screen. It creates a HomePresenter and sends it each resume, each swipe-to-refresh
 * and each toolbar menu tap. Its public methods fill the two lists, play a shiur and show the
 * update prompt. Drawer taps are turned straight into intents for other screens, except My
 * Learning, which takes the presenter's data with it. The static helpers at the end start email,
 * dialer, browser and store intents from any Context and touch no activity state.
 */
package com.belnotia.mobile.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.R;
import com.belnotia.mobile.adapters.home.HomeAdapter;
import com.belnotia.mobile.adapters.home.MesechtaAdapter;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.home.HomeModel;
import com.belnotia.mobile.presenter.HomePresenter;

import java.util.List;

/**
 * The home screen: today's daf, messages, dedication and My Learning in one list, with the
 * mesechtot and the other screens in the drawer. Uses the {@link //activity_home.xml} layout.
 */
public class HomeActivity extends MediaPlayerActivity {

    RecyclerView homeList;
    RecyclerView mesechtaList;
    DrawerLayout drawerLayout;
    NavigationView navigationView;
    SwipeRefreshLayout refreshLayout;

    private HomePresenter presenter;
    private HomeAdapter homeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // None of the view fields is assigned in this class, and the lines below read them for the
        // first time, so this call has to stay ahead of every use.
        new HomeActivity_ViewBinding(this);
        rootView = homeList;

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toggle puts the drawer icon in the toolbar and opens or closes drawerLayout;
        // syncState sets the icon to match whether the drawer is open now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        homeList.setLayoutManager(new LinearLayoutManager(this));
        mesechtaList.setLayoutManager(new LinearLayoutManager(this));
        navigationView.setNavigationItemSelectedListener(this::onDrawerItemSelected);
        // The spinner is turned off as soon as updateHomePage returns, so it does not stay up
        // until any reload finishes.
        refreshLayout.setOnRefreshListener(() -> {
            presenter.updateHomePage();
            refreshLayout.setRefreshing(false);
        });

        // Made after the listeners above, which only read presenter when they fire; onResume then
        // runs updateHomePage on the first show too, since onResume always follows onCreate.
        presenter = new HomePresenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.updateHomePage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_activity_actions, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; any other id goes to the superclass, which gives its own
        // answer.
        int id = item.getItemId();
        if (id == R.id.tech_support) {
            presenter.emailTechSupportClicked();
        } else if (id == R.id.phone_tech_support) {
            presenter.phoneTechSupportClicked();
        } else if (id == R.id.ask_the_kollel) {
            presenter.askTheKollelClicked();
        } else if (id == R.id.tell_us_what_you_like) {
            presenter.tellUsWhatYouLikeClicked();
        } else if (id == R.id.tell_us_what_can_be_better) {
            presenter.tellUsWhatCanBeBetterClicked();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Every tap, matched or not, closes the drawer and reports the item as handled.
     */
    private boolean onDrawerItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.home_drawer_my_learning) {
            Intent intent = new Intent(this, MyLearningActivity.class);
            // MyLearningActivity reads this extra back with getParcelableExtra, so the value has
            // to stay Parcelable.
            intent.putExtra(Constants.EXTRA_MY_LEARNING, presenter.getMyLearning());
            startActivity(intent);
        } else if (id == R.id.home_drawer_learning_progress) {
            startActivity(new Intent(this, LearningProgressActivity.class));
        } else if (id == R.id.home_drawer_search) {
            startActivity(new Intent(this, SearchActivity.class));
        } else if (id == R.id.home_drawer_sponsor) {
            startActivity(new Intent(this, SponsorActivity.class));
        } else if (id == R.id.home_drawer_donate) {
            // Opens the donation page in whatever app handles the web link, outside this app.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SITE_DONATE)));
        }
        drawerLayout.closeDrawers();
        return true;
    }

    /**
     * Builds a new adapter for each model instead of reusing the old one, so the list shows the
     * object passed last.
     */
    public void setModel(HomeModel homeModel) {
        homeAdapter = new HomeAdapter(homeModel, this);
        homeList.setAdapter(homeAdapter);
    }

    /**
     * Refreshes rows after the current model changed in place; before the first setModel there is
     * no adapter and the call does nothing.
     */
    public void updateModel() {
        if (homeAdapter != null) {
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the drawer list's adapter on each call.
     */
    public void populateMesechtaDrawer(List<Mesechta> mesechtas) {
        mesechtaList.setAdapter(new MesechtaAdapter(this, mesechtas));
    }

    public void openMediaPlayer(Shiur shiur) {
        setShiur(shiur);
    }

    /**
     * Offers to restart the app once an in-app update has been downloaded.
     */
    public void showDownloadSnackbar(AppUpdateManager appUpdateManager) {
        // LENGTH_INDEFINITE keeps the bar up until the user taps the action or it is dismissed;
        // the tap calls completeUpdate, which installs the downloaded update.
        Snackbar snackbar = Snackbar.make(drawerLayout, R.string.update_downloaded, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction(R.string.restart, view -> appUpdateManager.completeUpdate());
        snackbar.show();
    }

    public static void emailRCD(Context context, String subject, String body) {
        // ACTION_SENDTO with a bare mailto: URI limits the handlers to email apps; the address
        // goes in EXTRA_EMAIL as an array, as that extra requires, and the chooser asks which app
        // to use every time.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.support_email)});
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.send_email)));
    }

    public static void callRCD(Context context) {
        // ACTION_DIAL only fills the number into the dialer; the user still places the call.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Constants.TECH_SUPPORT_NUMBER)));
    }

    public static void navigateToKollelWebsite(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constants.SITE_KOLLEL)));
    }

    /**
     * Opens the app's page in the store, where the user can write a review.
     */
    public static void navigateToReview(Context context) {
        context.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName())));
    }
}
