/*
 * Persists the visitor filter and the chat filter as JSON strings in single database records and
 * reads them back. Each filter's store and get methods pair up through the same DAO type.
 */
package com.minomex.www.carchat.Storage.Filters;

import com.minomex.www.carchat.DAO.Filters.ChatFilter_DAO;
import com.minomex.www.carchat.DAO.Filters.VisitFilter_DAO;
import com.minomex.www.carchat.Models.Chat.ChatFilterData;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;
import com.minomex.www.carchat.Storage.StorageBase;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.sql.language.SQLite;

public class FilterStorage extends StorageBase {

    public void storeVisitFilterData(VisitFilterData data) {

        VisitFilter_DAO dao = new VisitFilter_DAO();
        // Each save uses id 1, and the getter reads the first row of the table with no filter, so
        // it finds this record when it is the only row.
        dao.id = 1;
        dao.data = new Gson().toJson(data);
        dao.save();

    }

    public VisitFilterData getVisitFilterData() {
        VisitFilter_DAO dao = SQLite.select().from(VisitFilter_DAO.class).querySingle();
        if (dao != null) {
            return new Gson().fromJson(dao.data, VisitFilterData.class);
        } else {
            // With no stored row the caller gets a new default filter rather than null, so it
            // needs no null check.
            return new VisitFilterData();
        }
    }

    public void storeChatFilterData(ChatFilterData data) {
        ChatFilter_DAO dao = new ChatFilter_DAO();
        dao.id = 1;
        dao.data = new Gson().toJson(data);
        dao.save();
    }

    public ChatFilterData getChatFilterData() {
        ChatFilter_DAO dao = SQLite.select().from(ChatFilter_DAO.class).querySingle();
        if (dao != null) {
            return new Gson().fromJson(dao.data, ChatFilterData.class);
        } else {
            return new ChatFilterData();
        }
    }

}
