/*
 * Extends LoginCredential with device, session and client details for a login call, handing user
 * and password to the parent constructor.
 */
package com.minomex.www.carchat.Models;

import java.util.UUID;

public class LoginCredential_V2 extends LoginCredential {

    public UUID deviceID;
    public boolean forceLogin;
    public UUID authToken;
    public String machineName;
    public String consoleVersion;
    public long consoleVersionNumber;
    public String deviceIdentityNumber;


    /**
     * After the parent stores user and password, this fills a fixed device UUID, turns forceLogin
     * off and sets a fixed authToken that setAuthToken can replace; the other fields stay null or
     * 0.
     */
    public LoginCredential_V2(String user, String pwd) {
        super(user, pwd);
        deviceID = UUID.fromString("1627aea5-8e0a-4371-9022-9b504344e724");
        forceLogin = false;
        authToken = UUID.fromString("00000000-0000-0000-0000-000000000000");
    }




    public UUID getAuthToken() {
        return authToken;
    }

    public void setAuthToken(UUID authToken) {
        this.authToken = authToken;
    }
}
