/*
 * DBFlow row model keyed by a text chat ID, with text data.
 */
package com.minomex.www.carchat.DAO.Lead;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class LeadInfo_DAO extends BaseModel {
    public String chatID;
    public String data;
}
