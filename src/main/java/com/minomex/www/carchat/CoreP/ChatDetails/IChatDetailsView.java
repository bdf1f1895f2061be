/*
 * Screen operations beyond the base UI set, called by the presenter with video chat, conference,
 * chat end and message send results.
 */
package com.minomex.www.carchat.CoreP.ChatDetails;

import com.minomex.www.carchat.UI.IBaseUIOperation;

public interface IChatDetailsView extends IBaseUIOperation {

    void refreshConference();

    void videoChatEndSuccess(String message);

    void videoChatStartSuccess(String roomId, String token, String conferenceId);

    void disableOperatorMessageSendSection(boolean status);

    void hideSendingProgressWithSuccess();

    void hideSendingProgressWithFail();
}
