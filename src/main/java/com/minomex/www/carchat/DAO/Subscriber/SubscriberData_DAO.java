package com.minomex.www.carchat.DAO.Subscriber;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Local DB row holding subscriber data, keyed by id.
 */
public class SubscriberData_DAO extends BaseModel
{
    /**
     * Primary key; as a Java int it defaults to 0 on a new instance, so unset rows all share key
     * 0.
     */
    public int id;
	public String data;
}
