/*
 * DBFlow row model holding an integer key and one text payload.
 */
package com.minomex.www.carchat.DAO.Filters;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class ChatFilter_DAO extends BaseModel {
    public int id;
    public String data;
}
