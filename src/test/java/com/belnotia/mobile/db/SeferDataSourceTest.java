/*
 * Tests SeferDataSource loading the Hebrew berachos sefer from the stub server, which is started
 * once for the class. Each load's callback appends its document (null included) to loaded, so the
 * list's size counts the callbacks so far. The copy kept at filesDir/berachos.sefer is checked
 * against the file the server serves. The cases are a first download, a refresh decided by the
 * cached copy's modification time, a missing server and an unreadable cached copy.
 */
package com.belnotia.mobile.db;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnotia.mobile.Host;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.network.RCDService;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FixedDocument;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Sefer files fetched from the server, kept in the app's files and refreshed by Last-Modified. */
@RunWith(RobolectricTestRunner.class)
public class SeferDataSourceTest {

    /**
     * A one-page sefer, so a document read from this cached copy (pageCount 1) can be told apart
     * from the server's six-page file.
     */
    private static final String ONE_PAGE = "<sefer><meta><style>p { font-size: 16px; }</style></meta>"
            + "<page><stream id=\"gemara\"><p x=\"16\" y=\"16\" w=\"328\">מאי</p></stream></page></sefer>";

    private final Context context = RuntimeEnvironment.getApplication();
    private final File cached = new File(context.getFilesDir(), "berachos.sefer");
    /**
     * The callback may add to this list while the test thread reads its size inside waitFor, so a
     * list that is safe for concurrent reads and writes is used.
     */
    private final List<Document> loaded = new CopyOnWriteArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    /**
     * The bytes the stub server sends for berachos.sefer, read from its data folder by a path
     * relative to the working directory.
     */
    private static byte[] serverCopy() throws Exception {
        return Files.readAllBytes(Paths.get("stubs/server/data/seforim/berachos.sefer"));
    }

    private void load() {
        Shiur shiur = new Shiur();
        shiur.mesechta = "berachos";
        // The callback ignores the type argument and records only the document, so a failed load
        // shows up as a null entry.
        new SeferDataSource(context).loadSefer(shiur, (document, type) -> loaded.add(document), SeferDataSource.HEB);
    }

    /**
     * The setLastModified result is asserted because a refused timestamp would quietly turn the
     * newer and older cases into the same case.
     */
    private void cache(String text, long modified) throws Exception {
        Files.write(cached.toPath(), text.getBytes(StandardCharsets.UTF_8));
        assertTrue(cached.setLastModified(modified));
    }

    @Test
    public void downloadsOnceAndRefreshesOnlyFromANewerServerCopy() throws Exception {
        load();
        assertTrue(Host.waitFor(() -> loaded.size() == 1));
        // Six pages is the server copy's page count, so this document came from the download and
        // not from an earlier cached file.
        assertEquals(6, ((FixedDocument) loaded.get(0)).pageCount());
        assertArrayEquals(serverCopy(), Files.readAllBytes(cached.toPath()));

        // a copy newer than the server's is read and kept
        cache(ONE_PAGE, System.currentTimeMillis() + 86_400_000L);
        // The cached copy is dated one day (86,400,000 ms) ahead, later than the server file's
        // Last-Modified, so the second callback must carry the one-page copy.
        load();
        assertTrue(Host.waitFor(() -> loaded.size() == 2));
        assertEquals(1, ((FixedDocument) loaded.get(1)).pageCount());
        // The half second gives any background download time to overwrite the file before the test
        // checks that the copy was kept unchanged.
        Thread.sleep(500);
        assertEquals(ONE_PAGE, new String(Files.readAllBytes(cached.toPath()), StandardCharsets.UTF_8));

        // an older copy is shown at once and then replaced by the server's
        cache(ONE_PAGE, 1_000_000_000_000L);
        load();
        long serverLength = serverCopy().length;
        // The condition needs both the third callback and a file as long as the server's, because
        // the old copy is reported first (one page, checked next) and is replaced afterwards.
        assertTrue(Host.waitFor(() -> loaded.size() == 3 && cached.length() == serverLength));
        assertEquals(1, ((FixedDocument) loaded.get(2)).pageCount());
        assertArrayEquals(serverCopy(), Files.readAllBytes(cached.toPath()));
        // No further document callback has followed the replacement, so a refresh does not report
        // the document a second time.
        assertEquals(3, loaded.size());
    }

    @Test
    public void withNoMesechtaListAndNoServerTheLoadReportsNoDocument() throws Exception {
        // Binding port 0 gets a free port, and closing the socket at once leaves an address where
        // connections are refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("belnotia.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        try {
            RCDService.initRetrofit(context);
            // Clears RCDService's static service field so that no instance built for the previous
            // address is reused.
            ReflectionHelpers.setStaticField(RCDService.class, "service", null);
            load();
            assertTrue(Host.waitFor(() -> loaded.size() == 1));
            // With the server unreachable, the load still calls back once, with a null document.
            assertNull(loaded.get(0));
        } finally {
            // The property and the service are restored in finally so that later tests in the same
            // JVM reach the stub server again.
            System.setProperty("belnotia.server", Host.server.root());
            RCDService.initRetrofit(context);
            ReflectionHelpers.setStaticField(RCDService.class, "service", null);
        }
    }

    @Test
    public void anUnreadableCopyIsDownloadedAgain() throws Exception {
        // An unclosed sefer that cannot be parsed. It is dated now, so its age alone would not
        // cause a download, yet the test expects it to be replaced by the six-page server copy.
        cache("<sefer><page>", System.currentTimeMillis());
        load();
        assertTrue(Host.waitFor(() -> loaded.size() == 1));
        assertEquals(6, ((FixedDocument) loaded.get(0)).pageCount());
        assertArrayEquals(serverCopy(), Files.readAllBytes(cached.toPath()));
    }
}
