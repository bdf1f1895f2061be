/*
 * Chat screen hooks that MainPresenter.refresh calls, all three, in declared order.
 */
package com.minomex.www.carchat.UI.Main;

public interface IChatView {

    void loadStartChatData();
    void refreshOthersChatData();
    void refreshOperatorsData();
}
