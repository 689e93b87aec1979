package com.pelvelia.pelvelia.DateBean;

/**
 * The industry dictionary, which getdictionareis returns in the same shape as the behaviour types.
 */
public class hangyeType extends ActionType {
}
