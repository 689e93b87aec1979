package com.pelvelia.pelvelia.DateBean;

/**
 * Answer of ChangePassWordWithOldPassWord: success, usererror (wrong old password) or failed.
 */
public class AlterPswResult extends ChangeStatus {
}
