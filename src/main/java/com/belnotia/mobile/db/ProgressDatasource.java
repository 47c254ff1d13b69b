/*
 * Exposes shiur progress through a small API. Progress, percentage, completion and in-progress
 * queries are delegated to a ShiurimManager. The id of the most recent shiur is kept in the
 * application preferences under Constants.PREF_RECENT_SHIUR_ID.
 */
package com.belnotia.mobile.db;

import android.content.Context;

import com.belnotia.mobile.Constants;
import com.belnotia.mobile.RCDApplication;
import com.belnotia.mobile.data.Shiur;

import java.util.List;

public class ProgressDatasource
{
    /**
     * Each ProgressDatasource creates its own ShiurimManager, and all delegating methods go
     * through it.
     */
    private final ShiurimManager manager = new ShiurimManager();

    public int getShiurProgress(Context context, int shiurId)
    {
        return manager.getShiurProgress(context, shiurId);
    }

    public double getShiurProgressPercentage(Context context, int shiurId)
    {
        return manager.getShiurProgressPercentage(context, shiurId);
    }

    public void setShiurProgress(Context context, int shiurId, int progress) {
        manager.setShiurProgress(context, shiurId, progress);
    }

    public boolean isShiurCompleted(Context context, int shiurId)
    {
        return manager.isShiurCompleted(context, shiurId);
    }

    public void setRecentShiur(int shiurId) {
        // Store the id of the most recent shiur in the preferences
        RCDApplication.preferences.edit().putInt(Constants.PREF_RECENT_SHIUR_ID, shiurId).apply();
    }

    public int getRecentShiur() {
        // Return the id of the most recent shiur from the preferences, or -1 if none
        return RCDApplication.preferences.getInt(Constants.PREF_RECENT_SHIUR_ID, -1);
    }

    public List<Shiur> getShiursInProgress(Context context)
    {
        return manager.getShiursInProgress(context);
    }

}
