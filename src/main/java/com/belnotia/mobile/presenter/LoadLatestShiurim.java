/*
 * A loader that passes the list received from the network to ShiurimManager on a background thread
 * and delivers whatever ShiurimManager returns to HomePresenter.
 */
package com.belnotia.mobile.presenter;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.AsyncTaskLoader;

import com.belnotia.mobile.data.Shiur;
import com.belnotia.mobile.db.ShiurimManager;

import java.util.List;

public class LoadLatestShiurim extends AsyncTaskLoader<List<Shiur>> {

    private List<Shiur> shiurs;

    public LoadLatestShiurim(@NonNull Context context, List<Shiur> shiurs) {
        super(context);
        this.shiurs = shiurs;
    }

    @Nullable
    @Override
    public List<Shiur> loadInBackground() {
        return new ShiurimManager().getLatestShiurim(getContext(), shiurs);
    }

    @Override
    public void deliverResult(@Nullable List<Shiur> data) {
        super.deliverResult(data);
    }

    @Override
    protected void onStartLoading() {
        // Loads again each time the loader starts, without reusing an earlier result.
        forceLoad();
    }
}
