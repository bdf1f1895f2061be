package com.minomex.www.carchat.CoreP.OnlineSchedule.amodul;

import com.minomex.www.carchat.Models.OnlineSchedule.UserAutoPresenceMaster;

import java.util.HashMap;

/**
 * Interface contract between view
 * and Presenter
 *
 */

public interface OnlineScheduleContract {

    /**
     * General methods for view
     */
    interface View {

        /**
         * Message display to normal user
         *
         * @param message Information message
         */
        void showMessage(String message);

        /**
         * Display loading dialog
         *
         * @param message Information message
         */
        void showLoadingDialog(String message);

        /**
         * Dismiss loading dialog
         */
        void hideLoadingDialog();

        /**
         * Simple call back
         */
        void navigateBack();

        /**
         * Set initial presenter
         *
         * @param presenter Instance of presenter
         */
        void setPresenter(Presenter presenter);

        /**
         * Set active status on
         * online schedule
         *
         * @param activate Status
         */
        void setActivate(boolean activate);

        /**
         * Set weekday time
         *
         * @param startTime Start time with HH:MM format
         * @param endTime End time
         */
        void setWeekdaysTime(String startTime, String endTime);

        /**
         * Try to set selected week days
         *
         * @param selectedHashMap Selected days are true
         */
        void setWeekdaysDay(HashMap<String, Boolean> selectedHashMap);

        /**
         * Set weekend time
         *
         * @param startTime Start time
         * @param endTime End time
         */
        void setWeekendTime(String startTime, String endTime);

        /**
         * Set all weekend days
         * Every day is either selected or unselected
         *
         * @param selectedHashMap True selected
         */
        void setWeekendDay(HashMap<String, Boolean> selectedHashMap);
    }

    /**
     * General methods for presenter
     */
    interface Presenter {

        /**
         * Starting point on start
         */
        void start();

        /**
         * Load schedule data
         */
        void loadData();

        /**
         * Revert back all changes
         */
        void undoChange();

        /**
         * Send data to the server for the given operation
         */
        void applyData(UserAutoPresenceMaster data, int operation);

        /**
         * Remove data
         */
        void deleteData();
    }
}
