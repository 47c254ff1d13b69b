/*
 * Runs getShiurim off the main thread, using the data source, query and staleOK flag of the first
 * request only.
 */
package com.belnotia.mobile.data;

import android.os.AsyncTask;

public class ShiurFetchTask extends AsyncTask<ShiurRequest, Void, Shiur[]> {

    @Override
    protected Shiur[] doInBackground(ShiurRequest... request) {

        ShiurimDataSource dataSource = request[0].dataSource;
        String query = request[0].query;
        boolean staleOK = request[0].staleOK;

        return dataSource.getShiurim(query, staleOK);
    }

}
