/*
 * Pairs a live visit record with the visitor's current chat state.
 */
package com.minomex.www.carchat.Models.Visitor;

public class RealtimeVisitorData {
   
    public RealtimeVisitorVisitData realtimeVisitData;
    public CurrentVisitorState visitorState;
}
