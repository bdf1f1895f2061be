/*
 * Holds the subscriber id and username that the presenter's loadData turns into JSON with Gson, so
 * these field names become the request keys.
 */
package com.minomex.www.carchat.CoreP.OnlineSchedule.amodul;

public class UserAutoPresenceSearchParam {

    // Public members
    public String Subscriberid;
    public String UserName;

    /**
     * Leaves both fields null until they are assigned directly.
     */
    public UserAutoPresenceSearchParam() {

    }

    public UserAutoPresenceSearchParam(String Subscriberid, String UserName) {
        this.Subscriberid = Subscriberid;
        this.UserName     = UserName;
    }

}
