/*
 * Screen operations BlockVisitorPresenter calls while blocking a visitor.
 */
package com.minomex.www.carchat.CoreP.VisitorInfo;

public interface IBlockVisitorView {
    void showLoading(String message);
    void showMessage(String message);
    void hideLoading();
    void loadVisitScreen();
}
