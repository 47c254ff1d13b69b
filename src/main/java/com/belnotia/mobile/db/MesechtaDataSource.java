/*
 * Loads the list of Mesechta objects once, in the constructor, from the JSON asset named
 * "MesechtasResponse" using Gson. getMesechtas then returns that same list each time it is called.
 */
package com.belnotia.mobile.db;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnotia.mobile.data.Mesechta;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class MesechtaDataSource {

    private static final String MESECHTAS_RESPONSE_FILENAME = "MesechtasResponse";
    private final List<Mesechta> mesechtas;

    public MesechtaDataSource(Context context) {
        this.mesechtas = getMesechtaListFromAssets(context);
    }

    public List<Mesechta> getMesechtas() {
        return mesechtas;
    }

    private List<Mesechta> getMesechtaListFromAssets(Context context) {
        String json = null;
        try {
            InputStream is = context.getAssets().open(MESECHTAS_RESPONSE_FILENAME);
            // The whole asset is read with one read call into a buffer sized by available(), which
            // assumes the stream reports its full length.
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            // On an IOException the list is null, so getMesechtas returns null.
            return null;
        }
        // The anonymous TypeToken subclass keeps the generic type List<Mesechta>, so Gson builds
        // Mesechta elements.
        return new Gson().fromJson(json, new TypeToken<List<Mesechta>>(){}.getType());
    }
}
