/*
 * Holds the name of the permission for receiving C2DM messages as a string constant.
 */
package com.belnotia.mobile;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive C2DM messages.
         */
        public static final String C2D_MESSAGE = "com.belnotia.mobile.permission.C2D_MESSAGE";
    }
}
