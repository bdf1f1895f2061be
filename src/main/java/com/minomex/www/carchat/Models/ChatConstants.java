/*
 * Shared string keys for chat and visitor values, where each constant's value is spelled exactly
 * like its own name.
 */
package com.minomex.www.carchat.Models;

/**
 * Several keys, such as OPERATOR_LANGUAGE, VISITOR_LOCATION, SYSTEM_MESSAGE_SENDER_NAME and IP,
 * name values that StartChatResponse also carries as fields.
 */
public class ChatConstants {
    public static final String OPERATOR_LANGUAGE="OPERATOR_LANGUAGE";
    public static final String SITE_SPECIFIC_LANGUAGE="SITE_SPECIFIC_LANGUAGE";
    public static final String VISITOR_LANGUAGE="VISITOR_LANGUAGE";
    public static final String VISITOR_LOCATION="VISITOR_LOCATION";
    public static final String SYSTEM_MESSAGE_SENDER_NAME="SYSTEM_MESSAGE_SENDER_NAME";

    public static final String CHAT_OWNER_ID="CHAT_OWNER_ID";
    public static final String Subscriber_Name="Subscriber_Name";
    public static final String CHAT_STARTER_PAGE_URL="CHAT_STARTER_PAGE_URL";
    public static final String ChatStartTime= "ChatStartTime";
    public static final String PrevChatTexts="PrevChatTexts";
    public static final String LEAD_MAPPING="LEAD_MAPPING";
    public static final String VISITOR_CONNECTION_TYPE="VISITOR_CONNECTION_TYPE";
    public static final String VISITOR_INFO="VISITOR_INFO";

    /**
     * This group mixes camelCase and upper snake case; string matching is case-sensitive, so a
     * lookup must use the exact spelling held in the constant.
     */
    public static final String visitorName="visitorName";
    public static final String sessionID="sessionID";
    public static final String chatStatus="chatStatus";
    public static final String OPERATOR_DISPLAY_NAME="OPERATOR_DISPLAY_NAME";
    public static final String ChatTextSurveyBundle="ChatTextSurveyBundle";
    public static final String CHAT_MESSAGE="CHAT_MESSAGE";
    public static final String IS_VIDEO_CHAT_ENABLED="IS_VIDEO_CHAT_ENABLED";
    public static final String IS_OPERATOR_TO_VISITOR_VIDEO_CHAT_ENABLED="IS_OPERATOR_TO_VISITOR_VIDEO_CHAT_ENABLED";
    public static final String SUBSCRIBER_ID="SUBSCRIBER_ID";
    public static final String IP="IP";

}
