/*
 * Holds a flag string and an error message string, each null until set; this class gives neither a
 * fixed set of values.
 */
package com.pelvelia.pelvelia.DateBean;

public class RegeditResult {
    private String flag;
    private String errormessage;

    public String getErrormessage() {
        return errormessage;
    }

    public void setErrormessage(String errormessage) {
        this.errormessage = errormessage;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
