/*
 * Model object for one NotificationData_DAO row: an int id key plus text data.
 */
package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class NotificationData_DAO extends BaseModel{

    public int id;

    public String data;
}
