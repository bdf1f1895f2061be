/*
 * Narrows a visit list by the selections in a VisitFilterData, applying subscriber, site, location
 * and status filters in that order, each working on the output of the stage before it. In each
 * stage, a selection array containing "All" or "None" lets every item through; otherwise only
 * items matching some entry stay. A null filter gives an empty list. The arguments are kept in
 * fields for the private helpers, so one instance should not run two filterings at once.
 */
package com.minomex.www.carchat.CoreP;

import com.minomex.www.carchat.Adapters.VisitAdapter.VisitItems;
import com.minomex.www.carchat.Models.Visitor.VisitFilterData;

import java.util.ArrayList;

public class VisitFilterProcessor {
	private VisitFilterData filterObj;
	private ArrayList<VisitItems> data;

	/**
	 * Example: subscriber ["All"], site ["S1"], location ["None"], status ["X"] keeps the items
	 * whose site is S1 and whose chat or visit status is X.
	 */
	public ArrayList<VisitItems> getFilteredData(VisitFilterData filterObj, ArrayList<VisitItems> data) {
		this.filterObj = filterObj;
		this.data = data;
		ArrayList<VisitItems> subscriberFilter = getSubscriberFilter(filterObj);
		ArrayList<VisitItems> sitedFilter = getSiteFilter(subscriberFilter);
		ArrayList<VisitItems> locationFilter = getLocationFilter(sitedFilter);
		ArrayList<VisitItems> statusFilter = getStatusFilter(locationFilter);
		return statusFilter;
	}

	/**
	 * Unlike the later stages it reads its source list from the data field; the parameter shadows
	 * the filterObj field and holds the same value.
	 */
	private ArrayList<VisitItems> getSubscriberFilter(VisitFilterData filterObj) {
		if (filterObj == null) {
			return new ArrayList<>();
		} else {
			boolean isAllOrNoneSelected = isAllOrNoneSelected(filterObj.subscriberName);
			ArrayList<VisitItems> subscriberFilter = new ArrayList<>();
			if (isAllOrNoneSelected) {
				subscriberFilter.addAll(data);
			} else {
				ArrayList<VisitItems> tempSubscriberFilter = new ArrayList<>();
				for (VisitItems item : data) {
					if (getSubscriberPresent(item.subscriberNameAltr))
						tempSubscriberFilter.add(item);
				}
				// The size check does not change the result: with no matches the stage returns an
				// empty list.
				if (tempSubscriberFilter.size() > 0)
					subscriberFilter.addAll(tempSubscriberFilter);
			}
			return subscriberFilter;
		}
	}


	private boolean getSubscriberPresent(String subscriberName) {
		// Exact, case-sensitive match; a null item.subscriberNameAltr matches nothing, while a null
		// entry in the filter array throws.
		for (String item : filterObj.subscriberName) {
			if (item.equals(subscriberName))
				return true;
		}
		return false;
	}

	private ArrayList<VisitItems> getSiteFilter(ArrayList<VisitItems> inputItems) {
		ArrayList<VisitItems> sitedFilter = new ArrayList<>();
		if (filterObj == null) {
			return sitedFilter;
		}
		boolean isAllOrNoneSelected = isAllOrNoneSelected(filterObj.siteName);
		if (isAllOrNoneSelected) {
			sitedFilter.addAll(inputItems);
		} else {
			ArrayList<VisitItems> tempSiteFilter = new ArrayList<>();
			for (VisitItems item : inputItems) {
				if (getSitePresentInFilter(item.siteName))
					tempSiteFilter.add(item);
			}
			if (tempSiteFilter.size() > 0)
				sitedFilter.addAll(tempSiteFilter);
		}
		return sitedFilter;
	}

	/**
	 * Compares as siteName.equals(entry), so a null site on an item throws, unlike the subscriber
	 * check.
	 */
	private boolean getSitePresentInFilter(String siteName) {
		for (String item : filterObj.siteName) {
			if (siteName.equals(item))
				return true;
		}
		return false;
	}

	private ArrayList<VisitItems> getLocationFilter(ArrayList<VisitItems> inputItems) {
		ArrayList<VisitItems> locationFilter = new ArrayList<>();
		if (filterObj == null) {
			return locationFilter;
		}
		boolean isAllOrNoneSelected = isAllOrNoneSelected(filterObj.location);
		if (isAllOrNoneSelected) {
			locationFilter.addAll(inputItems);
		} else {
			ArrayList<VisitItems> tempLocationFilter = new ArrayList<>();
			for (VisitItems item : inputItems) {
				if (getLocationPresentInFilter(item.address))
					tempLocationFilter.add(item);
			}
			if (tempLocationFilter.size() > 0)
				locationFilter.addAll(tempLocationFilter);
		}
		return locationFilter;
	}

	/**
	 * Substring match, not equality: entry "A" keeps an address "XAY".
	 */
	private boolean getLocationPresentInFilter(String address) {
		for (String loc : filterObj.location) {
			if (address.contains(loc))
				return true;
		}
		return false;
	}

	private ArrayList<VisitItems> getStatusFilter(ArrayList<VisitItems> inputItems) {
		ArrayList<VisitItems> siteFilter = new ArrayList<>();
		if (filterObj == null) {
			return siteFilter;
		}
		boolean isAllOrNoneSelected = isAllOrNoneSelected(filterObj.status);
		if (isAllOrNoneSelected) {
			siteFilter.addAll(inputItems);
		} else {
			ArrayList<VisitItems> tempSiteFilter = new ArrayList<>();
			for (VisitItems item : inputItems) {
				if (getStatusPresentInFilter(item.chatStatus, item.visitStatus))
					tempSiteFilter.add(item);
			}
			if (tempSiteFilter.size() > 0)
				siteFilter.addAll(tempSiteFilter);
		}
		return siteFilter;
	}

	/**
	 * An item passes if either status equals an entry, so entry "S1" keeps an item with chatStatus
	 * "S2" and visitStatus "S1".
	 */
	private boolean getStatusPresentInFilter(String chatStatus, String visitStatus) {
		for (String item : filterObj.status) {
			if (chatStatus.equals(item) || visitStatus.equals(item))
				return true;
		}
		return false;
	}

	/**
	 * Exact, case-sensitive check. An empty array returns false, so that stage drops every item
	 * because no entry can match.
	 */
	private boolean isAllOrNoneSelected(String[] itemList) {
		for (String item : itemList) {
			if (item.equals("All") || item.equals("None"))
				return true;
		}
		return false;
	}
}
