/*
 * Fetches the document for a Shiur in Hebrew (HEB) or English form and keeps it as a file in app
 * storage. createSeferName resolves the file name from a Mesechta list stored in preferences, or
 * from the network service when none is stored. loadSefer parses a cached file and hands it to the
 * listener at once, then asks downloadSefer to replace the file quietly if the server copy is
 * newer. Without a usable cached file, downloadSefer fetches, writes and parses the file and
 * reports the result. storageDir is shared state set by each public entry point and read later
 * inside asynchronous callbacks.
 */
package com.belnotia.mobile.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnotia.mobile.Constants;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.Mesechta;
import com.belnotia.mobile.data.SeferLoadedListener;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.network.RCDService;
import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.data.SeferDocumentReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SeferDataSource {
    /**
     * Receives a file name, already checked to lie inside storageDir.
     */
    private interface ShiurFileListener {
        void shiurFileFetched(String fileName);
    }

    /**
     * Any docType other than HEB gets the English file suffix and the SeferDocumentReader.
     */
    public static int HEB = 0;
    public static int ENG = 1;

    private static final String LAST_MODIFIED = "Last-Modified";
    /**
     * The resolved file name is appended directly to this base to form the download address.
     */
    private static final String DOWNLOAD_URL = Constants.serverAddress("https://files.example/seforim/");

    /**
     * Set on each public call before any callback runs; handleDownloadedSefer writes into it.
     */
    private File storageDir;

    private Context context;

    public SeferDataSource(Context con) {
        context = con;
    }

    /**
     * With a readable cached file the listener gets it first, and the background refresh that
     * follows passes no listener, so a newer server copy only replaces the file for the next load.
     */
    public void loadSefer(final Shiur shiur, final SeferLoadedListener listener, final int docType) {
        storageDir = context.getFilesDir();
        createSeferName(shiur, docType, name ->
        {
            File file = new File(storageDir, name);
            if (file.exists()) {
                try (FileInputStream is = new FileInputStream(file)) {
                    Document document;
                    if (docType == HEB) {
                        RCDShasDocumentReader reader = new RCDShasDocumentReader(this.context);
                        document = reader.readDocument(is);
                    } else {
                        SeferDocumentReader reader = new SeferDocumentReader(context);
                        document = reader.readDocument(is);
                    }
                    // The ID depends only on the file name, so loading the same file again gives
                    // the same ID.
                    document.ID = calculateID(name);
                    listener.seferLoaded(document, docType);

                    // The file's modification time is compared with the server's Last-Modified
                    // header to decide whether to rewrite it.
                    Date lastModified = new Date(file.lastModified());

                    downloadSefer(name, Optional.empty(), docType, Optional.of(lastModified));
                } catch (Exception e) {
                    downloadSefer(name, Optional.ofNullable(listener), docType, Optional.empty());
                }
            } else {
                downloadSefer(name, Optional.ofNullable(listener), docType, Optional.empty());
            }

        }, () -> listener.seferLoaded(null, docType));

    }

    /**
     * Fetches only when the file is absent; passing neither listener nor timestamp makes the
     * download always write the file and report nothing.
     */
    public void downloadSeferIfNeeded(final Shiur shiur, final int docType) {
        storageDir = context.getFilesDir();
        createSeferName(shiur, docType, name ->
        {
            File file = new File(storageDir, name);
            if (!file.exists()) {
                downloadSefer(name, Optional.ofNullable(null), docType, Optional.ofNullable(null));
            }
        }, () -> {});
    }

    /**
     * A file name from the stored list is delivered at once. The network list is still fetched to
     * refresh that preference, but it delivers a name only when the preference had none. Names
     * resolving outside storageDir are dropped, and then the listener is never called. With no
     * stored list, a failed list request runs noList.
     */
    private void createSeferName(final Shiur shiur, final int docType, final ShiurFileListener listener, final Runnable noList) {
        // A listed filename F becomes F.sefer for HEB and F-eng.sefer otherwise.
        final String fileNameExtension = docType == HEB ? ".sefer" : "-eng.sefer";
        final String mesechtaFileNameFromPreferences = getMesechtaFileNameFromPreferences(shiur);
        // Captured by the callbacks below to decide whether the network result may still deliver a
        // name or run noList.
        boolean loadedFromPreferences = mesechtaFileNameFromPreferences != null;
        if (loadedFromPreferences) {
            String name = mesechtaFileNameFromPreferences + fileNameExtension;
            if (isInStorageDir(name)) {
                listener.shiurFileFetched(name);
            }
        }

        RCDService.getService().getMesechtas()
                .enqueue(new Callback<List<Mesechta>>() {
                    @Override
                    public void onResponse(Call<List<Mesechta>> call, Response<List<Mesechta>> response) {
                        if (response.body() != null && response.isSuccessful()) {
                            // The stored list is refreshed on every successful response, even when
                            // a stored name was already delivered.
                            updateMesechtaListPreference(response.body());

                            if (!loadedFromPreferences) {
                                // The first entry whose key matches the Shiur is used; with no
                                // match neither the listener nor noList is called.
                                response.body()
                                        .stream()
                                        .filter(m -> m.getKey().equals(shiur.mesechta))
                                        .findFirst()
                                        .ifPresent(m -> {
                                            String name = m.getFilename() + fileNameExtension;
                                            if (isInStorageDir(name)) {
                                                listener.shiurFileFetched(name);
                                            }
                                        });
                            }
                        } else if (!loadedFromPreferences) {
                            noList.run();
                        }
                    }

                    @Override
                    public void onFailure(Call<List<Mesechta>> call, Throwable t) {
                        if (!loadedFromPreferences) {
                            noList.run();
                        }
                    }
                });
    }

    private boolean isInStorageDir(String name) {
        try {
            // Canonical paths resolve ".." segments and symbolic links before the comparison; an
            // I/O error while resolving them counts as outside.
            String base = storageDir.getCanonicalPath();
            String path = new File(storageDir, name).getCanonicalPath();
            // Requiring the base plus a separator rejects sibling directories that share the
            // prefix, such as /data/files2/x against base /data/files.
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private String getMesechtaFileNameFromPreferences(Shiur shiur) {
        String mesechtaList = RCDApplication.preferences.getString(Constants.PREF_MESECHTA_LIST, null);
        if (mesechtaList != null) {
            final Type collectionType = new TypeToken<ArrayList<Mesechta>>() {
            }.getType();
            // The stored JSON is decoded with Gson into Mesechta objects, and the first key
            // matching the Shiur supplies the filename; with no stored list or no match the result
            // is null.
            List<Mesechta> mesechtas = new Gson().fromJson(mesechtaList, collectionType);
            Mesechta mesechtaFound = mesechtas.stream()
                    .filter(m -> m.getKey().equals(shiur.mesechta))
                    .findFirst()
                    .orElse(null);

            return mesechtaFound != null ? mesechtaFound.getFilename() : null;
        } else {
            return null;
        }
    }

    private void updateMesechtaListPreference(List<Mesechta> mesechtas) {
        String mesechtaList = new Gson().toJson(mesechtas);
        // apply() stores the value in memory at once and writes it to disk in the background.
        RCDApplication.preferences.edit()
                .putString(Constants.PREF_MESECHTA_LIST, mesechtaList)
                .apply();
    }

    private void downloadSefer(String name, Optional<SeferLoadedListener> listener, int docType, Optional<Date> curFileTimestamp) {
        OkHttpClient client = new OkHttpClient();

        Request request = new Request.Builder()
                .url(DOWNLOAD_URL + name)
                .build();

        // OkHttp runs these callbacks on a background thread, so the listener is called off the
        // main thread.
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {
                listener.ifPresent(l -> l.seferLoaded(null, docType));
            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) {
                // Failures are reported only when a listener is present; the background refresh
                // from loadSefer stays silent.
                if (!response.isSuccessful() || response.body() == null) {
                    // File could not be downloaded.
                    response.close();
                    listener.ifPresent(l -> l.seferLoaded(null, docType));
                    return;
                }

                // When the local copy is kept, nothing is reported, because the only caller that
                // passes a timestamp passes no listener.
                if (!shouldDownloadSefer(response.header(LAST_MODIFIED), curFileTimestamp)) {
                    response.close();
                    return;
                }

                handleDownloadedSefer(response.body());
            }

            // Without a local timestamp the file is always written; with one, a missing, empty or
            // unparseable header keeps the local copy, and only a strictly later server date
            // replaces it.
            private boolean shouldDownloadSefer(String serverDateStr, Optional<Date> curFileTimestamp) {
                if (!curFileTimestamp.isPresent()) {
                    return true;
                } else if (serverDateStr == null || serverDateStr.isEmpty()) {
                    return false;
                }

                // Parses the HTTP date format with a US locale so English day and month names
                // match on any device.
                SimpleDateFormat spf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss z", Locale.US);
                try {
                    Date serverDate = spf.parse(serverDateStr);
                    return serverDate != null && serverDate.after(curFileTimestamp.get());
                } catch (ParseException e) {
                    return false;
                }
            }

            private void handleDownloadedSefer(ResponseBody body) {
                File file = new File(storageDir, name);
                // The file is overwritten in place, and try-with-resources closes both the body
                // and the sink on every path.
                try (ResponseBody download = body; BufferedSink sink = Okio.buffer(Okio.sink(file))) {
                    sink.writeAll(download.source());
                    // Closing the sink here flushes its buffer, so the reader opened next sees the
                    // whole download.
                    sink.close();

                    Document document;
                    try (FileInputStream is = new FileInputStream(file)) {
                        if (docType == HEB) {
                            RCDShasDocumentReader reader = new RCDShasDocumentReader(context);
                            document = reader.readDocument(is);
                        } else {
                            SeferDocumentReader reader = new SeferDocumentReader(context);
                            document = reader.readDocument(is);
                        }
                    }
                    document.ID = calculateID(name);

                    listener.ifPresent(l -> l.seferLoaded(document, docType));
                } catch (Exception e) {
                    try {
                        // Deleting the partial or unparseable file makes downloadSeferIfNeeded
                        // treat it as missing and fetch it again later.
                        file.delete();
                    } catch (Exception ex) {
                    }
                    listener.ifPresent(l -> l.seferLoaded(null, docType));
                }
            }
        });
    }

    private int calculateID(String fileName) {
        // Taking the absolute value of the name's hash code gives a non-negative ID in the usual
        // case.
        return Math.abs(fileName.hashCode());
    }
}
