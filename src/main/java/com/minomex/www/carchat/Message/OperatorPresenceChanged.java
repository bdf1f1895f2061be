/*
 * Contract for OPERATOR_PRESENCE_CHANGED: operator display name, user name and numeric presence.
 */
package com.minomex.www.carchat.Message;

public class OperatorPresenceChanged extends MessageContractBase {
    public String displayName;
    public String userName;
    public int presence;

    public OperatorPresenceChanged() {

    }
}
