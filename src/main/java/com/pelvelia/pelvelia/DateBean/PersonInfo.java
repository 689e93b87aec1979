package com.pelvelia.pelvelia.DateBean;

import java.util.List;

/**
 * Holds a result string and a list of person records. Each DataBean stores phone, email, ID card
 * number, name, person id and creation time, all as plain strings with no parsing or checks.
 * Nothing here fills the fields; they are set only through the setters.
 */
public class PersonInfo {

    /**
     * Kept as a raw string; this class gives it no meaning or fixed set of values.
     */
    private String result;
    /**
     * Null until setData is called, so callers must check before iterating.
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
     * Static nested type, so records can be created without an outer PersonInfo.
     */
    public static class DataBean {

        private String PHONE;
        private String PERSONEMAIL;
        private String PERSONIDCARD;
        private String PERSONNAME;
        private String PERSONINFO_ID;
        /**
         * Stored as text; no date parsing happens here, so any ordering or formatting is left to
         * callers.
         */
        private String CREATETIME;

        public String getPHONE() {
            return PHONE;
        }

        public void setPHONE(String PHONE) {
            this.PHONE = PHONE;
        }

        public String getPERSONEMAIL() {
            return PERSONEMAIL;
        }

        public void setPERSONEMAIL(String PERSONEMAIL) {
            this.PERSONEMAIL = PERSONEMAIL;
        }

        public String getPERSONIDCARD() {
            return PERSONIDCARD;
        }

        public void setPERSONIDCARD(String PERSONIDCARD) {
            this.PERSONIDCARD = PERSONIDCARD;
        }

        public String getPERSONNAME() {
            return PERSONNAME;
        }

        public void setPERSONNAME(String PERSONNAME) {
            this.PERSONNAME = PERSONNAME;
        }

        public String getPERSONINFO_ID() {
            return PERSONINFO_ID;
        }

        public void setPERSONINFO_ID(String PERSONINFO_ID) {
            this.PERSONINFO_ID = PERSONINFO_ID;
        }

        public String getCREATETIME() {
            return CREATETIME;
        }

        public void setCREATETIME(String CREATETIME) {
            this.CREATETIME = CREATETIME;
        }
    }
}
