/*
 * Reports an operator's username and whether its row checkbox was just checked or cleared.
 */
package com.minomex.www.carchat.UI.Chat;

interface OnlineOperatorAdapterInterface {
    void onOnlineOperatorItemClick(String operatorUserName, boolean checkUncheckFlag);
}
