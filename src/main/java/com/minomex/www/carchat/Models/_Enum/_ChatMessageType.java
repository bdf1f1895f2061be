/*
 * Type of each chat message, from plain text, URLs and files to participant joins and leaves and
 * video-chat events. Gson writes each constant as its numeric string. On reading it accepts either
 * that string or the constant's exact name, so "5" and "IMAGE" both give IMAGE. getValue returns
 * the same number as an int.
 */
package com.minomex.www.carchat.Models._Enum;

import com.google.gson.annotations.SerializedName;

/*
 * This POJO is used for serialization and deserialization,
 * It is required to message type sent or recieved in any chat rooms
 *
 * */
public enum _ChatMessageType {

    @SerializedName(value = "0", alternate = "None")
    None(0),
    @SerializedName(value = "1" , alternate = "PlainText")
    PlainText(1),
    @SerializedName(value = "2" , alternate = "Url")
    Url(2),
    @SerializedName(value = "3" , alternate = "System")
    System(3),
    /**
     * The alternates are the constants' exact names, and matching is case-sensitive, so "Image" or
     * "file" is not read as IMAGE or FILE.
     */
    @SerializedName(value = "4" , alternate = "FILE")
    FILE(4),
    @SerializedName(value = "5" , alternate = "IMAGE")
    IMAGE(5),
    @SerializedName(value = "6" , alternate = "PUSH_PAGE")
    PUSH_PAGE(6),
    @SerializedName(value = "7" , alternate = "PARTICIPANT_JOIN")
    PARTICIPANT_JOIN(7),
    @SerializedName(value = "8" , alternate = "PARTICIPANT_LEFT")
    PARTICIPANT_LEFT(8),
    @SerializedName(value = "9" , alternate = "PUSH_CARFAX_LINK")
    PUSH_CARFAX_LINK(9),
    /**
     * Codes 10 to 18 follow one video chat with an agent: the request, its acceptance or
     * rejection, its start, its end by the agent, visitor, operator or system, and the archive
     * URL.
     */
    @SerializedName(value = "10" , alternate = "VIDEO_CHAT_REQUEST_SENT_TO_AGENT")
    VIDEO_CHAT_REQUEST_SENT_TO_AGENT(10),
    @SerializedName(value = "11" , alternate = "VIDEO_CHAT_ACCEPTED_BY_AGENT")
    VIDEO_CHAT_ACCEPTED_BY_AGENT(11),
    @SerializedName(value = "12" , alternate = "VIDEO_CHAT_REJECTED_BY_AGENT")
    VIDEO_CHAT_REJECTED_BY_AGENT(12),
    @SerializedName(value = "13" , alternate = "VIDEO_CHAT_ENDED_BY_AGENT")
    VIDEO_CHAT_ENDED_BY_AGENT(13),
    @SerializedName(value = "14" , alternate = "VIDEO_CHAT_ENDED_BY_VISITOR")
    VIDEO_CHAT_ENDED_BY_VISITOR(14),
    @SerializedName(value = "15" , alternate = "VIDEO_CHAT_STARTED")
    VIDEO_CHAT_STARTED(15),
    @SerializedName(value = "16" , alternate = "VIDEO_CHAT_ENDED_BY_OPERATOR")
    VIDEO_CHAT_ENDED_BY_OPERATOR(16),
    @SerializedName(value = "17" , alternate = "VIDEO_CHAT_ENDED_BY_SYSTEM")
    VIDEO_CHAT_ENDED_BY_SYSTEM(17),
    @SerializedName(value = "18" , alternate = "VIDEO_CHAT_ARCHIVE_URL")
    VIDEO_CHAT_ARCHIVE_URL(18),
    /**
     * Codes 19 to 22 cover operator-initiated video chats, with separate end codes for operator
     * and visitor.
     */
    @SerializedName(value = "19" , alternate = "VIDEO_CHAT_REQUEST_FROM_OPERATOR")
    VIDEO_CHAT_REQUEST_FROM_OPERATOR(19),
    @SerializedName(value = "20" , alternate = "VIDEO_CHAT_INITIATED_BY_OPERATOR")
    VIDEO_CHAT_INITIATED_BY_OPERATOR(20),
    @SerializedName(value = "21" , alternate = "OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_OPERATOR")
    OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_OPERATOR(21),
    @SerializedName(value = "22" , alternate = "OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_VISITOR")
    OPERATOR_TO_VISITOR_VIDEO_CHAT_ENDED_BY_VISITOR(22),
    @SerializedName(value = "23" , alternate = "FACEBOOK_ADS_PREVIEW")
    FACEBOOK_ADS_PREVIEW(23),
    @SerializedName(value = "24" , alternate = "VISITOR_ACTION_COMMAND")
    VISITOR_ACTION_COMMAND(24);

    /*
     * Each field in our enum stores an integer Value.
     */
    private final int value;

    /**
     * The stored number must stay equal to the SerializedName code. Gson uses only the annotation
     * and getValue only this field, so a mismatch would make the two disagree for the same
     * constant.
     */
    _ChatMessageType(int value) {
        this.value = value;
    }

    /*
     * Getter for the value stored in the private member of our enum.
     */
    public int getValue() {
        return value;
    }
}
