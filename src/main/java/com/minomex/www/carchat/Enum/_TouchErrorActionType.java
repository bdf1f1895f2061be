/*
 * Declares four error action levels, from no action to operator alerts.
 */
package com.minomex.www.carchat.Enum;

public enum _TouchErrorActionType {
    NONE,
    LOG_ONLY,
    EMAIL_ADMIN_AND_LOG,
    SEND_ALERT_TO_OPERATORS_AND_LOG
}
