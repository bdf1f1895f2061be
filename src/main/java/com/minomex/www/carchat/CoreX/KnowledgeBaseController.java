/*
 * Merges the knowledge-base repositories stored for the user's own subscriber and for a requested
 * subscriber into one list. `isKBLoaded` is true only when storage has data for both subscribers.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.KnowledgeRepository;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;

import java.util.ArrayList;

public class KnowledgeBaseController {
    String requestSubscriberID = "";
    ArrayList<KnowledgeRepository> allKBData = new ArrayList<>();

    private SubscriberStorage subscriberStorage;
    String userOwnSubscriberID;

    public KnowledgeBaseController(String requestSubscriberID) {
        subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        this.requestSubscriberID = requestSubscriberID;
        this.userOwnSubscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
    }

    public boolean isKBLoaded() {
        return isKBPresentInDB(userOwnSubscriberID) && isKBPresentInDB(requestSubscriberID);
    }

    private boolean isKBPresentInDB(String subID) {
        if (subscriberStorage.getKBData(subID) != null) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isOwnSubscriber() {
        if (requestSubscriberID.equals(userOwnSubscriberID)) {
            return true;
        }
        return false;
    }

    /**
     * Appends the user's own repositories first, then the requested subscriber's, skipping the
     * latter when both IDs match. Nothing is cleared beforehand, so each further call appends the
     * same entries again.
     */
    public void init() {
        ArrayList<KnowledgeRepository> ownKBdata = subscriberStorage.getKBData(userOwnSubscriberID);
        ArrayList<KnowledgeRepository> requestKBdata = subscriberStorage.getKBData(requestSubscriberID);

        if (ownKBdata != null) {
            allKBData.addAll(ownKBdata);
        }
        if (requestKBdata != null) {
            if (!isOwnSubscriber()) {
                allKBData.addAll(requestKBdata);
            }
        }

    }

    /**
     * Returns the field list itself, so changes made by the caller alter this controller's data.
     */
    public ArrayList<KnowledgeRepository> getKnowledgeRepositories() {
        return allKBData;
    }
}
