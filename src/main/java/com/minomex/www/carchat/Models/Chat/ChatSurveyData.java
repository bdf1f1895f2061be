/*
 * Pairs a survey key with an array of string values.
 */
package com.minomex.www.carchat.Models.Chat;

public class ChatSurveyData {
    public String key;
    public String[] values;
}
