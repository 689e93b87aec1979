/*
 * Holds a person's name, ID card number and phone as strings for fastjson. Each field and its
 * getter carry the same JSONField name, so the JSON keys are always PERSONNAME, PERSONIDCARD and
 * PHONE.
 */
package com.pelvelia.pelvelia.DateBean;

import com.alibaba.fastjson.annotation.JSONField;

public class AddPerson {
    /**
     * The field and getter annotations must keep matching names, or one property could map to two
     * different keys.
     */
    @JSONField(name = "PERSONNAME")
    private String PERSONNAME;
    @JSONField(name = "PERSONIDCARD")
    private String PERSONIDCARD;
    @JSONField(name = "PHONE")
    private String PHONE;

    @JSONField(name = "PERSONNAME")
    public String getPERSONNAME() {
        return PERSONNAME;
    }

    public void setPERSONNAME(String PERSONNAME) {
        this.PERSONNAME = PERSONNAME;
    }

    @JSONField(name = "PERSONIDCARD")
    public String getPERSONIDCARD() {
        return PERSONIDCARD;
    }

    public void setPERSONIDCARD(String PERSONIDCARD) {
        this.PERSONIDCARD = PERSONIDCARD;
    }

    @JSONField(name = "PHONE")
    public String getPHONE() {
        return PHONE;
    }

    public void setPHONE(String PHONE) {
        this.PHONE = PHONE;
    }
}
