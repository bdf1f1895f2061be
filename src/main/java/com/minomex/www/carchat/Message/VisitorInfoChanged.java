/*
 * Contract for VISITOR_INFO_CHANGED; it carries nothing beyond the command itself.
 */
package com.minomex.www.carchat.Message;

public class VisitorInfoChanged extends MessageContractBase {
}
