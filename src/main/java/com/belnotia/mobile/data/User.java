/*
 * User profile values held as public fields, with no behaviour or validation.
 */
package com.belnotia.mobile.data;

public class User {

    public int id;
    public String honorific;
    public String name;
    public String email;
    public String phone;
    public int notify;
    public boolean verified;

}
