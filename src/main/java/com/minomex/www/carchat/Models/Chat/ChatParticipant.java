/*
 * Describes one person in a chat: user and display names, actor type, acceptance status and
 * profile image URL.
 */
package com.minomex.www.carchat.Models.Chat;

import com.minomex.www.carchat.Models._Enum._AcceptanceStatus;
import com.minomex.www.carchat.Models._Enum._ChatActorType;

public class ChatParticipant {
    public String username;
    public String displayname;
    public _ChatActorType actorType;
    public _AcceptanceStatus chatAcceptanceStatus;
    public String profileImageUrl;
}
