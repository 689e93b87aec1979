package com.pelvelia.pelvelia.DateBean;

/**
 * Answer of a call that only reports a result status, such as ChangeUserStatusByUserName.
 */
public class ChangeStatus {

    private String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
