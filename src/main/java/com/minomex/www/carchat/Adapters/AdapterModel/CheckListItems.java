/*
 * Holds one checklist entry: a display name and whether it is ticked, both public and mutable.
 */
package com.minomex.www.carchat.Adapters.AdapterModel;

public class CheckListItems
{
    public String name;
    public boolean isChecked;

    public CheckListItems(String name, boolean isChecked) {
        this.name = name;
        this.isChecked = isChecked;
    }
}
