/*
 * Bundles a subscriber name, two tokens and the nested CWUserInfo profile.
 */
package com.minomex.www.carchat.Models.Operator;

public class UserInfo {

    public String SubscriberName;
    public String AuthToken;
    public CWUserInfo UserInfo;
    public String EncryptedToken;
}
