/*
 * Model object for one PreChatData_DAO row: a chatID key and text data.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class PreChatData_DAO extends BaseModel {
    public String chatID;

    public String data;

}
