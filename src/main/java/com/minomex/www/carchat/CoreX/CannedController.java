/*
 * Builds canned-response menus by merging the canned responses stored for the user's own
 * subscriber with those of a requested subscriber, then grouping them by their category number
 * `ca`. `init` must run before any getter, because all three getters read `groupedCannedResponse`.
 * `getDropdownloadListItem` turns the category keys into labels. `getGroupList` lists the distinct
 * `ty` values of one category in `tyso` order. `getChildList` maps each `ty` of a category to its
 * texts in `tso` order.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Config.AppConfig;
import com.minomex.www.carchat.Enum._AppCategory;
import com.minomex.www.carchat.Models.CannedResponse;
import com.minomex.www.carchat.Models.CannedResponseContainer;
import com.minomex.www.carchat.Storage.StorageFactory;
import com.minomex.www.carchat.Storage.Subscriber.SubscriberStorage;
import com.minomex.www.carchat.Storage._StorageType;
import com.minomex.www.carchat.Utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class CannedController {
    /**
     * Subscriber whose canned responses are shown alongside the user's own; the constructor sets
     * it.
     */
    private String requestSubscriberID = "";
    private ArrayList<CannedResponse> totalCannedResponse = null;
    /**
     * Category key `ca` mapped to that category's responses; it is null until `init` runs.
     */
    private HashMap<Integer, List<CannedResponse>> groupedCannedResponse = null;
    /**
     * Starts true. While it is true, category 3 gets a label in the dropdown; otherwise that
     * category is left out of the label list.
     */
    boolean isCarchatOperator = true;
    private SubscriberStorage subscriberStorage;
    /**
     * Read from the application's user info at construction, so it is the logged-in user's own
     * subscriber ID.
     */
    private String userOwnSubscriberID;

    public CannedController(String requestSubscriberID) {
        subscriberStorage = (SubscriberStorage) StorageFactory.getStorageManager(_StorageType.SUBSCRIBER);
        this.requestSubscriberID = requestSubscriberID;
        this.userOwnSubscriberID = CWApplication.getInstance().getUserInfo().UserInfo.SubscriberId;
    }

    /**
     * True only when storage holds a container for both IDs. When both IDs are the same, this is
     * the same check run twice.
     */
    public boolean isCannedDataLoaded() {
        return isCannedPresentInDB(userOwnSubscriberID) && isCannedPresentInDB(requestSubscriberID);
    }

    private boolean isCannedPresentInDB(String subID) {
        if (subscriberStorage.getCannedData(subID) != null) {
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

    public void init() {

        CannedResponseContainer ownCanned = subscriberStorage.getCannedData(userOwnSubscriberID);
        CannedResponseContainer requestCanned = subscriberStorage.getCannedData(requestSubscriberID);

        if(ownCanned != null) {
            // This is a reference assignment, so `totalCannedResponse` and
            // `ownCanned.cannedResponses` are the same list object, and the `addAll` below appends
            // into that object.
            totalCannedResponse = ownCanned.cannedResponses;
        }
        if(requestCanned != null) {
            // The requested subscriber's responses are added only when it differs from the user's
            // own, so the same responses are not merged in twice.
            if(!isOwnSubscriber()) {
                totalCannedResponse.addAll(requestCanned.cannedResponses);
            }
        }
        // A fresh map is built on each `init`, so a second call regroups from the current list
        // rather than adding to old groups.
        groupedCannedResponse = new HashMap<>();

        for(CannedResponse temp  : totalCannedResponse)
        {
            // Grouping keeps list order within each category. For example, responses with `ca` 1,
            // 0, 1 give {0:[second], 1:[first, third]}.
            if (!groupedCannedResponse.containsKey(temp.ca)) {
                List<CannedResponse> list = new ArrayList<>();
                list.add(temp);
                groupedCannedResponse.put(temp.ca, list);
            } else {
                groupedCannedResponse.get(temp.ca).add(temp);
            }
        }
    }

    public List<String> getDropdownloadListItem() {

        List<String> list = new ArrayList<>();
        Set<Integer> keySet = groupedCannedResponse.keySet();
        // Keys are walked in ascending order, so labels follow category number. For example, keys
        // {2, 0} in a non-legal app give ["Auto Generated For Dealer", "Distributed"]. Keys
        // outside 0–4 match no case and add no label.
        for (Integer key : AppUtils.asSortedList(keySet)) {
            switch (key) {
                case 0:
                    if (AppConfig.appCategory == _AppCategory.LEGALCHAT) {
                        list.add("Auto Generated For Firm");
                    } else {
                        list.add("Auto Generated For Dealer");
                    }
                    break;
                case 1:
                    if (AppConfig.appCategory == _AppCategory.LEGALCHAT || AppConfig.appCategory == _AppCategory.RVCHAT) {
                        list.add("User Created");
                    } else {
                        list.add("User Canned");
                    }

                    break;
                case 2:
                    list.add("Distributed");
                    break;
                case 3:
                    if (isCarchatOperator) {
                        list.add("AutoGenerated For MinoMex");
                    }
                    break;
                case 4:
                    list.add("Manually Created By MinoMex");
                    break;

            }
        }
        return list;
    }

    /**
     * `groupPosition` is used as a category key `ca` in the map, not as a list index. It must be a
     * key that `init` produced.
     */
    public List<String> getGroupList(int groupPosition) {
        List<CannedResponse> cannedResponses = groupedCannedResponse.get(groupPosition);
        // Sorts the list held in the map in place, so the stored order of that category changes
        // for later callers.
        Collections.sort(cannedResponses, new Comparator<CannedResponse>() {
            @Override
            public int compare(CannedResponse lhs, CannedResponse rhs) {
                return Integer.compare(lhs.tyso, rhs.tyso);
            }
        });
        List<String> groupList = new ArrayList<>();
        for (CannedResponse temp : cannedResponses) {
            // Keeps each `ty` once, at its first position after the sort. For example, (`tyso`
            // 2,"A"), (1,"B"), (3,"A") sort to B, A, A and give ["B","A"].
            if (!groupList.contains(temp.ty)) {
                groupList.add(temp.ty);
            }

        }
        return groupList;
    }

    /**
     * Returns a HashMap, so its key order is unspecified. The heading order comes from
     * `getGroupList`, and this map only supplies each heading's texts.
     */
    public HashMap<String, List<String>> getChildList(int categorykey) {
        HashMap<String, List<String>> childList = new HashMap<>();
        List<CannedResponse> cannedResponses = groupedCannedResponse.get(categorykey);
        Collections.sort(cannedResponses, new Comparator<CannedResponse>() {
            @Override
            public int compare(CannedResponse lhs, CannedResponse rhs) {
                return Integer.compare(lhs.tso, rhs.tso);
            }
        });
        // After sorting by `tso`, each text is appended under its `ty`, so every child list is in
        // `tso` order.
        for (CannedResponse temp : cannedResponses) {
            String ty = temp.ty;
            String text = temp.t;
            if (!childList.containsKey(ty)) {
                List<String> data = new ArrayList<>();
                data.add(text);
                childList.put(ty, data);
            } else {
                childList.get(ty).add(text);
            }
        }
        return childList;
    }
}
