/*
 * Callbacks the visit monitor presenter uses to drive its screen.
 */
package com.minomex.www.carchat.CoreP.VisitMonitor;

public interface IVisitMonitorView {
    void disabledVisitTimerTick();

    void siteMonitorNotEnabledWarning();

    void enabledVisitTimerTick();

    void refresh();
}
