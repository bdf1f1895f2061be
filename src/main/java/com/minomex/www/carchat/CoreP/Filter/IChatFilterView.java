/*
 * Calls the filter presenter makes to drive the filter screen: the summary bar, the search
 * progress bar and moving to results.
 */
package com.minomex.www.carchat.CoreP.Filter;

public interface IChatFilterView {
    void showFilterBar();
    void hideFilterBar();
    void setFilterData(String filterData);
    void loadResultScreen();
    void showSearchProgressBar(String msg);
    void hideSearchProgressBar();
}
