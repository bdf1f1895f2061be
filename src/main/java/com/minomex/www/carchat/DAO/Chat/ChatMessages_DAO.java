/*
 * DBFlow model for one stored chat message row.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChatMessages_DAO extends BaseModel {

    public int id;

    public String chatID;

    public String data;
}
