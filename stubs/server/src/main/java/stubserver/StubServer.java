// Stands in for the app's servers, which can't be had here: the REST API under /api/ (the
// addresses of network/RCDServiceInterface), the slide-show bucket (/sample-sync-bucket/), the
// sefer file host (/seforim/), the shiur audio host (/audio/), the legacy backend at the root
// (comments, users/login, users/set-verified, users/notify, used through HttpRequest) and the SMS
// gateway that sends verification codes (it prints them). One small HTTP server on 127.0.0.1
// serves them all; the app reaches it by putting root() in place of each address's scheme and
// host. Content comes from the data folder, with the users of the older version (users.json); new
// users, progress, codes and comments live in memory.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every request from one handler that splits the path and picks a route by prefix, segment
 * count and method, sending API paths on to api(); any RuntimeException there, such as a bad
 * number or a missing body field, becomes a bodiless 400 if no status was sent yet, and each
 * exchange is closed afterwards. Requests run on a cached pool of daemon threads, so the in-memory
 * users, progress, codes, comments and id counters are read and changed only under the instance's
 * lock. start() must come before root() and before any answer that holds a shiur or dedication,
 * since their audio addresses are built from root(). Shiur dates are computed on each answer from
 * today's date and todaysIndex, so the same shiur is dated differently on another day. Search hits
 * and slide ranges use the stream offsets of the sefer files parsed in the constructor, and each
 * mp3 is served with its frames repeated to the shiur's audioLength, whole or as one byte range.
 */
public class StubServer {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** The form tools/DateUtils parses: "April 17, 2011". */
    private static final DateTimeFormatter SHIUR_DATE = DateTimeFormatter.ofPattern("MMMM d, yyyy", Locale.US);
    /** ISO 8601 in UTC, which Gson's default Date adapter and data/UTCDateAdapter both read. */
    private static final DateTimeFormatter UTC_DATE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    /** Amudim listed per latest-shiurim answer, today's included. */
    private static final int LATEST_COUNT = 7;
    /** Bit rates of MPEG audio layer III by header index, in kbit/s: MPEG 1, and MPEG 2 and 2.5. */
    private static final int[] MPEG1_KBPS = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] MPEG2_KBPS = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};

    private final Path dataDir;
    private final JsonArray mesechtas;
    /** Shiurim in learning order, one a day; todaysIndex is the one dated today. */
    private final List<JsonObject> shiurim = new ArrayList<>();
    private final int todaysIndex;
    private final JsonArray messages;
    private final JsonObject dedications;
    /** Hebrew and English text of each mesechta, by key. */
    private final Map<String, SeferText> hebrew = new LinkedHashMap<>();
    private final Map<String, SeferText> english = new LinkedHashMap<>();

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<Integer, JsonObject> progress = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<JsonObject> comments = new ArrayList<>();
    private int nextUserId = 1;
    private int nextCommentId = 1;
    private final Random random = new Random();

    private HttpServer server;
    private ExecutorService executor;

    public StubServer() throws IOException {
        this(Paths.get("stubs/server/data"));
    }

    public StubServer(Path dataDir) throws IOException {
        this.dataDir = dataDir;
        mesechtas = readJson("mesechtas.json").getAsJsonArray();
        JsonObject shiurimData = readJson("shiurim.json").getAsJsonObject();
        int todaysId = shiurimData.get("todaysDaf").getAsInt();
        int today = -1;
        for (JsonElement e : shiurimData.getAsJsonArray("shiurim")) {
            shiurim.add(e.getAsJsonObject());
            if (e.getAsJsonObject().get("ID").getAsInt() == todaysId) {
                today = shiurim.size() - 1;
            }
        }
        todaysIndex = today;
        messages = readJson("messages.json").getAsJsonArray();
        dedications = readJson("dedications.json").getAsJsonObject();
        for (JsonElement e : readJson("users.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            users.put(user.get("id").getAsInt(), user);
            nextUserId = Math.max(nextUserId, user.get("id").getAsInt() + 1);
        }
        try {
            for (JsonElement e : mesechtas) {
                JsonObject m = e.getAsJsonObject();
                String filename = m.get("filename").getAsString();
                hebrew.put(m.get("key").getAsString(), new SeferText(seferFile(filename + ".sefer")));
                english.put(m.get("key").getAsString(), new SeferText(seferFile(filename + "-eng.sefer")));
            }
        } catch (Exception e) {
            throw new IOException("cannot read the sefer files in " + dataDir, e);
        }
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** "http://127.0.0.1:PORT", to put in place of the scheme and host of each server address. */
    public String root() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code the SMS gateway sent to this number, or null. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            String[] p = path.substring(1).split("/");
            if (path.startsWith("/api/")) {
                api(ex, method, path.substring("/api/".length()).split("/"));
            } else if (p.length == 2 && p[0].equals("sample-sync-bucket") && method.equals("GET")) {
                slides(ex, p[1]);
            } else if (p.length == 2 && p[0].equals("seforim") && method.equals("GET")) {
                sefer(ex, p[1]);
            } else if (p.length == 2 && p[0].equals("audio") && method.equals("GET")) {
                audio(ex, p[1]);
            } else if (path.equals("/comments") && method.equals("GET")) {
                legacyComments(ex);
            } else if (path.equals("/comments") && method.equals("POST")) {
                legacyAddComment(ex);
            } else if (path.equals("/users/login") && method.equals("POST")) {
                JsonObject user = findUser(param(ex, "phone"));
                sendJson(ex, user == null ? 404 : 200, user);
            } else if (p.length == 3 && p[0].equals("users") && p[1].equals("set-verified") && method.equals("POST")) {
                legacySetVerified(ex, p[2]);
            } else if (path.equals("/users/notify") && method.equals("POST")) {
                legacySetNotify(ex);
            } else {
                sendJson(ex, 404, null);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            if (ex.getResponseCode() == -1) {
                sendJson(ex, 400, null);
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String method, String[] p) throws IOException {
        String first = p[0];
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (get && p.length == 1 && first.equals("mesechtas")) {
            sendJson(ex, 200, mesechtas);
        } else if (get && p.length == 1 && first.equals("messages")) {
            sendJson(ex, 200, messages);
        } else if (get && p.length == 1 && first.equals("dedications")) {
            dedication(ex, param(ex, "date"));
        } else if (get && p.length == 1 && first.equals("search")) {
            sendJson(ex, 200, search(param(ex, "q")));
        } else if (get && p.length == 2 && first.equals("shiurim") && p[1].equals("latest")) {
            sendJson(ex, 200, latest());
        } else if (get && p.length == 3 && first.equals("shiurim") && p[1].equals("mesechtas")) {
            JsonArray list = new JsonArray();
            for (int i = 0; i < shiurim.size(); i++) {
                if (shiurim.get(i).get("mesechta").getAsString().equals(p[2])) {
                    list.add(shiur(i));
                }
            }
            sendJson(ex, list.size() == 0 ? 404 : 200, list);
        } else if (get && p.length == 4 && first.equals("shiurim") && p[1].equals("mesechtas")) {
            sendShiur(ex, indexOf(p[2], p[3]));
        } else if (get && p.length == 2 && first.equals("shiurim")) {
            sendShiur(ex, indexOf(Integer.parseInt(p[1])));
        } else if (get && p.length == 3 && first.equals("shiurim") && p[2].equals("next")) {
            int i = indexOf(Integer.parseInt(p[1]));
            sendShiur(ex, i < 0 || i + 1 == shiurim.size() ? -1 : i + 1);
        } else if (post && p.length == 2 && first.equals("users") && p[1].equals("signup")) {
            sendJson(ex, 200, signup(readBody(ex).getAsJsonObject()));
        } else if (post && p.length == 2 && first.equals("users") && p[1].equals("login")) {
            JsonObject user = findUser(param(ex, "phone"));
            sendJson(ex, user == null ? 404 : 200, user);
        } else if (get && p.length == 2 && first.equals("users")) {
            JsonObject user = user(Integer.parseInt(p[1]));
            sendJson(ex, user == null ? 404 : 200, user);
        } else if (p.length == 3 && first.equals("users") && p[2].equals("progress") && (get || post)) {
            int id = Integer.parseInt(p[1]);
            if (user(id) == null) {
                sendJson(ex, 404, null);
            } else if (get) {
                sendJson(ex, 200, progress(id));
            } else {
                saveProgress(id, readBody(ex).getAsJsonObject());
                sendJson(ex, 200, success(true));
            }
        } else if (post && p.length == 2 && first.equals("phone") && p[1].equals("verify")) {
            JsonObject body = readBody(ex).getAsJsonObject();
            if (!body.has("phone")) {
                sendJson(ex, 400, success(false));
            } else {
                String channel = body.has("channel") ? body.get("channel").getAsString() : "sms";
                sendCode(body.get("phone").getAsString(), channel);
                sendJson(ex, 200, success(true));
            }
        } else if (post && p.length == 2 && first.equals("phone") && p[1].equals("check")) {
            JsonObject body = readBody(ex).getAsJsonObject();
            String phone = body.has("phone") ? body.get("phone").getAsString() : null;
            String code = body.has("code") ? body.get("code").getAsString() : null;
            String sent = lastCode(phone);
            sendJson(ex, 200, success(sent != null && sent.equals(code)));
        } else {
            sendJson(ex, 404, null);
        }
    }

    // ----- shiurim

    /** The shiur at index i as the app's data.Shiur reads it, dated one day per place from today. */
    private JsonObject shiur(int i) {
        JsonObject data = shiurim.get(i);
        JsonObject s = new JsonObject();
        s.add("ID", data.get("ID"));
        s.addProperty("mp3Url", root() + "/audio/" + data.get("audio").getAsString());
        s.add("title", data.get("title"));
        s.add("mesechta", data.get("mesechta"));
        s.addProperty("date", LocalDate.now().plusDays(i - todaysIndex).format(SHIUR_DATE));
        s.add("daf", data.get("daf"));
        s.add("audioLength", data.get("audioLength"));
        return s;
    }

    private void sendShiur(HttpExchange ex, int i) throws IOException {
        sendJson(ex, i < 0 ? 404 : 200, i < 0 ? null : shiur(i));
    }

    private int indexOf(int id) {
        for (int i = 0; i < shiurim.size(); i++) {
            if (shiurim.get(i).get("ID").getAsInt() == id) {
                return i;
            }
        }
        return -1;
    }

    private int indexOf(String mesechta, String daf) {
        for (int i = 0; i < shiurim.size(); i++) {
            if (shiurim.get(i).get("mesechta").getAsString().equals(mesechta)
                    && shiurim.get(i).get("daf").getAsString().equals(daf)) {
                return i;
            }
        }
        return -1;
    }

    /** The shiurim dated up to today, newest (today's) first. */
    private JsonArray latest() {
        JsonArray list = new JsonArray();
        for (int i = todaysIndex; i >= 0 && list.size() < LATEST_COUNT; i--) {
            list.add(shiur(i));
        }
        return list;
    }

    // ----- dedications

    /** The dedications of the date asked (yyyy-MM-dd): those kept for its month and day, else the daily ones. */
    private void dedication(HttpExchange ex, String date) throws IOException {
        LocalDate day;
        try {
            day = LocalDate.parse(date);
        } catch (DateTimeParseException | NullPointerException e) {
            sendJson(ex, 400, null);
            return;
        }
        String monthDay = String.format("%02d-%02d", day.getMonthValue(), day.getDayOfMonth());
        JsonObject data = dedications.getAsJsonObject(dedications.has(monthDay) ? monthDay : "default");
        JsonObject d = new JsonObject();
        d.addProperty("date", UTC_DATE.format(day.atStartOfDay(ZoneOffset.UTC)));
        if (data.has("audio")) {
            d.addProperty("audio", root() + "/audio/" + data.get("audio").getAsString());
        }
        d.add("dedications", data.get("dedications"));
        sendJson(ex, 200, d);
    }

    // ----- users, progress, phone codes

    private synchronized JsonObject signup(JsonObject body) {
        JsonObject user = new JsonObject();
        user.addProperty("id", nextUserId++);
        for (String field : new String[] {"honorific", "name", "email", "phone"}) {
            if (body.has(field)) {
                user.add(field, body.get(field));
            }
        }
        user.addProperty("notify", 1);
        user.addProperty("verified", true);
        users.put(user.get("id").getAsInt(), user);
        return user;
    }

    private synchronized JsonObject user(int id) {
        return users.get(id);
    }

    /** The latest user signed up with this phone number, or null. */
    private synchronized JsonObject findUser(String phone) {
        JsonObject found = null;
        for (JsonObject user : users.values()) {
            if (phone != null && user.has("phone") && phone.equals(user.get("phone").getAsString())) {
                found = user;
            }
        }
        return found;
    }

    private synchronized void saveProgress(int id, JsonObject sent) {
        progress.put(id, sent);
    }

    /** What was last saved for the user, with each completed shiur id given as the whole shiur. */
    private synchronized JsonObject progress(int id) {
        JsonObject saved = progress.get(id);
        JsonObject answer = new JsonObject();
        answer.addProperty("shasCompleted", saved != null && saved.has("shasCompleted")
                ? saved.get("shasCompleted").getAsInt() : 1);
        JsonArray completed = new JsonArray();
        if (saved != null && saved.has("completed")) {
            for (JsonElement e : saved.getAsJsonArray("completed")) {
                int i = indexOf(e.getAsInt());
                if (i >= 0) {
                    completed.add(shiur(i));
                }
            }
        }
        answer.add("completed", completed);
        return answer;
    }

    /** The SMS gateway: makes a six-digit code for the number, "sends" it by printing it, and keeps it. */
    private synchronized void sendCode(String phone, String channel) {
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("[SMS gateway] " + channel + " to " + phone + ": Your verification code: " + code);
    }

    private static JsonObject success(boolean success) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        return o;
    }

    // ----- search

    /**
     * Every place the term occurs in the Hebrew gemara stream or in the English text, grouped per
     * mesechta and file; each hit gives the offsets of the term in its stream.
     */
    private JsonArray search(String q) {
        JsonArray answer = new JsonArray();
        String term = q == null ? "" : q.trim().toLowerCase(Locale.ROOT);
        if (term.isEmpty()) {
            return answer;
        }
        for (JsonElement e : mesechtas) {
            JsonObject m = e.getAsJsonObject();
            String key = m.get("key").getAsString();
            addHits(answer, m, hebrew.get(key), "gemara", m.get("filename").getAsString(), term);
            addHits(answer, m, english.get(key), "english", m.get("filename").getAsString() + "-eng", term);
        }
        return answer;
    }

    private static void addHits(JsonArray answer, JsonObject mesechta, SeferText text, String stream,
                                String filename, String term) {
        JsonArray results = new JsonArray();
        for (SeferText.Paragraph p : text.paragraphs) {
            if (!p.stream.equals(stream) || p.tag.equals("daf")) {
                continue;
            }
            String lower = p.text.toLowerCase(Locale.ROOT);
            for (int at = lower.indexOf(term); at >= 0; at = lower.indexOf(term, at + term.length())) {
                JsonObject range = new JsonObject();
                range.addProperty("start", p.start + at);
                range.addProperty("end", p.start + at + term.length());
                JsonObject hit = new JsonObject();
                hit.addProperty("snippet", snippet(p.text, at, at + term.length()));
                hit.addProperty("title", p.amud());
                hit.addProperty("daf", String.valueOf(p.daf()));
                hit.add("range", range);
                results.add(hit);
            }
        }
        if (results.size() > 0) {
            JsonObject r = new JsonObject();
            r.add("mesechta", mesechta.get("name"));
            r.addProperty("filename", filename);
            r.add("results", results);
            r.add("tag", mesechta.get("key"));
            answer.add(r);
        }
    }

    /** A few words either side of the hit, the hit in bold (the app shows it as HTML). */
    private static String snippet(String text, int start, int end) {
        int from = Math.max(0, start - 40);
        int to = Math.min(text.length(), end + 40);
        if (from > 0) {
            from = Math.min(start, text.indexOf(' ', from) + 1);
        }
        if (to < text.length()) {
            to = Math.max(end, text.lastIndexOf(' ', to));
        }
        return (from > 0 ? "..." : "") + text.substring(from, start) + "<b>" + text.substring(start, end) + "</b>"
                + text.substring(end, to) + (to < text.length() ? "..." : "");
    }

    // ----- slides, sefer files, audio

    /**
     * name is the mesechta key in lower case, the daf in three digits and "_output". One slide per
     * paragraph of the daf's gemara text, the shiur's length shared out evenly, in milliseconds.
     */
    private void slides(HttpExchange ex, String name) throws IOException {
        for (JsonObject s : shiurim) {
            String key = s.get("mesechta").getAsString();
            int daf = s.get("daf").getAsInt();
            if (!name.equals(key.toLowerCase(Locale.ROOT) + String.format("%03d", daf) + "_output")) {
                continue;
            }
            List<SeferText.Paragraph> paragraphs = new ArrayList<>();
            for (SeferText.Paragraph p : hebrew.get(key).paragraphs) {
                if (p.stream.equals("gemara") && p.daf() == daf) {
                    paragraphs.add(p);
                }
            }
            int length = s.get("audioLength").getAsInt() * 1000;
            JsonArray list = new JsonArray();
            for (int i = 0; i < paragraphs.size(); i++) {
                SeferText.Paragraph p = paragraphs.get(i);
                JsonObject range = new JsonObject();
                range.addProperty("startIndex", p.start);
                range.addProperty("endIndex", p.start + p.text.length());
                JsonObject slide = new JsonObject();
                slide.addProperty("startTimestamp", length * i / paragraphs.size());
                slide.addProperty("endTimestamp", length * (i + 1) / paragraphs.size());
                slide.add("range", range);
                list.add(slide);
            }
            sendJson(ex, 200, list);
            return;
        }
        sendJson(ex, 404, null);
    }

    private void sefer(HttpExchange ex, String name) throws IOException {
        Path file = seferFile(name);
        if (!name.endsWith(".sefer") || !Files.isRegularFile(file)) {
            sendJson(ex, 404, null);
            return;
        }
        Instant modified = Files.getLastModifiedTime(file).toInstant();
        ex.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(modified.atZone(ZoneOffset.UTC)));
        ex.getResponseHeaders().set("Content-Type", "application/xml");
        byte[] bytes = Files.readAllBytes(file);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * The mp3, whole or the byte range asked for ("Range: bytes=FIRST-" or "bytes=FIRST-LAST"). A
     * shiur's recording is its short clip played over and over for the shiur's audioLength.
     */
    private void audio(HttpExchange ex, String name) throws IOException {
        Path file = dataDir.resolve("audio").resolve(name);
        if (!name.endsWith(".mp3") || !Files.isRegularFile(file)) {
            sendJson(ex, 404, null);
            return;
        }
        byte[] bytes = Files.readAllBytes(file);
        for (JsonObject s : shiurim) {
            if (s.get("audio").getAsString().equals(name)) {
                bytes = repeatFrames(bytes, s.get("audioLength").getAsInt() * 1000L);
            }
        }
        int first = 0;
        int last = bytes.length - 1;
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=") && !range.contains(",")) {
            String[] ends = range.substring("bytes=".length()).split("-", -1);
            first = Integer.parseInt(ends[0].trim());
            if (!ends[1].trim().isEmpty()) {
                last = Math.min(last, Integer.parseInt(ends[1].trim()));
            }
            if (first > last) {
                ex.getResponseHeaders().set("Content-Range", "bytes */" + bytes.length);
                ex.sendResponseHeaders(416, -1);
                return;
            }
            ex.getResponseHeaders().set("Content-Range", "bytes " + first + "-" + last + "/" + bytes.length);
            ex.sendResponseHeaders(206, last - first + 1);
        } else {
            ex.sendResponseHeaders(200, bytes.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes, first, last - first + 1);
        }
    }

    /**
     * The MPEG audio layer III frames of the clip, from its first, over and over until they last
     * the given milliseconds; what follows the last frame (a tag) is left out.
     */
    static byte[] repeatFrames(byte[] clip, long millis) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        long micros = 0;
        for (int at = 0; micros < millis * 1000; ) {
            int header = at + 4 <= clip.length ? ByteBuffer.wrap(clip, at, 4).getInt() : 0;
            int version = (header >>> 19) & 3;  // 3: MPEG 1, 2: MPEG 2, 0: MPEG 2.5
            int bitrate = (header >>> 12) & 15;
            int rate = (header >>> 10) & 3;
            if ((header & 0xFFE00000) != 0xFFE00000 || ((header >>> 17) & 3) != 1 || version == 1
                    || bitrate == 0 || bitrate == 15 || rate == 3) {
                if (at == 0) {
                    throw new IllegalArgumentException("no MPEG audio layer III frame at the start");
                }
                at = 0;
                continue;
            }
            int kbps = version == 3 ? MPEG1_KBPS[bitrate] : MPEG2_KBPS[bitrate];
            int sampleRate = new int[] {11025, 12000, 8000}[rate] << (version == 3 ? 2 : version == 2 ? 1 : 0);
            int samples = version == 3 ? 1152 : 576;
            int size = samples / 8 * kbps * 1000 / sampleRate + ((header >>> 9) & 1);
            out.write(clip, at, Math.min(size, clip.length - at));
            micros += samples * 1000000L / sampleRate;
            at += size;
        }
        return out.toByteArray();
    }

    private Path seferFile(String name) {
        return dataDir.resolve("seforim").resolve(name);
    }

    // ----- legacy backend

    private void legacyComments(HttpExchange ex) throws IOException {
        int shiur = Integer.parseInt(param(ex, "shiur"));
        JsonArray list = new JsonArray();
        synchronized (this) {
            for (JsonObject c : comments) {
                if (c.has("shiurID") && c.get("shiurID").getAsInt() == shiur) {
                    list.add(c);
                }
            }
        }
        sendJson(ex, 200, list);
    }

    /** Adds the comment, or replaces the text of the one with its ID; the server fills created and userName. */
    private void legacyAddComment(HttpExchange ex) throws IOException {
        JsonObject comment = readBody(ex).getAsJsonObject();
        synchronized (this) {
            int id = comment.has("ID") ? comment.get("ID").getAsInt() : 0;
            for (JsonObject c : comments) {
                if (id > 0 && c.get("ID").getAsInt() == id) {
                    c.add("text", comment.get("text"));
                    sendJson(ex, 200, c);
                    return;
                }
            }
            comment.addProperty("ID", nextCommentId++);
            if (!comment.has("created")) {
                comment.addProperty("created", UTC_DATE.format(Instant.now()));
            }
            if (!comment.has("userName")) {
                JsonObject user = comment.has("userID") ? users.get(comment.get("userID").getAsInt()) : null;
                comment.addProperty("userName", user != null && user.has("name") ? user.get("name").getAsString() : "Guest");
            }
            comments.add(comment);
        }
        sendJson(ex, 200, comment);
    }

    private void legacySetVerified(HttpExchange ex, String id) throws IOException {
        JsonObject user = user(Integer.parseInt(id));
        if (user == null) {
            sendJson(ex, 404, null);
            return;
        }
        synchronized (this) {
            user.addProperty("verified", true);
        }
        sendJson(ex, 200, success(true));
    }

    /** Keeps the user's notification choice (parameters id, pref), which users/login then returns as notify. */
    private void legacySetNotify(HttpExchange ex) throws IOException {
        JsonObject user = user(Integer.parseInt(param(ex, "id")));
        if (user == null) {
            sendJson(ex, 404, null);
            return;
        }
        synchronized (this) {
            user.addProperty("notify", Integer.parseInt(param(ex, "pref")));
        }
        sendJson(ex, 200, success(true));
    }

    // ----- plumbing

    private JsonElement readJson(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataDir.resolve(name), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        }
    }

    private static JsonElement readBody(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** A parameter from the query string, else from a form body. */
    private static String param(HttpExchange ex, String name) throws IOException {
        String value = formValue(ex.getRequestURI().getRawQuery(), name);
        if (value == null && "POST".equals(ex.getRequestMethod())) {
            try (InputStream in = ex.getRequestBody()) {
                value = formValue(new String(in.readAllBytes(), StandardCharsets.UTF_8), name);
            }
        }
        return value;
    }

    private static String formValue(String encoded, String name) {
        if (encoded == null) {
            return null;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void sendJson(HttpExchange ex, int status, JsonElement body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
