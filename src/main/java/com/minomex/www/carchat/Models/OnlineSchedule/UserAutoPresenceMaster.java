/*
 * Holds one user's automatic-presence schedule: account identity, whether auto settings apply, a
 * duration, an integer time zone, a start and end date window, a presence mode, and a list of
 * per-day time settings.
 */
package com.minomex.www.carchat.Models.OnlineSchedule;

import com.minomex.www.carchat.Models._Enum.DayOfWeek;
import com.minomex.www.carchat.Models._Enum._DaysType;
import com.minomex.www.carchat.Models._Enum._PresentMode;

import java.util.ArrayList;
import java.util.Date;

public class UserAutoPresenceMaster {

    public String Subscriberid ;
    public String UserName ;

    public boolean HasAutoSettings ;
    public int Duration ;

    public int TimeZone ;

    public Date StartDatetime ;
    public Date EndDatetime ;

    public _PresentMode PresentMode ;

    public ArrayList<UserAutoPresencedetails> SettingDetails = new ArrayList<>() ;

    /**
     * Seeds SettingDetails with seven rows in Monday-to-Sunday order: Monday to Friday typed
     * Weekdays, Saturday and Sunday typed Weekend. All times are left null. Sunday comes last even
     * though its DayOfWeek code is 0.
     */
    public UserAutoPresenceMaster() {

        UserAutoPresencedetails s0 = new UserAutoPresencedetails(_DaysType.Weekdays, DayOfWeek.Monday);
        SettingDetails.add(s0) ;
        UserAutoPresencedetails s1 = new UserAutoPresencedetails(_DaysType.Weekdays, DayOfWeek.Tuesday);
        SettingDetails.add(s1) ;
        UserAutoPresencedetails s2 = new UserAutoPresencedetails(_DaysType.Weekdays, DayOfWeek.Wednesday);
        SettingDetails.add(s2) ;
        UserAutoPresencedetails s3 = new UserAutoPresencedetails(_DaysType.Weekdays, DayOfWeek.Thursday);
        SettingDetails.add(s3) ;
        UserAutoPresencedetails s4 = new UserAutoPresencedetails(_DaysType.Weekdays, DayOfWeek.Friday);
        SettingDetails.add(s4) ;
        UserAutoPresencedetails s5 = new UserAutoPresencedetails(_DaysType.Weekend, DayOfWeek.Saturday);
        SettingDetails.add(s5) ;
        UserAutoPresencedetails s6 = new UserAutoPresencedetails(_DaysType.Weekend, DayOfWeek.Sunday);
        SettingDetails.add(s6) ;
    }

}
