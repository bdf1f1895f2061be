/*
 * Callbacks for starting, ending and initializing a video chat; only start success carries room,
 * token and conference ids.
 */
package com.minomex.www.carchat.CoreP.ChatDetails;

public interface IVideoChat {
    void onVideoChatStartFail(String message);

    void onVideoChatEndFail(String message);

    void onVideoChatStartSuccess(String roomId, String token, String conferenceId);

    void onVideoChatEndSuccess(String message);

    void onVideoChatInitSuccess(String message);

    void onVideoChatInitFail(String message);
}
