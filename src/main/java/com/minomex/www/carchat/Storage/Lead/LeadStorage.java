/*
 * Saves lead details as JSON keyed by chat ID and looks them up again by that ID. Both store
 * overloads write the same DAO type, so either lead model for a chat lands in the same table.
 */
package com.minomex.www.carchat.Storage.Lead;

import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO;
import com.minomex.www.carchat.DAO.Lead.LeadInfo_DAO_Table;
import com.minomex.www.carchat.Models.Lead.LeadInfo_V2;
import com.minomex.www.carchat.Models.Lead.ServicesProLead;
import com.minomex.www.carchat.Storage.StorageBase;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class LeadStorage extends StorageBase {


    public void storeLeadInfo(LeadInfo_V2 leadInfo){
        LeadInfo_DAO leadInfo_dao = new LeadInfo_DAO();
        leadInfo_dao.chatID = leadInfo.ChatId;
        leadInfo_dao.data = new Gson().toJson(leadInfo);
        leadInfo_dao.save();
    }

    public void storeLeadInfo(ServicesProLead leadInfo){
        LeadInfo_DAO leadInfo_dao = new LeadInfo_DAO();
        leadInfo_dao.chatID = leadInfo.chatId;
        leadInfo_dao.data = new Gson().toJson(leadInfo);
        leadInfo_dao.save();
    }

    public LeadInfo_V2 getLeadInfo(String chatID){
        // Matches on chatID; querySingle gives the first matching row or null, and no row means a
        // null result here.
        LeadInfo_DAO leadInfo_dao = SQLite.select().from(LeadInfo_DAO.class).where(LeadInfo_DAO_Table.chatID.eq(chatID)).querySingle();
        if(leadInfo_dao != null){
            return new Gson().fromJson(leadInfo_dao.data,LeadInfo_V2.class);
        }else {
            return  null;
        }
    }

}
