/*
 * Runs the block-visitor action for a screen. It shows a loading message, asks BlockVisitorTask to
 * block the session, and receives the outcome through IBlockVisitor. Both outcomes hide the
 * loading message and show the result text; success also moves to the visit screen.
 */
package com.minomex.www.carchat.CoreP.VisitorInfo;

import com.minomex.www.carchat.CoreP.VisitorInfo.VisitorInfoTask.BlockVisitorTask;

import java.lang.ref.WeakReference;

public class BlockVisitorPresenter implements IBlockVisitor {

    private WeakReference<IBlockVisitorView> view;
    private BlockVisitorTask task;

    public BlockVisitorPresenter(IBlockVisitorView view) {
        this.view = new WeakReference<>(view);
        task = new BlockVisitorTask();
    }

    public void blockVisitor(String sessionId) {
        view.get().showLoading("Please wait...");
        task.blockVisitor(this, sessionId);
    }

    @Override
    public void onBlockVisitorSuccess(String message) {
        // If the screen has been collected, the result is dropped.
        IBlockVisitorView v = view.get();
        if (v == null) return;
        v.hideLoading();
        v.showMessage(message);
        v.loadVisitScreen();
    }

    @Override
    public void onBlockVisitorFail(String errorMessage) {
        IBlockVisitorView v = view.get();
        if (v == null) return;
        v.hideLoading();
        v.showMessage(errorMessage);
    }
}
