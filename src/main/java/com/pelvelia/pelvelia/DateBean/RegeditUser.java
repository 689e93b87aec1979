package com.pelvelia.pelvelia.DateBean;

/**
 * New account sent to RegistUserFromApp. Gson writes the field names as the keys.
 */
public class RegeditUser {

    private String USERNAME;
    private String PASSWORD;

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    public void setPASSWORD(String PASSWORD) {
        this.PASSWORD = PASSWORD;
    }
}
