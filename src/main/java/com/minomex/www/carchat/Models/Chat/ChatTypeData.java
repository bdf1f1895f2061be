/*
 * A chat type: a description, a numeric value and a hidden flag.
 */
package com.minomex.www.carchat.Models.Chat;

public class ChatTypeData
{
    public String description;
    public long value;
    public boolean hidden;
}
