/*
 * Caches subscriber data in the local database as JSON: one list of all subscribers under id 1,
 * plus canned responses and knowledge-base entries stored per subscriber ID. The getters turn the
 * JSON back into models with Gson, using TypeToken for list types, and return null when nothing is
 * stored. The two loaded checks build on these getters, taking the subscriber ID from the user
 * info.
 */
package com.minomex.www.carchat.Storage.Subscriber;

import com.minomex.www.carchat.DAO.Subscriber.Canned_DAO;
import com.minomex.www.carchat.DAO.Subscriber.Canned_DAO_Table;
import com.minomex.www.carchat.DAO.Subscriber.KB_DAO;
import com.minomex.www.carchat.DAO.Subscriber.KB_DAO_Table;
import com.minomex.www.carchat.DAO.Subscriber.SubscriberData_DAO;
import com.minomex.www.carchat.Models.CannedResponseContainer;
import com.minomex.www.carchat.Models.KnowledgeRepository;
import com.minomex.www.carchat.Models.Operator.UserInfo;
import com.minomex.www.carchat.Models.Subscriber.SubscriberData;
import com.minomex.www.carchat.Storage.StorageBase;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SubscriberStorage extends StorageBase {

    public void storeSubscriberData(ArrayList<SubscriberData> subscriberDatas) {
        SubscriberData_DAO subscriberData_dao = new SubscriberData_DAO();
        subscriberData_dao.id = 1;
        // Saves the whole list as one JSON array under id 1 rather than one row per subscriber.
        subscriberData_dao.data = new Gson().toJson(subscriberDatas);
        subscriberData_dao.save();
    }

    public void storeCanned(String subscriberID, CannedResponseContainer cannedResponseContainer) {
        Canned_DAO canned_dao = new Canned_DAO();
        canned_dao.subscriberID = subscriberID;
        canned_dao.data = new Gson().toJson(cannedResponseContainer);
        canned_dao.save();
    }

    public void storeKB(String subscriberID, ArrayList<KnowledgeRepository> knowledgeRepositories) {
        KB_DAO kb_dao = new KB_DAO();
        kb_dao.subscriberID = subscriberID;
        kb_dao.data = new Gson().toJson(knowledgeRepositories);
        kb_dao.save();
    }

    public ArrayList<SubscriberData> getSubscriberData() {
        SubscriberData_DAO subscriberData_dao = SQLite.select().from(SubscriberData_DAO.class).querySingle();
        if (subscriberData_dao != null) {
            // TypeToken keeps the element type, so Gson builds SubscriberData objects instead of
            // generic maps.
            Type arraylistType = new TypeToken<ArrayList<SubscriberData>>() {
            }.getType();
            return new Gson().fromJson(subscriberData_dao.data, arraylistType);
        } else {
            return null;
        }
    }

    /**
     * Loads and parses the full list on every call, then returns the first entry whose id equals
     * the given ID, or null if the list is missing or has no match.
     */
    public SubscriberData getSubscriberData(String subscriberID) {
        ArrayList<SubscriberData> subscriberDatas = getSubscriberData();
        if (subscriberDatas != null) {

            for (SubscriberData subscriberData : subscriberDatas) {
                if (subscriberData.id.equals(subscriberID)) {
                    return subscriberData;
                }
            }

        }
        return null;
    }

    public CannedResponseContainer getCannedData(String subscriberID) {
        // querySingle returns the first row matching the subscriber ID, or null.
        Canned_DAO canned_dao = SQLite.select().from(Canned_DAO.class).where(Canned_DAO_Table.subscriberID.eq(subscriberID)).querySingle();
        if (canned_dao != null) {
            return new Gson().fromJson(canned_dao.data, CannedResponseContainer.class);
        } else {
            return null;
        }
    }

    public ArrayList<KnowledgeRepository> getKBData(String subscriberID) {
        KB_DAO kb_dao = SQLite.select().from(KB_DAO.class).where(KB_DAO_Table.subscriberID.eq(subscriberID)).querySingle();
        if (kb_dao != null) {
            Type type = new TypeToken<ArrayList<KnowledgeRepository>>() {
            }.getType();
            return new Gson().fromJson(kb_dao.data, type);
        } else {
            return null;
        }
    }

    /**
     * Loaded means a container exists and its cannedResponses list has at least one entry; an
     * empty list counts as not loaded.
     */
    public boolean isCannedLoaded(UserInfo userInfo) {
        CannedResponseContainer container = getCannedData(userInfo.UserInfo.SubscriberId);
        if (container == null || container.cannedResponses.size() == 0) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Unlike the canned check, any stored list counts as loaded, including an empty one, since
     * only null is tested.
     */
    public boolean isKBLoaded(UserInfo userInfo) {
        ArrayList<KnowledgeRepository> kbList = getKBData(userInfo.UserInfo.SubscriberId);
        if (kbList == null) {
            return false;
        } else {
            return true;
        }
    }

}
