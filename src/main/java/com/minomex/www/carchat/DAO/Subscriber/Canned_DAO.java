package com.minomex.www.carchat.DAO.Subscriber;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Local DB row holding a subscriber's canned data, keyed by subscriber ID.
 */
public class Canned_DAO extends BaseModel
{
	/**
	 * Primary key column; the adapter matches rows by this value for update and exists checks.
	 */
	public String subscriberID;
	public String data;
}
