/*
 * Checks Home's drawer when the app's server address points at a port nothing listens on. The
 * class still starts the replacement server, then replaces the belnotia.server property and
 * restores it to the replacement server's root afterwards. Home is opened through
 * HomeActivityTest's skipSignUp, and the drawer must list Berachos, Shabbos and Eruvin.
 */
package com.belnotia.mobile.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.net.ServerSocket;
import java.util.Arrays;

/**
 * Home when the app's server cannot be reached: the drawer lists the mesechtos the app ships.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeOfflineTest {

    @BeforeClass
    public static void serverUnreachable() throws Exception {
        Host.startServer();
        // Binding port 0 takes a free local port; closing the socket at once leaves an address
        // with no listener, so connections to it fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("belnotia.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
    }

    @AfterClass
    public static void serverBack() {
        // Restores the replacement server's address for later test classes in the same JVM.
        System.setProperty("belnotia.server", Host.server.root());
    }

    @Before
    public void device() {
        Host.newProcess();
        Host.device();
        Host.startAudioService();
    }

    @Test
    public void drawerFallsBackToTheShippedMesechtos() {
        HomeActivity home = HomeActivityTest.skipSignUp();
        RecyclerView drawer = home.findViewById(R.id.masechta_drawer);
        // Without the server, Home shows this dedication placeholder for a sample daf; waiting for
        // it means the fallback content has been drawn.
        String noDedication = "Dedicate a day of learning on Sample Daf";
        assertTrue(Host.waitFor(() -> drawer.getAdapter() != null && HomeActivityTest.texts(home).contains(noDedication)));
        Host.showFrames(home, 50);
        assertEquals(Arrays.asList("Berachos", "Shabbos", "Eruvin"), Host.screenTexts(drawer));
    }
}
