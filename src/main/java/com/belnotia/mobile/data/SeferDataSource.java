/*
 * Loads a document by file name, first from the app's internal files directory and otherwise by
 * downloading it with OkHttp from DOWNLOAD_URL plus the name. A downloaded file is saved under the
 * same name and then parsed. The type argument picks the reader: HEB uses RCDShasDocumentReader
 * and any other value uses SeferDocumentReader. Results arrive through
 * SeferLoadedListener.seferLoaded, with null when the download or parsing fails, and a cached file
 * that fails to parse is downloaded again. For a cached file the listener runs on the calling
 * thread; after a download it runs on an OkHttp callback thread.
 */
package com.belnotia.mobile.data;

import android.content.Context;

import com.veltadex.document.engine.Document;
import com.veltadex.document.engine.data.SeferDocumentReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.Okio;

public class SeferDataSource {

    private static final String DOWNLOAD_URL =
            "https://seforim.example/";

    public static int HEB = 0;
    public static int ENG = 1;

    private Context context;
    /**
     * Set in loadSefer and read later by the download callback; loadSefer sets it before calling
     * downloadSefer.
     */
    private File storageDir;

    public SeferDataSource(Context context) {
        this.context = context;
    }

    public void loadSefer(final String requestedFile,
                          final SeferLoadedListener listener,
                          final int type) {
        storageDir = context.getFilesDir();
        final File file = new File(storageDir, requestedFile);

        if (file.exists()) {
            try (FileInputStream in = new FileInputStream(file)) {
                Document document;
                if (type == HEB) {
                    RCDShasDocumentReader reader = new RCDShasDocumentReader(context);
                    document = reader.readDocument(in);
                } else {
                    SeferDocumentReader reader = new SeferDocumentReader(context);
                    document = reader.readDocument(in);
                }

                // The ID comes from the file name, so the same name gives the same ID whether the
                // document was loaded from disk or downloaded.
                document.ID = calculateID(requestedFile);

                listener.seferLoaded(document, type);
            } catch (Exception e) {
                downloadSefer(requestedFile, listener, type);
            }
        } else {
            downloadSefer(requestedFile, listener, type);
        }
    }

    private void downloadSefer(final String requestedFile,
                               final SeferLoadedListener listener,
                               final int type) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(DOWNLOAD_URL + requestedFile)
                .build();

        client.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                listener.seferLoaded(null, type);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The body is passed on unclosed, and handleDownloadedSefer closes it with
                // try-with-resources.
                if (response.isSuccessful() && response.body() != null) {
                    handleDownloadedSefer(response.body());
                } else {
                    // Closing the unsuccessful response releases its connection before the null
                    // result is reported.
                    response.close();
                    listener.seferLoaded(null, type);
                }
            }

            private void handleDownloadedSefer(ResponseBody body) {
                File seferFile = new File(storageDir, requestedFile);

                // The body is streamed straight into the file, replacing any earlier copy with the
                // same name.
                try (ResponseBody download = body; BufferedSink sink = Okio.buffer(Okio.sink(seferFile))) {
                    sink.writeAll(download.source());
                    // The sink is closed before the file is reopened so that all buffered bytes
                    // are on disk when the reader parses it.
                    sink.close();

                    Document document;
                    try (FileInputStream in = new FileInputStream(seferFile)) {
                        if (type == HEB) {
                            RCDShasDocumentReader reader = new RCDShasDocumentReader(context);
                            document = reader.readDocument(in);
                        } else {
                            SeferDocumentReader reader = new SeferDocumentReader(context);
                            document = reader.readDocument(in);
                        }
                    }

                    document.ID = calculateID(requestedFile);

                    listener.seferLoaded(document, type);
                } catch (Exception e) {
                    // A partly written or unparsable file is removed so that the next loadSefer
                    // downloads again instead of failing on it.
                    try {
                        seferFile.delete();
                    } catch (Exception e1) {
                        // Do nothing
                    }

                    listener.seferLoaded(null, type);
                }
            }

        });
    }

    /**
     * Makes the name's hash non-negative with Math.abs, so a name hashing to -42 gets ID 42.
     */
    private int calculateID(String url) {
        return Math.abs(url.hashCode());
    }
}
