package com.minomex.www.carchat.Models.Visitor;

/**
 * VisitFilterData
 * <p/>
 * This POJO is used to store the values used for filtering visits.
 *
 */
public class VisitFilterData {
    /**
     * Each filter holds the single value "All" by default, meaning no restriction on that field.
     */
    public String[] subscriberName = { "All" };
    public String[] siteName = { "All" };
    public String[] location = { "All" };
    public String[] status = { "All" };
    /**
     * Kept separately from the arrays, so it must be set whenever a filter value changes.
     */
    public boolean isFilterApplied = false;
}
