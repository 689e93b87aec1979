/*
 * Holds a result string and a list of behaviour records. Each DataBean has the same five fields as
 * UserAction, which ActionListviewAdapter displays, plus BEHAVIORNAME. All values are strings set
 * only through setters, with no parsing or checks.
 */
package com.pelvelia.pelvelia.DateBean;

import java.util.List;

public class QueryUserAciton {


    private String result;
    /**
     * Null until setData is called; an empty result and an unset list are different cases for
     * callers.
     */
    private List<DataBean> data;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Converting to UserAction means copying COMPANY, xyf, BEHAVIORTYPE, CREATETIME and
     * DETAILCONTENT; BEHAVIORNAME has no counterpart there.
     */
    public static class DataBean {

        private String COMPANY;
        /**
         * Lower-case unlike its siblings, so its getter and setter are getXyf and setXyf.
         */
        private String xyf;
        private String BEHAVIORNAME;
        private String BEHAVIORTYPE;
        private String CREATETIME;
        private String DETAILCONTENT;

        public String getBEHAVIORNAME() {
            return BEHAVIORNAME;
        }

        public void setBEHAVIORNAME(String BEHAVIORNAME) {
            this.BEHAVIORNAME = BEHAVIORNAME;
        }

        public String getCOMPANY() {
            return COMPANY;
        }

        public void setCOMPANY(String COMPANY) {
            this.COMPANY = COMPANY;
        }

        public String getXyf() {
            return xyf;
        }

        public void setXyf(String xyf) {
            this.xyf = xyf;
        }

        public String getBEHAVIORTYPE() {
            return BEHAVIORTYPE;
        }

        public void setBEHAVIORTYPE(String BEHAVIORTYPE) {
            this.BEHAVIORTYPE = BEHAVIORTYPE;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }

        public String getDETAILCONTENT() {
            return DETAILCONTENT;
        }

        public void setDETAILCONTENT(String DETAILCONTENT) {
            this.DETAILCONTENT = DETAILCONTENT;
        }
    }
}
