/*
 * Contract for PARTICIPANT_CHANGED, describing who joined or changed role in a chat and how they
 * answered an invitation.
 */
package com.minomex.www.carchat.Message;

import com.minomex.www.carchat.Models._Enum._ChatActorType;
import com.minomex.www.carchat.Models._Enum._InvitationResponseType;

public class ParticipantChanged extends MessageContractBase {
    public String chatId;
    public String operatorUserName;
    /**
     * Read from "pm"; invitationResponseType below comes from "rty".
     */
    public _ChatActorType participationMode;
    public String displayName;
    public _InvitationResponseType invitationResponseType;
    public String imageUrl;


}
