/*
 * Opens the sponsor screen at a fixed screen size and checks that a header comes first, then each
 * sponsor's name with its dedication: two sedarim, then two mesechtos.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;

import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SponsorActivityTest {

    @BeforeClass
    public static void server() throws Exception {
        Host.startServer();
    }

    @Before
    public void device() throws Exception {
        Host.newProcess();
        Host.device();
        Host.startAudioService();
    }

    @Test
    public void listsSederAndMesechtaSponsorsUnderHeader() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SponsorActivity.class);
        SponsorActivity activity = Robolectric.buildActivity(SponsorActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.sponsor_list);
        // The rows fill in later, so the test waits for five children, the header and four
        // sponsors, and each sponsor row gives two texts below.
        assertTrue(Host.waitFor(() -> list.getChildCount() == 5));
        assertEquals(Arrays.asList(activity.getString(R.string.sponsors_header),
                "Seder Zeraim", "Dedicated by the Levin family",
                "Seder Moed", "In memory of Sarah bas Avraham",
                "Berachos", "In honor of our teachers",
                "Shabbos", "Dedicated by a friend of the kollel"), Host.screenTexts(list));
    }
}
