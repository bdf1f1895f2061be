/*
 * Wraps a list of CannedResponse objects; the list starts empty rather than null.
 */
package com.minomex.www.carchat.Models;

import java.util.ArrayList;

public class CannedResponseContainer {
    public ArrayList<CannedResponse> cannedResponses = new ArrayList<>();
}
