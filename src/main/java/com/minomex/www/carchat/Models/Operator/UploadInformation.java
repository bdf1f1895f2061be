/*
 * Pairs an upload URL with the name of the server holding it.
 */
package com.minomex.www.carchat.Models.Operator;

public class UploadInformation {
    public String Url;
    public String ServerName;
}
