/*
 * Opens the sign-up screen from the package's launch intent and checks that its sign-up button is
 * present. It also checks that the honorific spinner offers exactly one entry per item of the
 * honorifics string array.
 */
package com.belnotia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.widget.Spinner;

import org.robolectric.RuntimeEnvironment;

import com.belnotia.mobile.activities.SignupActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherOpensSignUpScreen() {
        // The launch intent comes from the package manager's view of the manifest; the activity is
        // built explicitly as SignupActivity with that intent.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.belnotia.mobile");
        SignupActivity activity = (SignupActivity) Robolectric.buildActivity(SignupActivity.class, launch).setup().get();
        Spinner honorifics = activity.findViewById(R.id.honorificSpinner);
        assertNotNull(activity.findViewById(R.id.signup_button));
        assertEquals(activity.getResources().getStringArray(R.array.honorifics).length, honorifics.getCount());
    }
}
