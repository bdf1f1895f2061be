/*
 * Login payload for the mobile client. The no-argument constructor fills device defaults, and the
 * two-argument one chains to it before adding credentials. Fields are public, so the getters and
 * setters reach the same state as direct field access.
 */
package com.minomex.www.carchat.Models;

import android.os.Build;

public class MobileLogin {
    public String username;
    public String password;
    public String consoleVersion;
    public String deviceIdentityNumber;
    public String machineName;
    public long consoleVersionNumber;
    public String deviceId;
    public boolean forceLogin = false;
    /**
     * Starts as a fixed UUID-formatted string until setAuthToken replaces it.
     */
    public String authToken = "00000000-0000-0000-0000-000000000000";

    public MobileLogin() {
        // Build.MODEL is the Android device model name, used here as the machine name.
        machineName = Build.MODEL;
        consoleVersionNumber = 2025L;
        deviceId = "53a0754b-126d-49f5-91bb-3e53b91d747c";
    }

    public MobileLogin(String user, String pwd) {
        // Runs the defaults first, so machine name, version number and device ID are set before
        // the credentials; consoleVersion and deviceIdentityNumber stay null unless set later.
        this();
        this.username = user;
        this.password = pwd;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getDeviceIdentityNumber() {
        return deviceIdentityNumber;
    }

    public void setDeviceIdentityNumber(String deviceIdentityNumber) {
        this.deviceIdentityNumber = deviceIdentityNumber;
    }

    public boolean isForceLogin() {
        return forceLogin;
    }

    public void setForceLogin(boolean forceLogin) {
        this.forceLogin = forceLogin;
    }

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }
}
