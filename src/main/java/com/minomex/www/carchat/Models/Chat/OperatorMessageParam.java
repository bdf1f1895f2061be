/*
 * Carries one timestamp, kept as a long, for the last text update.
 */
package com.minomex.www.carchat.Models.Chat;

public class OperatorMessageParam {
    public long LastTextUpdatedTime;
}
