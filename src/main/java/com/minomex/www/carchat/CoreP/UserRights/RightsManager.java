/*
 * Holds the user's permission names as a list of strings loaded from shared preferences, and
 * answers permission questions by exact membership tests on that list. The single instance is
 * created lazily on the first getInstance call and loads the list once in its constructor;
 * initiate can be called again to reload. isAgent and isOperator combine individual checks into
 * roles.
 */
package com.minomex.www.carchat.CoreP.UserRights;

import android.content.SharedPreferences;

import com.minomex.www.carchat.CoreX.CWApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class RightsManager {
    /**
     * Starts empty, so with no stored rights every check returns false.
     */
    private List<String> userRights = new ArrayList<>();

    private RightsManager() {
        initiate();
    }

    /**
     * Holder class: INSTANCE is built when getInstance first touches it, and JVM class
     * initialization makes that happen only once, even across threads.
     */
    private static class RightsControllerSingleton {
        private static final RightsManager INSTANCE = new RightsManager();
    }

    public void initiate() {
        SharedPreferences sharedPref = CWApplication.getInstance().getSharedPreferences("cc24_preference_key", 0);
        String cc24Rights = sharedPref.getString("user_rights", "");
        Gson gson = new Gson();

        // An empty or missing preference keeps the current list unchanged rather than clearing it;
        // otherwise the stored JSON array of strings replaces it.
        if (cc24Rights != null && !cc24Rights.isEmpty()) {
            userRights = gson.fromJson(cc24Rights, new TypeToken<List<String>>() {
            }.getType());
        }
    }

    public static RightsManager getInstance() {
        return RightsControllerSingleton.INSTANCE;
    }

    public boolean canUserReceiveChat() {
        return userRights.contains("CAN_RECEIVE_CHAT");
    }

    public boolean canViewOthersChat() {
        return userRights.contains("CAN_VIEW_OTHERS_CHAT");
    }

    public boolean canViewOtherSubscribersChat() {
        return userRights.contains("CAN_VIEW_OTHER_SUBSCRIBERS_CHAT");
    }

    public boolean canUserTakeOverChat() {
        return userRights.contains("CAN_TAKE_OVER_CHAT");
    }

    public boolean canUserWhisperChat() {
        return userRights.contains("CAN_WHISPER_IN_CHAT");
    }

    public boolean canUserJoinChat() {
        return userRights.contains("CAN_JOIN_IN_CHAT");
    }

    /**
     * With rights [CAN_VIEW_OTHERS_CHAT] this is true; adding CAN_RECEIVE_CHAT makes it false and
     * isOperator true, so the two roles never hold together.
     */
    public boolean isAgent() {
        return !canUserReceiveChat() &&
                (canViewOtherSubscribersChat() || canViewOthersChat());
    }

    public boolean isOperator() {
        return canUserReceiveChat();
    }

    public boolean canTransferChat() {
        return userRights.contains("CAN_TRANSFER_CHAT");
    }

    public boolean canInviteOthersToChat() {
        return userRights.contains("CAN_INVITE_OTHERS_TO_CHAT");
    }

    public boolean canDoProactiveChat() {
        return userRights.contains("CAN_DO_PROACTIVE_SMS");
    }

    public boolean canDoVideoChat() {
        return userRights.contains("CAN_DO_VISITOR_TO_OPERATOR_VIDEO_CHAT");
    }

    public boolean canReconnectSMSChat() {
        return userRights.contains("CAN_RECONNECT_SMS_CHAT");
    }

    public boolean canReconnectFBChat() {
        return userRights.contains("CAN_RECONNECT_FACEBOOK_CHAT");
    }

    public boolean canReconnectGMBChat() {
        return userRights.contains("CAN_RECONNECT_GOOGLE_CHAT");
    }

    public boolean canReconnectInstaChat() {
        return userRights.contains("CAN_RECONNECT_INSTAGRAM_CHAT");
    }
}
