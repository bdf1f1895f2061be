/*
 * Contract for INVALID_AUTH; it carries nothing beyond the command itself.
 */
package com.minomex.www.carchat.Message;

public class InvalidAuth extends MessageContractBase {
}
