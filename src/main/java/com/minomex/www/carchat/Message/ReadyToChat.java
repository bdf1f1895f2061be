/*
 * Visitor chat request shown to operators; name comes from "vn", requestTime from the converted
 * "rt".
 */
package com.minomex.www.carchat.Message;

public class ReadyToChat extends MessageContractBase {
    public  String chatId;
    public  String name;
    public  long requestTime;
    public  String location;
    public  String chatStartingPageUrl;
    public  String question;
    public  String subscriberId;
    public  String visitorConnection;
}
