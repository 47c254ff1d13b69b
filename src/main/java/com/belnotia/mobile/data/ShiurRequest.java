/*
 * Arguments ShiurFetchTask passes to ShiurimDataSource.getShiurim.
 */
package com.belnotia.mobile.data;

public class ShiurRequest {

    public ShiurimDataSource dataSource;
    public String query;
    public boolean staleOK;

}
