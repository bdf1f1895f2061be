package com.minomex.www.carchat.DAO.User;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Container for user information, keyed by id.
 */
public class UserInfo_DAO extends BaseModel
{
	/**
	 * Primary key; as a Java int it defaults to 0 on a new instance.
	 */
	public int id;
	public String data;
}
