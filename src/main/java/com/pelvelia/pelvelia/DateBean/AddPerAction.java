/*
 * Carries the person id, behaviour type, company and detail text of one behaviour record as
 * strings for fastjson serialization. Each getter is annotated so the JSON key is exactly the
 * upper-case field name.
 */
package com.pelvelia.pelvelia.DateBean;

import com.alibaba.fastjson.annotation.JSONField;

public class AddPerAction {

    private String PERSONINFO_ID;
    private String BEHAVIORTYPE;
    private String COMPANY;
    private String DETAILCONTENT;

    /**
     * The explicit name fixes the key as PERSONINFO_ID rather than a name fastjson derives from
     * the getter; the other three getters do the same for their keys.
     */
    @JSONField(name = "PERSONINFO_ID")
    public String getPERSONINFO_ID() {
        return PERSONINFO_ID;
    }

    public void setPERSONINFO_ID(String PERSONINFO_ID) {
        this.PERSONINFO_ID = PERSONINFO_ID;
    }

    @JSONField(name = "BEHAVIORTYPE")
    public String getBEHAVIORTYPE() {
        return BEHAVIORTYPE;
    }

    public void setBEHAVIORTYPE(String BEHAVIORTYPE) {
        this.BEHAVIORTYPE = BEHAVIORTYPE;
    }

    @JSONField(name = "COMPANY")
    public String getCOMPANY() {
        return COMPANY;
    }

    public void setCOMPANY(String COMPANY) {
        this.COMPANY = COMPANY;
    }

    @JSONField(name = "DETAILCONTENT")
    public String getDETAILCONTENT() {
        return DETAILCONTENT;
    }

    public void setDETAILCONTENT(String DETAILCONTENT) {
        this.DETAILCONTENT = DETAILCONTENT;
    }
}
