/*
 * Builds the search parameters for a paged chat search, filling defaults from the signed-in user.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.CoreX.CWApplication;

import java.util.Date;

public class MobileChatSearchParam {

    public String country;
    public Date startDate;
    public Date endDate;
    public int noOfRows;
    public String chatID;
    public String operatorUserName;
    public String visitorName;
    public String chatText;

    /**
     * The operator name comes from the application's user info, so that info must already be
     * loaded; chatId must not be null, since equals is called on it.
     */
    public MobileChatSearchParam(String chatId){
        this.operatorUserName= CWApplication.getInstance().getUserInfo().UserInfo.Username;
        this.country = "";
        this.visitorName = "";
        this.chatText = "";
        // An empty chatId is stored as the all-zero GUID string, and any other value is kept
        // unchanged.
        if(chatId.equals("")){
            this.chatID = "00000000-0000-0000-0000-000000000000";
        }else {
            this.chatID = chatId;
        }
        // Page size is fixed at 10 rows; startDate and endDate stay null.
        this.noOfRows = 10;
    }
}
