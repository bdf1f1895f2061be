/*
 * DBFlow row model pairing an integer id key with text data.
 */
package com.minomex.www.carchat.DAO.Settings;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CustomSettings_DAO extends BaseModel {
    public int id;
    public String data;
}
