/*
 * Carries one account's profile both ways: GetUserInfo reads answer rows into it, and the same
 * fields are written out when details are saved. Every getter pins its key with @JSONField to the
 * exact upper-case name, so the serialized keys stay fixed if the Java names change. Nothing here
 * checks a value. Empty or wrong phone, ID card or email text goes through as given, and ToolsShow
 * holds the phone and ID card checks.
 */
package com.pelvelia.pelvelia.DateBean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * Company details sent to UpdateUserInfoByUserName. The JSONField names on the getters fix the
 * serialized keys, as in AddPerAction.
 */
public class UserInfo {

    /**
     * In the tests the account name is the phone number the user registered and logs in with.
     */
    private String USERNAME;
    private String NAME;
    private String ORG_NAME;
    private String ORG_CODE;
    /**
     * Kept as a string so the number keeps its digits and length exactly as typed.
     */
    private String PHONE;
    private String USER_STATUS;
    private String PROVINCE;
    private String CITY;
    private String COUNTY;
    private String WORKTYPE;
    private String TITLE;
    private String DETAILADDRESS;
    /**
     * A string because the last character may be X, and because the number is far too long for an
     * int.
     */
    private String PERSONIDCARD;
    private String EMAIL;

    /**
     * The annotation sits only on the getter, so it decides the key written for this property. The
     * setter carries none.
     */
    @JSONField(name = "USERNAME")
    public String getUSERNAME() {
        return USERNAME;
    }

    public void setUSERNAME(String USERNAME) {
        this.USERNAME = USERNAME;
    }

    @JSONField(name = "NAME")
    public String getNAME() {
        return NAME;
    }

    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    @JSONField(name = "ORG_NAME")
    public String getORG_NAME() {
        return ORG_NAME;
    }

    public void setORG_NAME(String ORG_NAME) {
        this.ORG_NAME = ORG_NAME;
    }

    @JSONField(name = "ORG_CODE")
    public String getORG_CODE() {
        return ORG_CODE;
    }

    public void setORG_CODE(String ORG_CODE) {
        this.ORG_CODE = ORG_CODE;
    }

    @JSONField(name = "PHONE")
    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }

    @JSONField(name = "USER_STATUS")
    public String getUSER_STATUS() {
        return USER_STATUS;
    }

    public void setUSER_STATUS(String USER_STATUS) {
        this.USER_STATUS = USER_STATUS;
    }

    @JSONField(name = "PROVINCE")
    public String getPROVINCE() {
        return PROVINCE;
    }

    public void setPROVINCE(String PROVINCE) {
        this.PROVINCE = PROVINCE;
    }

    @JSONField(name = "CITY")
    public String getCITY() {
        return CITY;
    }

    public void setCITY(String CITY) {
        this.CITY = CITY;
    }

    @JSONField(name = "COUNTY")
    public String getCOUNTY() {
        return COUNTY;
    }

    public void setCOUNTY(String COUNTY) {
        this.COUNTY = COUNTY;
    }

    @JSONField(name = "WORKTYPE")
    public String getWORKTYPE() {
        return WORKTYPE;
    }

    public void setWORKTYPE(String WORKTYPE) {
        this.WORKTYPE = WORKTYPE;
    }

    @JSONField(name = "TITLE")
    public String getTITLE() {
        return TITLE;
    }

    public void setTITLE(String TITLE) {
        this.TITLE = TITLE;
    }

    @JSONField(name = "DETAILADDRESS")
    public String getDETAILADDRESS() {
        return DETAILADDRESS;
    }

    public void setDETAILADDRESS(String DETAILADDRESS) {
        this.DETAILADDRESS = DETAILADDRESS;
    }

    @JSONField(name = "PERSONIDCARD")
    public String getPERSONIDCARD() {
        return PERSONIDCARD;
    }

    public void setPERSONIDCARD(String PERSONIDCARD) {
        this.PERSONIDCARD = PERSONIDCARD;
    }

    @JSONField(name = "EMAIL")
    public String getEMAIL() {
        return EMAIL;
    }

    public void setEMAIL(String EMAIL) {
        this.EMAIL = EMAIL;
    }
}
