/*
 * Loads a FixedDocument off the main thread by building a new SeferDataSource from the first
 * request's context and returning its loadSefer result for that filename.
 */
package com.belnotia.mobile.data;

import android.content.Context;
import android.os.AsyncTask;

import com.veltadex.document.engine.FixedDocument;

public class SeferFetchTask extends AsyncTask<SeferRequest, Void, FixedDocument> {

    @Override
    protected FixedDocument doInBackground(SeferRequest... request) {
        Context context = request[0].context;
        String filename = request[0].filename;
        return (new SeferDataSource(context)).loadSefer(filename);
    }

}
