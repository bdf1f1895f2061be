/*
 * Merges each batch of realtime visitor updates into the visitor map that DataCacheManager
 * returns, and mirrors session IDs into the unknown-session list kept by CWApplication.
 * processData reads each element's realtimeVisitData first, then its visitorState. Order matters:
 * a session added by the first step can already take a status or name change from the second.
 * Session entries are added, replaced, updated or removed in the map. After the loop, one sound
 * plays if the batch held any session the map had not seen before.
 */
package com.minomex.www.carchat.CoreX;

import com.minomex.www.carchat.Models.Visitor.CurrentVisitorState;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorData;
import com.minomex.www.carchat.Models.Visitor.RealtimeVisitorVisitData;
import com.minomex.www.carchat.Models._Enum._Sounds;
import com.minomex.www.carchat.Utils.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class VisitController {
    /**
     * Created on the first getInstance call and then returned on every later call.
     */
    private static VisitController controller;

    public interface VisitHandler {

    }

    public static VisitController getInstance() {
        if(controller==null) controller = new VisitController();
        return controller;
    }

    private VisitController() {
    }


    public void processData(ArrayList<RealtimeVisitorData> visitorDataArr) {
        // A null or empty batch returns at once, with no change to the map and no sound.
        if(visitorDataArr==null || visitorDataArr.size()==0) return;

        boolean newVisitEntry = false;
        HashMap<String,RealtimeVisitorVisitData> activeVisitorMap = DataCacheManager.getInstance().getRealtimeVisitorsData();


        for (RealtimeVisitorData iterator_visit: visitorDataArr) {

            // Entries that AppUtils.isNullVisit flags are skipped entirely.
            if (AppUtils.isNullVisit(iterator_visit)) continue;

            if (iterator_visit.realtimeVisitData!=null) {

                String sessionId = iterator_visit.realtimeVisitData.sessionId;

                // The check runs before the put at the end of this block, so it tells new sessions
                // from known ones.
                if (activeVisitorMap.containsKey(sessionId)) {
                    // Check if need to update chat status from "In Chat With Others" --> "In Chat"
                    String updatedChatStatus = iterator_visit.realtimeVisitData.chatStatus;
                    if(updatedChatStatus != null ) {
                        // The rewrite happens only for sessions already in the map; a new session
                        // keeps "In Chat With Others".
                        if(updatedChatStatus.equals("In Chat With Others"))
                            iterator_visit.realtimeVisitData.chatStatus = "In Chat";
                    }
                } else {
                    // Only a flag is set here, so a batch with three new sessions still plays the
                    // sound once.
                    if(newVisitEntry == false) newVisitEntry = true;
                }

                // The whole entry is replaced, so fields set earlier on the old object (such as
                // visitorName) are not kept unless the new data carries them.
                activeVisitorMap.put(sessionId, iterator_visit.realtimeVisitData);
                // Every session seen in realtime data is recorded in the unknown-session list,
                // known or not; duplicates are ignored.
                storeSessionID(sessionId);
            }


            if (iterator_visit.visitorState!=null) {

                String sessionId = iterator_visit.visitorState.sessionId;

                if (activeVisitorMap.containsKey(sessionId)) {


                    String chatStatus = iterator_visit.visitorState.chatStatus;

                    if(!AppUtils.isStringNullOrEmpty(chatStatus) ) {
                        // Statuses not listed here leave the entry unchanged.
                        switch (chatStatus) {
                            case ("Pre Chat"):
                            case ("Chat Ended"):
                            case ("In Chat"):
                                activeVisitorMap.get(sessionId).chatStatus = chatStatus;
                                break;
                            case ("PageExit"):
                            // An exit drops the session from both the unknown-session list and the
                            // visitor map.
                            case ("SessionExit"):{
                                removeSessionID(sessionId);
                                activeVisitorMap.remove(sessionId);
                            }
                            break;
                        }
                    }

                    String Name = iterator_visit.visitorState.name;
                    if(!AppUtils.isStringNullOrEmpty(Name) ) {
                        // the entry may have just been removed on exit
                        RealtimeVisitorVisitData visitData = activeVisitorMap.get(sessionId);
                        if (visitData != null) visitData.visitorName = Name;
                    }

                } else {
                    // For a session not in the map, any non-null status other than an exit records
                    // its ID; a null status records nothing.
                    String chatStatus = iterator_visit.visitorState.chatStatus;
                    if(chatStatus != null) {
                        if((!chatStatus.equals("SessionExit") && !chatStatus.equals("PageExit"))) {
                            storeSessionID(iterator_visit.visitorState.sessionId);
                        }
                    }
                }

            }

        }


        if(newVisitEntry) AppUtils.playSound(_Sounds.new_visitor_entry);

    }

    /**
     * Reads the list, removes the ID and writes the list back only if the ID was present, so an
     * absent ID persists nothing.
     */
    private void removeSessionID(String sessionId) {
        ArrayList<String> unknownSessions = CWApplication.getInstance().getUnknownSessionIDs();
        if(unknownSessions.contains(sessionId)) {
            unknownSessions.remove(sessionId);
            CWApplication.getInstance().storeUnknownSessionID(unknownSessions);
        }
    }

    /**
     * Adds the ID and writes the list back only when it is absent, keeping each ID in the list at
     * most once.
     */
    private void storeSessionID(String sessionId) {
        ArrayList<String> unknownSessions = CWApplication.getInstance().getUnknownSessionIDs();
        if(!unknownSessions.contains(sessionId)) {
            unknownSessions.add(sessionId);
            CWApplication.getInstance().storeUnknownSessionID(unknownSessions);
        }
    }

}
