/*
 * Names nine REST callback kinds as plain enum constants, nothing else attached.
 */
package com.minomex.www.carchat.Enum;

public enum _RestCallbackName {
    VALIDATE_AUTH_TOKEN,
    LOAD_SUBSCRIBER_DATA,
    LOAD_CANNED_DATA,
    LOAD_KB_DATA,
    ACTIVE_CHATS,
    LOGIN,
    LEAD_SUBMIT,
    LOAD_ACTIVE_VISITS,
    FORCE_LOGIN

}
