/*
 * Calls the app's network clients against a local server that Host starts once for the class, and
 * checks the replies against the server's fixture data. Retrofit calls run synchronously with
 * execute(). The managers and SeferDataSource instead answer through callbacks that fill local
 * lists, and Host.waitFor polls until those lists are filled, so assertions read them only after
 * that wait succeeds. Some checks go around the app with a plain OkHttpClient to see the server's
 * own response rather than one the app has cached.
 */
package com.belnotia.mobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.belnotia.mobile.data.Comment;
import com.belnotia.mobile.data.CommentsClient;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.ShasProgress;
import com.belnotia.mobile.data.MesechtaSearchResult;
import com.belnotia.mobile.data.SearchResult;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.Slide;
import com.belnotia.mobile.data.User;
import com.belnotia.mobile.data.UserClient;
import com.belnotia.mobile.data.home.Dedication;
import com.belnotia.mobile.db.SeferDataSource;
import com.belnotia.mobile.db.ShiurimManager;
import com.belnotia.mobile.network.RCDService;
import com.belnotia.mobile.network.RCDServiceInterface;
import com.belnotia.mobile.tools.HighlightsManager;
import com.google.gson.Gson;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.FixedDocument;
import com.veltadex.document.engine.Stream;
import com.veltadex.document.engine.TextPointer;
import com.veltadex.document.engine.TextRange;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's own clients (Retrofit, the managers built on it, SeferDataSource, the HttpRequest
 * clients) against the replacement server, one endpoint family a test.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerClientsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final RCDServiceInterface api = RCDService.getService();

    @BeforeClass
    public static void startServer() throws Exception {
        Host.startServer();
    }

    @Before
    public void setClock() {
        Host.device();
    }

    @Test
    public void mesechtasShiurimLatestAndNext() throws Exception {
        // The first call reaches the server and fills the app's HTTP cache, which the next line
        // checks.
        List<Mesechta> mesechtas = api.getMesechtas().execute().body();
        // kept for half an hour: asked again, the cache answers
        assertNull(api.getMesechtas().execute().raw().networkResponse());
        assertEquals(List.of("berachos", "shabbos", "eruvin"),
                mesechtas.stream().map(Mesechta::getKey).collect(Collectors.toList()));
        assertEquals("Moed", mesechtas.get(1).getSeder().getName());

        ShiurimManager manager = new ShiurimManager();
        // getLatestShiurim turns the raw reply into Shiur objects; the first one is expected to be
        // flagged as today's daf.
        Shiur today = manager.getLatestShiurim(context, api.getLatestShiurim().execute().body()).get(0);
        assertTrue(today.isTodaysDaf);
        List<Shiur> next = new ArrayList<>();
        List<Shiur> eruvin = new ArrayList<>();
        // Both calls return at once and deliver through the callbacks, so the two lists are read
        // only after the wait below.
        manager.getNextShiur(context, today.ID, next::addAll);
        manager.getMesechta(context, "eruvin", eruvin::addAll);
        assertTrue(Host.waitFor(() -> !next.isEmpty() && !eruvin.isEmpty()));
        assertEquals(today.mesechta, next.get(0).mesechta);
        // The next shiur stays in the same mesechta one daf on, e.g. daf 5 gives daf 6.
        assertEquals(today.daf + 1, next.get(0).daf);
        assertEquals(List.of(2, 3, 4), eruvin.stream().map(s -> s.daf).collect(Collectors.toList()));
        assertEquals(today.ID, api.getShiur(today.mesechta, String.valueOf(today.daf)).execute().body().ID);
        // A fresh client fetches the audio URL directly, so the check sees the server's own
        // Content-Type header.
        assertEquals("audio/mpeg", new OkHttpClient().newCall(new Request.Builder().url(today.mp3Url).build())
                .execute().header("Content-Type"));
    }

    @Test
    public void messagesAndDedicationsForTheDateAsked() throws Exception {
        assertEquals("Welcome to the daily daf", api.getMessages().execute().body().get(0).subject);
        // The first date asked has a dedication with two items, the first marked as a yahrtzeit,
        // plus an audio file; the second date's dedication has no audio, so its Optional is empty.
        Dedication kept = api.getTodaysDedication("2025-01-15").execute().body();
        assertEquals(2, kept.getDedicationItems().size());
        assertTrue(kept.getDedicationItems().get(0).getYahrtzeit());
        assertTrue(kept.getAudio().get().endsWith("/audio/sponsor.mp3"));
        Dedication daily = api.getTodaysDedication("2025-03-02").execute().body();
        assertEquals("The Katz family", daily.getDedicationItems().get(0).getSponsor().get());
        assertFalse(daily.getAudio().isPresent());
    }

    @Test
    public void userProgressIsSavedAndReadBack() throws Exception {
        User user = new User();
        user.name = "Dov Weiss";
        user.phone = "+12015550177";
        // The id the server assigns is read from the sign-up reply and used for every later call
        // about this user.
        User created = api.signupUser(user).execute().body();
        assertEquals("Dov Weiss", api.getUser(created.id).execute().body().name);

        ShiurimManager manager = new ShiurimManager();
        List<Shiur> loaded = new ArrayList<>();
        // Loads shiur 102 through the manager and waits for it before marking it completed, so the
        // mark follows the load.
        manager.getShiur(context, 102, loaded::addAll);
        assertTrue(Host.waitFor(() -> !loaded.isEmpty()));
        manager.setShiurCompleted(context, 102, true, true);
        // The user id is set before the save, so saveShasProgress sends the progress under the
        // newly created user, whose progress URL is polled below.
        RCDApplication.userManager.setUserID(created.id);
        manager.saveShasProgress(context);
        assertTrue(Host.waitFor(() -> {
            try {
                // asked past the app's cache, which keeps an answer read before the save arrived
                String saved = new OkHttpClient().newCall(new Request.Builder()
                        .url(Host.server.root() + "/api/users/" + created.id + "/progress").build()).execute().body().string();
                // Passes only once the server's progress lists shiur 102 with daf 3 among the
                // completed ones; a failed request or parse returns false, so waitFor keeps
                // trying.
                return new Gson().fromJson(saved, ShasProgress.Response.class).getCompleted()
                        .stream().anyMatch(s -> s.ID == 102 && s.daf == 3);
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void searchHitsAndSlidesPointIntoTheSeferStream() throws Exception {
        Shiur shiur = new Shiur();
        shiur.mesechta = "berachos";
        shiur.daf = 3;
        // The cast gives access to pageIndexAtPointer, which maps a stream position to a page.
        FixedDocument doc = (FixedDocument) loadSefer(shiur);
        Stream gemara = doc.getStreamByName("gemara");

        MesechtaSearchResult found = api.search("שהדליק").execute().body().get(0);
        assertEquals("berachos", found.getFilename());
        for (SearchResult hit : found.getResults()) {
            // Each hit's range is a pair of offsets into the gemara stream; the text between them
            // must be exactly the searched word.
            TextPointer start = new TextPointer(gemara, hit.getRange().getStart());
            assertEquals("שהדליק", new TextRange(start, new TextPointer(gemara, hit.getRange().getEnd())).text());
            // Two pages make one daf, starting at daf 2: page index 0 or 1 gives daf 2, and index
            // 4 gives 2 + 4 / 2 = 4.
            assertEquals(hit.getDaf(), String.valueOf(2 + doc.pageIndexAtPointer(start) / 2));
        }

        List<Slide> slides = new ArrayList<>();
        // Slides arrive through the callback, so the list is filled only after the wait.
        new HighlightsManager().getShiurSlides(shiur, context, slides::addAll);
        assertTrue(Host.waitFor(() -> !slides.isEmpty()));
        assertEquals(0, slides.get(0).startTimestamp);
        for (Slide slide : slides) {
            TextPointer start = new TextPointer(gemara, slide.range.getStartIndex());
            // Page index 2 or 3 divided by 2 gives 1, the pages of daf 3, which is the shiur's
            // daf.
            assertEquals(1, doc.pageIndexAtPointer(start) / 2);
            assertFalse(new TextRange(start, new TextPointer(gemara, slide.range.getEndIndex())).text().isEmpty());
        }
        // Consecutive slides share a boundary: the second starts where the first ends.
        assertEquals(slides.get(0).endTimestamp, slides.get(1).startTimestamp);
    }

    @Test
    public void olderCachedSeferIsShownThenReplacedByTheServersNewerCopy() throws Exception {
        File cached = new File(context.getFilesDir(), "shabbos.sefer");
        Files.writeString(cached.toPath(), "<sefer><meta><style>p {}</style></meta>"
                + "<page><stream id=\"gemara\"><p>ישן</p></stream></page></sefer>");
        // An old modification time is set; the test expects the server's copy to count as newer
        // than this cached one.
        assertTrue(cached.setLastModified(946684800000L));
        Shiur shiur = new Shiur();
        shiur.mesechta = "shabbos";

        // The first document delivered is built from the cached file, whose only text is the
        // marker written above.
        assertEquals("ישן", loadSefer(shiur).getStreamByName("gemara").getBlocks().get(0).getInlines().get(0).text);
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/seforim/shabbos.sefer"));
        // Replacement shows when the cached file reaches the length of the server's fixture file.
        assertTrue(Host.waitFor(() -> cached.length() == served.length));
    }

    @Test
    public void legacyUserAndCommentsClients() throws Exception {
        User user = new User();
        user.name = "Ari Gold";
        user.phone = "+12015550188";
        int id = api.signupUser(user).execute().body().id;
        assertEquals(id, UserClient.loginUser("+12015550188").id);

        Comment comment = new Comment();
        comment.userID = id;
        comment.shiurID = 107;
        comment.text = "A fine question on the first line";
        assertTrue(CommentsClient.addComment(comment));
        // The author's name comes back matching the user created for this id, and the creation
        // time is set; both are checked below.
        Comment[] comments = CommentsClient.getCommentsForShiur(107);
        assertEquals(1, comments.length);
        assertEquals("Ari Gold", comments[0].userName);
        assertEquals(comment.text, comments[0].text);
        assertTrue(comments[0].created.getTime() > 0);
    }

    private Document loadSefer(Shiur shiur) {
        List<Document> loaded = Collections.synchronizedList(new ArrayList<>());
        // The callback can run on another thread, hence the synchronized list; only the first
        // document delivered is returned, and the type argument is ignored.
        new SeferDataSource(context).loadSefer(shiur, (document, type) -> loaded.add(document), SeferDataSource.HEB);
        assertTrue(Host.waitFor(() -> !loaded.isEmpty()));
        return loaded.get(0);
    }
}
