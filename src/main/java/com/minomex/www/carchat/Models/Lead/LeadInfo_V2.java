/*
 * Extends LeadInfo with one flag, IsApplicableForLeadToRing, which defaults to false.
 */
package com.minomex.www.carchat.Models.Lead;

public class LeadInfo_V2 extends LeadInfo
{
    public boolean IsApplicableForLeadToRing = false;

    public LeadInfo_V2()
    {
        super();
    }

    public LeadInfo_V2(String chatId)
    {
        super(chatId);
    }
}
