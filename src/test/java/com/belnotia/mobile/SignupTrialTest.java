/*
 * Runs the trial to its end through real app starts and time passing on Robolectric's clock, then
 * checks that the sign-up screen no longer offers skip and starts nothing by itself.
 */
package com.belnotia.mobile;

import static com.belnotia.mobile.SignupTest.launch;
import static com.belnotia.mobile.SignupTest.startedHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.belnotia.mobile.activities.HomeActivity;
import com.belnotia.mobile.activities.SignupActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The trial ends only by the app's own counting: the uses of real starts, and a week on
 * Robolectric's clock, which UsageManager reads once its package is instrumented.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.belnotia.mobile.tools")
public class SignupTrialTest {

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void setClock() {
        Host.device();
    }

    @Test
    public void afterTenUsesAndSevenDaysSkipIsGone() {
        SignupActivity first = launch();
        first.findViewById(R.id.skip_text).performClick();
        // The first start is carried through to a set-up HomeActivity, with Host's audio service
        // started beforehand.
        Host.startAudioService();
        Robolectric.buildActivity(HomeActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        // Starts 2 to 11, ten more, must each still go straight to Home.
        for (int start = 2; start <= 11; start++) {
            assertTrue("start " + start + " is within the trial", startedHome(launch()));
        }

        // A week plus a minute takes the clock just past seven days.
        ShadowSystemClock.advanceBy(Duration.ofDays(7).plusMinutes(1));
        SignupActivity signup = launch();
        assertEquals(View.GONE, signup.findViewById(R.id.skip_text).getVisibility());
        assertEquals(View.VISIBLE, signup.findViewById(R.id.login_register_text).getVisibility());
        // Nothing is started: the screen waits for log-in or registration.
        assertNull(shadowOf(signup).getNextStartedActivity());
    }
}
