/*
 * One day's entry in an auto-presence schedule: day type and weekday, optional start and end hour
 * and minute, and system online and offline day counts with their times.
 */
package com.minomex.www.carchat.Models.OnlineSchedule;

import com.minomex.www.carchat.Models._Enum.DayOfWeek;
import com.minomex.www.carchat.Models._Enum._DaysType;

import java.util.Date;

public class UserAutoPresencedetails {

    public String UserName ;

    public _DaysType DayType ;
    public DayOfWeek Days ;

    public Integer StartHour ;
    public Integer StartMint ;

    public Integer EndHour ;
    public Integer EndMint ;

    public Integer SystemOnlineDays ;
    public Date SystemOnlineTime ;

    public Integer SystemOfflineDays ;
    public Date SystemOfflineTime ;

    public UserAutoPresencedetails()
    {

    }

    /**
     * Sets all four time fields to null rather than 0, so a day with no times set stays distinct
     * from one set to 0:00.
     */
    public UserAutoPresencedetails(_DaysType dayType, DayOfWeek days) {
        DayType = dayType;
        Days = days;
        StartHour = null ;
        StartMint = null ;
        EndHour = null ;
        EndMint = null ;
    }
}
