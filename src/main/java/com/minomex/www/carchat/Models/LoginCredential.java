package com.minomex.www.carchat.Models;

/**
 * User name and password of a login request; LoginCredential_V2 adds the device and session
 * fields.
 */
public class LoginCredential {

    public String username;
    public String password;

    public LoginCredential(String user, String pwd) {
        this.username = user;
        this.password = pwd;
    }
}
