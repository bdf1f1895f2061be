/*
 * Tracks one video chat: token, session, request and chat IDs, and a running flag.
 */
package com.minomex.www.carchat.Models;

public class VideoChatInfo
{
    public String token;
    public String sessionID;
    public boolean isVideoChatRunning;
    public String requestID;
    public String chatID;

    public VideoChatInfo()
    {
        this.isVideoChatRunning=false;
        sessionID="";
        token="";
    }

    /**
     * Unlike the no-argument constructor, this sets the request ID; chatID stays null and the
     * running flag false.
     */
    public VideoChatInfo(String sessionID, String token, String requestID)
    {
        this.sessionID =sessionID;
        this.token = token;
        this.requestID = requestID;

    }

}
