package com.minomex.www.carchat.DAO.User;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Local DB row holding operator data, keyed by id.
 */
public class Operators_DAO extends BaseModel
{
    /**
     * Primary key; as a Java int it defaults to 0 on a new instance.
     */
    public int id;
	public String data;
}
