/*
 * Fetches the slide list for a shiur from the remote slide service and hands it to a
 * HighlightsLoadedListener, keeping a JSON copy on local storage for when the request fails. Both
 * public methods build the same remote name and file name from the shiur, so a copy saved by
 * saveDownloadsToDisk is what getShiurSlides reads back. With no saved copy, a failed request
 * calls nothing. All results arrive in asynchronous Retrofit callbacks.
 */
package com.belnotia.mobile.tools;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.data.Slide;
import com.belnotia.mobile.network.RCDService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HighlightsManager {
    public interface HighlightsLoadedListener {
        void highlightsLoaded(List<Slide> slides);
    }

    public void getShiurSlides(final Shiur shiur, final Context context, final HighlightsLoadedListener listener) {
        final String awsFileName = getResourceIDString(shiur);
        RCDService.getAWService().getSlideShow(awsFileName).enqueue(new Callback<List<Slide>>() {
            @Override
            public void onResponse(Call<List<Slide>> call, Response<List<Slide>> response) {
                // An unsuccessful or empty response does not fall back to disk and leaves the
                // listener uncalled; only onFailure tries the saved copy.
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    listener.highlightsLoaded(response.body());
                }
            }

            @Override
            public void onFailure(Call<List<Slide>> call, Throwable t) {
                try {
                    loadSlideShowFromDisk();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            private void loadSlideShowFromDisk() throws IOException {
                String resourceFileName = awsFileName + ".txt";
                if (fileExists(context, resourceFileName)) {
                    StringBuilder sb = new StringBuilder();
                    try (FileInputStream fis = context.openFileInput(resourceFileName);
                         BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis))) {
                        String line;
                        // Lines are joined without separators. Gson writes the saved JSON in
                        // compact form, so nothing in it is lost.
                        while ((line = bufferedReader.readLine()) != null) {
                            sb.append(line);
                        }
                    }

                    String json = sb.toString();

                    Gson gson = new Gson();
                    List<Slide> slides = gson.fromJson(json, new TypeToken<ArrayList<Slide>>() {}.getType());
                    listener.highlightsLoaded(slides);
                }
            }
        });
    }

    private String getResourceIDString(Shiur shiur) {
        // Joins the lower-cased mesechta and the daf padded to three digits: mesechta Sukkah with
        // daf 7 gives sukkah007_output, stored on disk as sukkah007_output.txt.
        String key = shiur.mesechta.toLowerCase() + String.format("%03d", shiur.daf);
        return key + "_output";
    }


    // Fetch the shiur highlights and save a copy of them to disk as text
    public void saveDownloadsToDisk(final Context context, Shiur shiur) {
        String awsFileName = getResourceIDString(shiur);
        final String resourceFileName = awsFileName + ".txt";

        // Each call repeats the request and replaces any earlier file, because MODE_PRIVATE writes
        // over it.
        RCDService.getAWService().getSlideShow(awsFileName).enqueue(new Callback<List<Slide>>() {
            @Override
            public void onResponse(Call<List<Slide>> call, Response<List<Slide>> response) {
                if (response.isSuccessful() && response.body() != null && !response.body().isEmpty()) {
                    Gson gson = new Gson();
                    String json = gson.toJson(response.body());

                    FileOutputStream fos;
                    try {
                        fos = context.openFileOutput(resourceFileName, Context.MODE_PRIVATE);
                        // getBytes here and the reader in getShiurSlides both use the platform
                        // default charset, so the text reads back as it was written.
                        fos.write(json.getBytes());
                        fos.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Slide>> call, Throwable t) {
            }
        });
    }

    private boolean fileExists(Context context, String filename) {
        // getFileStreamPath points into the same private directory that openFileOutput and
        // openFileInput use.
        File file = context.getFileStreamPath(filename);
        if(file == null || !file.exists()) {
            return false;
        }
        return true;
    }
}
