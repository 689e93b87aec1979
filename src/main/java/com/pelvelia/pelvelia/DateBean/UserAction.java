/*
 * One behaviour record as shown by ActionListviewAdapter. The row header uses BEHAVIORTYPE and xyf
 * and the second line uses COMPANY and DETAILCONTENT. CREATETIME is stored but not shown by that
 * adapter.
 */
package com.pelvelia.pelvelia.DateBean;

public class UserAction {

    private String COMPANY;
    private String BEHAVIORTYPE;
    /**
     * A string, appended as-is before "分" in the adapter, so no number formatting or range check
     * applies.
     */
    private String xyf;
    private String DETAILCONTENT;
    private String CREATETIME;

    public String getBEHAVIORTYPE() {
        return BEHAVIORTYPE;
    }

    public void setBEHAVIORTYPE(String BEHAVIORTYPE) {
        this.BEHAVIORTYPE = BEHAVIORTYPE;
    }

    public String getXyf() {
        return xyf;
    }

    public void setXyf(String xyf) {
        this.xyf = xyf;
    }

    public String getDETAILCONTENT() {
        return DETAILCONTENT;
    }

    public void setDETAILCONTENT(String DETAILCONTENT) {
        this.DETAILCONTENT = DETAILCONTENT;
    }

    public String getCREATETIME() {
        return CREATETIME;
    }

    public void setCREATETIME(String CREATETIME) {
        this.CREATETIME = CREATETIME;
    }

    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }
}
