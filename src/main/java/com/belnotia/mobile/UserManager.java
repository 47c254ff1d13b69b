/*
 * Stores the user's ID, name, phone number and phone-verified flag in the app's shared
 * preferences, one key each. Every getter returns a default when its key is unset: 0, an empty
 * string or false.
 */
package com.belnotia.mobile;

public class UserManager {
    
    /**
     * Preference keys. Changing a value loses what is already stored under the old key.
     */
    private static final String USER_ID = "rcd.userID";
    private static final String PHONE_VERIFIED = "rcd.userAuth";
    private static final String USER_NAME = "rcd.userName";
    private static final String PHONE_NUMBER = "rcd.userPhone";

    public int getUserID() { return RCDApplication.preferences.getInt(USER_ID, 0); }
    public void setUserID(int userID){ RCDApplication.preferences.edit().putInt(USER_ID, userID).apply(); }

    public void setUserName(String name){ RCDApplication.preferences.edit().putString(USER_NAME, name).apply(); }
    public String getUserName(){ return RCDApplication.preferences.getString(USER_NAME, ""); }

    public void setPhoneNumber(String phone){ RCDApplication.preferences.edit().putString(PHONE_NUMBER, phone).apply(); }
    public String getPhoneNumber(){ return RCDApplication.preferences.getString(PHONE_NUMBER, ""); }

    /**
     * Can only set the flag to true; no method here sets it back to false.
     */
    public void setPhoneVerified(){ RCDApplication.preferences.edit().putBoolean(PHONE_VERIFIED, true).apply(); }
    public boolean isPhoneVerified(){ return RCDApplication.preferences.getBoolean(PHONE_VERIFIED, false); }

}
