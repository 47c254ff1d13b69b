/*
 * Holds only a success flag, read through isSuccess; nothing here sets it.
 */
package com.belnotia.mobile.data;

public class BaseResponse {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
