/*
 * Plain bean that a JSON parser fills through its setters. The result status sits beside a list of
 * ListBean rows, each pairing a name with its id, and hangyeType extends this class so both
 * dictionaries parse into one shape.
 */
package com.pelvelia.pelvelia.DateBean;

import java.util.List;

/**
 * Dictionary list returned by getdictionareis: a result status and NAME / DICTIONARIES_ID rows.
 */
public class ActionType {

    private String result;
    /**
     * Stays null when the answer carries no list, so callers must check before iterating.
     */
    private List<ListBean> list;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * Static nested, so a parser can create rows without an enclosing ActionType.
     */
    public static class ListBean {

        private String NAME;
        private String DICTIONARIES_ID;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getDICTIONARIES_ID() {
            return DICTIONARIES_ID;
        }

        public void setDICTIONARIES_ID(String DICTIONARIES_ID) {
            this.DICTIONARIES_ID = DICTIONARIES_ID;
        }
    }
}
