/*
 * Pairs an action name with an integer count; the count is 0 and the name null until set.
 */
package com.pelvelia.pelvelia.DateBean;

public class ActionNum {

    private String actionName;
    private int actionNum;

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public int getActionNum() {
        return actionNum;
    }

    public void setActionNum(int actionNum) {
        this.actionNum = actionNum;
    }
}
