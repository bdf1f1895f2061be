/*
 * Plain data for one visitor row. The int fields are drawable resource ids shown by the visit
 * list.
 */
package com.minomex.www.carchat.Adapters.VisitAdapter;

import java.util.Date;

public class VisitItems {

    public int flag,deviceType,browserType;
    public String address,ip,visitorName,sessionID,chatStatus,visitStatus,subscriberName,subscriberNameAltr,currentPage,pageCount,subscriberID,siteName;
    public Date pageEntryTime;

}
