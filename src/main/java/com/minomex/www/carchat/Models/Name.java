/*
 * Person name parts with a display-string form.
 */
package com.minomex.www.carchat.Models;

import com.minomex.www.carchat.Utils.AppUtils;

public class Name
{
    public String Title;
    public String FirstName;
    public String LastName;
    public String MiddleName;

    public Name() {}

    @Override
    public String toString()
    {
        // The null check comes before trim() so a null middle name cannot throw. For first "A",
        // last "C", a null middle gives "A C" and a middle of "B" gives "A B C".
        if (MiddleName == null || AppUtils.isStringNullOrEmpty(MiddleName.trim()))
            return FirstName+" "+LastName;

        return FirstName + " "+MiddleName+" "+ LastName;
    }
}
