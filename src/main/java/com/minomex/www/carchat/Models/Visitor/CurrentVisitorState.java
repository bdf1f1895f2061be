/*
 * A visitor's name, session id and chat status, held as plain strings.
 */
package com.minomex.www.carchat.Models.Visitor;

public class CurrentVisitorState {
  
    public String name;
    public String sessionId;
    public String chatStatus;
}
