/*
 * Holds a Context and a file name together as one value with public fields.
 */
package com.belnotia.mobile.data;

import android.content.Context;

public class SeferRequest {

    public Context context;
    public String filename;

}
