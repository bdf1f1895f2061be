/*
 * Keeps the custom settings object as one JSON record under id 1 and reads it back, returning null
 * when none has been saved.
 */
package com.minomex.www.carchat.Storage.Settings;

import com.minomex.www.carchat.DAO.Settings.CustomSettings_DAO;
import com.minomex.www.carchat.Models.CustomSettings;
import com.minomex.www.carchat.Storage.StorageBase;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class Settings extends StorageBase {

    public void setCustomSettings(CustomSettings customSettings){
        CustomSettings_DAO customSettings_dao = new CustomSettings_DAO();
        customSettings_dao.id = 1;
        customSettings_dao.data = new Gson().toJson(customSettings);
        customSettings_dao.save();
    }

    public CustomSettings getCustomSettings(){
        // The read takes the first row with no filter, so it finds what the setter wrote under id
        // 1 when that is the only row.
        CustomSettings_DAO customSettings_dao = SQLite.select().from(CustomSettings_DAO.class).querySingle();
        if(customSettings_dao != null){
            return new Gson().fromJson(customSettings_dao.data,CustomSettings.class);
        }else{
            return null;
        }
    }

}
