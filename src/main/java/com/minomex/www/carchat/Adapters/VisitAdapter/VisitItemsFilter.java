/*
 * Plain data for one checkable filter option: its label and its checked state.
 */
package com.minomex.www.carchat.Adapters.VisitAdapter;

public class VisitItemsFilter {
    public String name;
    public boolean isChecked;
}
