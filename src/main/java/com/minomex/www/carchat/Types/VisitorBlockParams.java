/*
 * Plain holder for visitor-block request fields; comments starts empty and the rest keep Java
 * defaults.
 */
package com.minomex.www.carchat.Types;

import java.util.Date;

public class VisitorBlockParams {

    public String sessionID, subscriberID, comments;
    public int blockType, duration;

    public VisitorBlockParams() {
        Date start = new Date();
        Date end = new Date();

        comments = "";
    }
}
