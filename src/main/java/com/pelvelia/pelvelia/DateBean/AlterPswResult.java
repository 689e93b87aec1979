package com.pelvelia.pelvelia.DateBean;

/**
 * Answer of ChangePassWordWithOldPassWord: success, usererror (wrong old password) or failed.
 */
public class AlterPswResult {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
