package com.pelvelia.pelvelia.DateBean;

import java.util.List;

/**
 * Answer of findByUsername: a result status and the account's row, in the fields of UserInfo.
 */
public class GetUserInfo {

    private String result;
    private List<UserInfo> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<UserInfo> getData() {
        return data;
    }

    public void setData(List<UserInfo> data) {
        this.data = data;
    }
}
