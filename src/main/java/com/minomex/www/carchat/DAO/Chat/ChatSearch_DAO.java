package com.minomex.www.carchat.DAO.Chat;

import com.raizlabs.android.dbflow.structure.BaseModel;

/*BaseModel This provides the appropriate wrappers overriding the methods for DBFlow (exists,
insert etc...). Rather than needing the base class to do this and the interface reference the model class, BaseModel
provides these and your model needs to extend it. This is still fully configurable
* */
public class ChatSearch_DAO extends BaseModel {

    /**
     * The primary key, assigned by the caller; it does not auto-increment.
     */
    public int id;

    public String data;
}
