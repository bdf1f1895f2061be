/*
 * Contract for the CANNED_CHANGED command, carrying the affected subscriber id.
 */
package com.minomex.www.carchat.Message;

public class CannedChanged extends MessageContractBase {
    public String subscriberId;

}
