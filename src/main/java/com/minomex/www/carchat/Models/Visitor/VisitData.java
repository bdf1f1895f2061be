/*
 * Entry time, site URL and name, and referring URL of one visit.
 */
package com.minomex.www.carchat.Models.Visitor;

import java.util.Date;

public class VisitData {
    public Date siteEntryTime;
    public String siteUrl;
    public String siteName;
    public String referringUrl;
}
