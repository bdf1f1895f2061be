/*
 * Private holder of a visitor's chat status text, name and session UUID.
 */
package com.minomex.www.carchat.Models;

import java.util.UUID;

public class CurrentVisitorState {
    private String chatStatus;
    private String name;
    private UUID sessionId;
}
