/*
 * Maps a _StorageType value to a newly constructed storage helper. A fresh instance is returned on
 * each call, with nothing cached. Callers cast the StorageBase result to the concrete helper class
 * they expect.
 */
package com.minomex.www.carchat.Storage;

import com.minomex.www.carchat.Storage.Chat.ChatStorageHelper;
import com.minomex.www.carchat.Storage.Filters.FilterStorage;
import com.minomex.www.carchat.Storage.Lead.LeadStorage;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage.User.UserStorage;

public class StorageFactory {

    /**
     * OPERATOR_CHAT and SETTINGS hit the default branch and return null; a null storageType throws
     * NullPointerException at the switch.
     */
    public static StorageBase getStorageManager(_StorageType storageType) {
        StorageBase storageManager = null;

        switch (storageType) {
            case CHAT:
                storageManager = new ChatStorageHelper();
                break;
            case FILTER:
                storageManager = new FilterStorage();
                break;
            case LEAD:
                storageManager = new LeadStorage();
                break;
            case SUBSCRIBER:
                storageManager = new SubscriberStorage();
                break;
            case USER:
                storageManager = new UserStorage();
                break;
            default:
                break;
        }

        return storageManager;
    }


}
