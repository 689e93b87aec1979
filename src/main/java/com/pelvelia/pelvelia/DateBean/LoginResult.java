package com.pelvelia.pelvelia.DateBean;

/**
 * Answer of login_fromApp. An unknown user comes back as usererror with an empty username.
 */
public class LoginResult {

    private String result;
    private String username;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
