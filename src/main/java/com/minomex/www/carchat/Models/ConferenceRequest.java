/*
 * Pairs a chat ID with a _ConferenceMode value for a conference request.
 */
package com.minomex.www.carchat.Models;

import com.minomex.www.carchat.Models._Enum._ConferenceMode;

public class ConferenceRequest {

    public _ConferenceMode mode;
    public String chatId;
}
