/*
 * One chat type: a numeric value, description text and a hidden flag.
 */
package com.minomex.www.carchat.Models;

public class ChatTypeData {
    private long value;
    private String description;
    private boolean hidden;

    public ChatTypeData(long value, String description, boolean hidden)
    {
        this.value=value;
        this.description = description;
        this.hidden= hidden;
    }

    public ChatTypeData(long value)
    {
        this.value=value;

    }

    public ChatTypeData()
    {

    }


    /**
     * Returns only the description, so an object built by the one-argument or no-argument
     * constructor returns null here.
     */
    @Override
    public String toString() {
        return description;
    }
}
