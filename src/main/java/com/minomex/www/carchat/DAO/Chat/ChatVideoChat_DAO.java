/*
 * Model object for one ChatVideoChat_DAO row: a chatID key, a boolean flag and three text columns.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChatVideoChat_DAO extends BaseModel{
    public String chatID;
    public boolean isVideoChatRunning;
    public String sessionID;
    public String token;
    public String requestID;
}
