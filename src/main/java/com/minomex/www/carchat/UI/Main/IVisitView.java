/*
 * Visit screen hook that MainPresenter.refresh calls to reload its data.
 */
package com.minomex.www.carchat.UI.Main;

public interface IVisitView {
    public void loadData();
}
