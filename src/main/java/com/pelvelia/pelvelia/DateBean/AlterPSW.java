package com.pelvelia.pelvelia.DateBean;

/**
 * Account name and new password of a password change.
 */
public class AlterPSW {

    private String username;
    private String newpassword;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setNewpassword(String newpassword) {
        this.newpassword = newpassword;
    }
}
