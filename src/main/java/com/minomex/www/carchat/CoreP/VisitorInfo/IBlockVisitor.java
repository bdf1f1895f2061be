/*
 * Outcome callbacks from BlockVisitorTask, each carrying a message to show.
 */
package com.minomex.www.carchat.CoreP.VisitorInfo;

public interface IBlockVisitor {
    void onBlockVisitorSuccess(String message);

    void onBlockVisitorFail(String errorMessage);
}
