/*
 * Survey entry shape: a private key with an array of string values.
 */
package com.minomex.www.carchat.Models;

public class ChatSurveyData {

    private  String key ;

    private String[] values;

    public ChatSurveyData(String key)
    {

    }

    public ChatSurveyData()
    {

    }


}
